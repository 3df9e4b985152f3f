package com.sun.comm.da.model.common;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;

/**
 * DA list model.
 * If this model is being used, then it must be wrapped by either a
 * <code>SharedModelProxy</code> or a <code>ThreadLocalModelProxy</code>.
 */
public class DAListModel extends DABaseModel {
    /**
     * Default constructor.
     */
    public DAListModel() {
    }

    /**
     * Constructor with resource bundle URL as parameter. Resource bundle values
     * are used to initialize the label properties at the beginning of this
     * <code>xxxModel</code>'s lifecycle.
     *
     * @param resourceURL
     * @see DefaultModel#DefaultModel(java.lang.String)
     */
    public DAListModel(String resourceURL) {
	// DAListModel is concrete while DABaseModel is abstract, so this is the class that can be
	// instantiated and then wrapped by a proxy.
	super(resourceURL);
    }

    // Implementation for RetrievingModel
    @Override
    public Object retrieve(ModelExecutionContext context)
	throws ModelControlException {
	// These overrides repeat the base defaults exactly, so behavior matches DABaseModel. A change
	// here affects list models only.
	return null;
    }

    // Implementation for DeletingModel
    @Override
    public Object delete(ModelExecutionContext context)
	throws ModelControlException {

	return null;
    }

    /**
     * Like retrieve and delete, these return null without touching the execution context.
     */
    @Override
    public Object execute(ModelExecutionContext context)
	throws ModelControlException {
	return null;
    }

    @Override
    public Object update(ModelExecutionContext context)
	throws ModelControlException {
	return null;
    }

    @Override
    public Object insert(ModelExecutionContext context)
	throws ModelControlException {
	return null;
    }
}
