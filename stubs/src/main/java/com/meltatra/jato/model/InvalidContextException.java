// Stand-in for the web framework (com.meltatra.jato.model): a model data context that was never
// added was selected.
package com.meltatra.jato.model;

public class InvalidContextException extends RuntimeException {

    public InvalidContextException(String message) {
        super(message);
    }
}
