package com.sun.comm.da.model.common;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.model.ModelExecutionContext;

/**
 * DA filler model base class.
 * If this model is being used, then it must be wrapped by either a
 * <code>SharedModelProxy</code> or a <code>ThreadLocalModelProxy</code>.
 */
public abstract class DABaseModel extends DefaultModel implements DAModel {
    /**
     * Default constructor.
     */
    public DABaseModel() {
    }

    /**
     * Constructor with resource bundle URL as parameter. Resource bundle values
     * are used to initialize the label properties at the beginning of this
     * <code>xxxModel</code>'s lifecycle.
     *
     * @param resourceURL
     * @see DefaultModel#DefaultModel(java.lang.String)
     */
    public DABaseModel(String resourceURL) {
	super(resourceURL);
    }

    // Implementation for RetrievingModel
    public Object retrieve(ModelExecutionContext context)
	throws ModelControlException {
	// Every operation in this base class returns null and has no side effect. An operation a
	// subclass does not override quietly yields null instead of failing.
	return null;
    }


    /**
     * execute has no section marker like the others, but it follows the same null-returning
     * default.
     */
    public Object execute(ModelExecutionContext context)
	throws ModelControlException {
	return null;
    }

    // Implementation for DeletingModel
    public Object delete(ModelExecutionContext context)
	throws ModelControlException {
	return null;
    }

    // Implementation for UpdatingModel
    public Object update(ModelExecutionContext context)
	throws ModelControlException {
	return null;
    }

    // Implementation for InsertingModel
    public Object insert(ModelExecutionContext context)
	throws ModelControlException {
	return null;
    }
}
