package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.model.common.DAListModelExecutionContext;
import com.sun.comm.da.model.common.DAModel;

/**
 * Every method is a no-op or returns null.
 */
public class UserListContext implements DAListModelExecutionContext {
    /**Constructor */
    public UserListContext() {
    }


    public String getOperationName() {
        // Always null, so callers must not call equals on the result.
        return null;
    }
    

    public void retrieve(DAModel m) throws ModelControlException{
        
    }
    
    public void update(DAModel m) throws ModelControlException {
    }
    
    public void delete(DAModel m) throws ModelControlException{
    }
    
    public void execute(DAModel m) throws ModelControlException{
    }
    
    /**
     * Returns a list of field specified for listview.
     */
    public String [] getFieldList(){
        // Always null; callers must handle a null field list.
        return null;  
    }

     /**
     * Returns the values set for retrieving a list of DAServiceUser in 
     * the context.
     *
     * @param key specifies type attribute type to be retrieved
     * @return the value from the key.
     */
    public Object getValue(String key) {
        // Returns null for every key; setValue stores nothing.
        return null;
    }

    /**
     * Sets a value to be used in data modeling.
     *
     * @param key key identifier for the value
     * @param value value to be persisted
     */
     public void setValue(String key, Object value) { 
    }
}
