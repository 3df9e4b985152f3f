// Stand-in for the web framework (com.meltatra.jato.model): failure of a model operation.
package com.meltatra.jato.model;

public class ModelControlException extends Exception {

    public ModelControlException() {
        super();
    }

    public ModelControlException(String message) {
        super(message);
    }

    public ModelControlException(Throwable cause) {
        super(cause);
    }

    public ModelControlException(String message, Throwable cause) {
        super(message, cause);
    }
}
