/*
 * Carries the operation name that OrgListBaseModel's execute, retrieve and insert dispatch on, and
 * names those operations as string constants.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContextBase;

public class OrgListContext
    extends ModelExecutionContextBase 
{
    public OrgListContext() 
    {
        super();
    }
	
    public OrgListContext(String operation)
    {
        super(operation);
    }
	
    /**
     * Renames the operation, so one context object can drive several model calls in turn.
     */
    public void setContext(String operation)
    {
        setOperationName(operation);
    }

    /**
     * execute and insert match these with equals, but retrieve compares ignoring case.
     */
    public static String LOAD_BUSINESS_ORG_CTX      = "loadbusinessorg";
    public static String SEARCH_BUSINESS_ORG_CTX    = "searchbusinessorg";
    public static String DELETE_ORGS_CTX            = "deleteorgs";
    public static String SEARCH_USERS_CTX           = "searchusers";
}
