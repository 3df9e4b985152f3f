package com.sun.comm.jdapi;

import java.security.SecureRandom;

/**
 * Generates the random password given to the default organization administrator.
 */
class PasswordGenerator {

    /**
     * This set of 56 characters has no l, o, I, O, 0 or 1.
     */
    private static final String CHARS =
        "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int LENGTH = 10;

    private final SecureRandom random = new SecureRandom();

    PasswordGenerator() {
    }

    /**
     * Returns a new password of letters and digits.
     */
    String generate() {
        StringBuffer sb = new StringBuffer(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            // Each of the 10 characters is drawn independently and uniformly from the set, using
            // SecureRandom.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
