/*
 * Provides an execution context for organization list models that does no work: the retrieve,
 * update, execute and delete methods have empty bodies, setValue keeps nothing, and getFieldList,
 * getOperationName and getValue return null.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.model.common.DAListModel;
import com.sun.comm.da.model.common.DAListModelExecutionContext;
import com.sun.comm.da.model.common.DAModel;

public class OrganizationListContext implements DAListModelExecutionContext 
{

    public void retrieve(DAListModel listModel) throws ModelControlException 
    {

    }

    public String[] getFieldList()
    {
        return null;
    }

    public String getOperationName() {
        return null;
    }

    public void update(DAModel model) throws ModelControlException
    {

    }

    public void execute(DAModel model) throws ModelControlException 
    {

    }

    public Object getValue(String fieldname)
    {
        return null;
    }

    /**
     * The value passed in is not stored, so a later getValue call for the same field still returns
     * null.
     */
    public void setValue(String fieldname, Object value)
    {

    }

    public void retrieve(DAModel model)
    throws ModelControlException
    {

    }

    public void delete(DAModel model)
    throws ModelControlException
    {

    }
}
