// Stand-in for the web framework (com.meltatra.jato.model): a model execution context holding
// the operation name.
package com.meltatra.jato.model;

public class ModelExecutionContextBase implements ModelExecutionContext {

    private String operationName;

    public ModelExecutionContextBase() {
    }

    public ModelExecutionContextBase(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }
}
