// Stand-in for the UI components (com.sun.web.ui.common): debugging helpers.
package com.sun.web.ui.common;

public class CCDebug {

    /** "Class.method" of the caller the given number of frames above the one calling this. */
    public static String getClassMethod(int depth) {
        StackTraceElement[] st = new Throwable().getStackTrace();
        int i = 1 + depth;
        if (i >= st.length) {
            i = st.length - 1;
        }
        return st[i].getClassName() + "." + st[i].getMethodName();
    }
}
