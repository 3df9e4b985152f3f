// Stand-in for the web framework (com.meltatra.jato.util): HTML helpers.
package com.meltatra.jato.util;

import java.util.concurrent.atomic.AtomicLong;

public class HtmlUtil {

    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

    /** A value unique within this running program, usable in names. */
    public static String getUniqueValue() {
        return Long.toString(COUNTER.incrementAndGet(), 36);
    }
}
