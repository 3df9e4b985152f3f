package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.model.common.DAListModel;
import com.sun.comm.da.model.common.DAListModelExecutionContext;
import com.sun.comm.da.model.common.DAModel;

/**
 * Every method is a no-op or returns null; callers get no fields, no operation name and no values.
 */
public class ServicePackageListContext implements DAListModelExecutionContext {

	public ServicePackageListContext() {
	}

  /**
     * Returns a list of fields specified for listview.Name and organizations
     * to which the service packages are assigned : Default implementation
     * is null, to be populated by the appropriate class
     */

    public String[] getFieldList() {
        // Always null; callers must handle a null field list.
        String fields[] = null;
        return (fields);  
    }

   /**
     * Returns the operation to be performed on the service packages in the
     * listview.
     *
     * @return String operation
     */

    public String getOperationName() {
        // Always null, so callers must not call equals on the result.
        return null;
    }
    
    /**
     * Returns the values set for retrieving a list of service packages in 
     * the context .
     *
     * @param key specifies type attribute type to be retrieved
     * @return the object set for that key.
     */

    public Object getValue(String key) {
        // Returns null for every key; values passed to setValue are not kept.
        return null;  
    } 


   
    /**
     * Retrieves the list of service packages into the given model.
     * @param m the model receiving the service packages
     * @see ServicePackageModel
     */
   
    public void retrieve(DAModel m) throws ModelControlException {
    }
    
    /**
     * No-op; update, delete and execute do nothing and throw nothing.
     */
    public void update(DAModel m) throws ModelControlException {
    }
    
    public void delete(DAModel m) throws ModelControlException {
    }

    public void delete(DAListModel listModel) throws ModelControlException{
    }

     /**
     * Execute the batched operation against the list of service packages.
     */
    public void execute(DAModel m) throws ModelControlException {
    }

    /**
     * Sets a value to be used in data modeling.
     * @param name to retrieve the value
     * @param value to be set for retrieving the value from service
     */

     public void setValue(String name, Object value) {
    }
    
}
