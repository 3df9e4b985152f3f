package com.sun.comm.da.common.util;

/**
 * <b>DAGUIValDomain</b> validates a domain or host name: labels of
 * letters, digits and hyphens separated by dots, each label 1 to 63
 * characters long and neither starting nor ending with a hyphen.
 */
public class DAGUIValDomain implements DAGUIValidator {

    public boolean validate(String theValue) {
        // Null and empty values are rejected, and the whole name may be at most 255 characters.
        if (theValue == null || theValue.length() == 0 || theValue.length() > 255) {
            return false;
        }
        // The limit -1 keeps trailing empty strings. So "a." splits into "a" and "" and fails the
        // empty label check, as does "a..b".
        String[] aLabels = theValue.split("\\.", -1);
        for (int i = 0; i < aLabels.length; i++) {
            String aLabel = aLabels[i];
            if (aLabel.length() == 0 || aLabel.length() > 63) {
                return false;
            }
            if (aLabel.charAt(0) == '-' || aLabel.charAt(aLabel.length() - 1) == '-') {
                return false;
            }
            for (int j = 0; j < aLabel.length(); j++) {
                char c = aLabel.charAt(j);
                // Only ASCII letters, digits and hyphens are accepted. Underscores and other
                // characters fail.
                if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                      || (c >= '0' && c <= '9') || c == '-')) {
                    return false;
                }
            }
        }
        return true;
    }
}
