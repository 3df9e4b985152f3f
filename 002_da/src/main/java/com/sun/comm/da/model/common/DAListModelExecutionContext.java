package com.sun.comm.da.model.common;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;

/**
 * An interface that must be implemented by Handlers that use the model
 * with the List View-Bean.
 */
public interface DAListModelExecutionContext extends ModelExecutionContext {
    /**
     * Contract for handlers.
     */
    public void retrieve(DAModel model)
	throws ModelControlException;
    /**
     * Contract for handlers.
     */
    public void update(DAModel model)
	throws ModelControlException;
    /**
     * Contract for handlers.
     */
    public void delete(DAModel model)
	throws ModelControlException;
    /**
     * Contract for handlers.
     */
    public void execute(DAModel model)
	throws ModelControlException;
    /**
     * Contract for handlers.
     */
    public String[] getFieldList();
    /**
     * Contract for handlers.
     */
    public Object getValue(String name);
    /**
     * Contract for handlers.
     */
    public void setValue(String name, Object value);
}
