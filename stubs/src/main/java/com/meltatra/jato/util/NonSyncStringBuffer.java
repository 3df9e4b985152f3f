// Stand-in for the web framework (com.meltatra.jato.util): an unsynchronized string buffer.
package com.meltatra.jato.util;

public class NonSyncStringBuffer {

    private final StringBuilder buffer;

    public NonSyncStringBuffer() {
        buffer = new StringBuilder();
    }

    public NonSyncStringBuffer(String s) {
        buffer = new StringBuilder(s);
    }

    public NonSyncStringBuffer(int capacity) {
        buffer = new StringBuilder(capacity);
    }

    public NonSyncStringBuffer append(String s) {
        buffer.append(s);
        return this;
    }

    public String toString() {
        return buffer.toString();
    }
}
