/*
 * Carries a failure whose message may start with a non-negative integer code and a colon; the
 * constructors split that prefix off, so getMessage holds the text, getDAErrorCode the code, and
 * isCode and ldapCode are kept as given.
 */
package com.sun.comm.jdapi;

public class DAException extends Exception {

    private String isCode = null;
    private String ldapCode = null;
    private String myCode = null;
    private String myMessage = null;

    private static String tempVar = null;

    /**
     * super(...) must run first, so the code is worked out again from the message right after the
     * call.
     */
    public DAException(String message) {
        super(extractDAErrorCode(message));
        myCode = extractCode(message);
    }

    private static String extractCode(String msg) {
        String[] arr = msg.split("\\:");
        try {
            // "42:Disk full" yields "42"; "abc:x", "-3:x" or a message without a colon yields
            // "-1".
            if ((arr.length > 1) && (Integer.parseInt(arr[0]) >= 0)) {
                return arr[0];
            }
        } catch (NumberFormatException ne) {
        }
        return "" + -1;
    }

    private static String extractDAErrorCode(String msg) {
        String[] arr = msg.split("\\:");
        int code = 0;
        try {
            code = Integer.parseInt(arr[0]);
        } catch (NumberFormatException ne) {
            code = -1;
        }
        // Only the second colon-separated piece is kept, so "42:a:b" gives message "a"; any other
        // shape keeps the whole message.
        if ((arr.length > 1) && (code >= 0)) {
            tempVar = arr[0];
            return arr[1];
        }
        tempVar = "" + -1;
        return msg;
    }

    public DAException(String message, String isCode, String ldapCode) {
        super(extractDAErrorCode(message));
        myCode = extractCode(message);
        this.isCode = isCode;
        this.ldapCode = ldapCode;
    }

    /**
     * Leaves the message and every code null.
     */
    public DAException() {
    }

    public String getISErrorCode() {
        return isCode;
    }

    public String getLDAPErrorCode() {
        return ldapCode;
    }

    public String getDAErrorCode() {
        return myCode;
    }
}
