package com.sun.comm.da.model.common;

import com.meltatra.jato.model.ModelControlException;

/**
 * DAModelControlException provides an additional feature over parent
 * class <code>ModelControlException</code>.
 * A reason attribute can be set and read back from the exception. By default
 * the value of <code>_reason</code> is 0.
 * Subclasses of DAModelControlException
 * can be created to provide finer granularity of what went wrong during
 * the filler's operation. Appropriate message resource bundles should be added.
 */
public class DAModelControlException extends ModelControlException {

    /**
     * Default constructor.
     */
    public DAModelControlException() {
        super();
    }

    /**
     * Provide detail message.
     * @param message The detail message
     */
    public DAModelControlException(String message) {
        super(message);
    }

    /**
     * Provide root cause exception.
     * @param rootCause The root cause exception
     */
    public DAModelControlException(Throwable rootCause) {
        super(rootCause);
    }

    /**
     * Provide detail message and root cause.
     * @param message The detail message
     * @param rootCause The root cause exception
     */
    public DAModelControlException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Only the int-taking constructors set a reason. The other four leave it at 0, so 0 means no
     * reason was supplied.
     */
    public DAModelControlException(int reason) {
        super();
        _reason = reason;
    }

    public DAModelControlException(int reason, String details) {
        // The message constructor runs first because a this(...) call must lead. The reason is
        // assigned after it.
        this(details);
        _reason = reason;
    }

    /* Getter for reason associated with the exception.
     */
    public int getReason() {
        return _reason;
    }
    private int _reason = 0;
}
