/*
 * Execution context for the organization list model, carrying an operation name set either at
 * construction or later through setContext.
 */
package com.sun.comm.da.model;

import com.meltatra.jato.model.ModelExecutionContextBase;

public class OrgListContext extends ModelExecutionContextBase {

    public OrgListContext() {
        super();
    }

    public OrgListContext( String op ) {
        super(op);
    }

    /**
     * Replaces the operation name so that one context can be reused for another operation.
     */
    public void setContext( String op ) {
        setOperationName( op );
    }

    /**
     * Operation names to pass to the constructor or setContext.
     */
    public static String LOAD_BUSINESS_ORG_CTX = "loadbusinessorg";
    public static String SEARCH_BUSINESS_ORG_CTX = "searchbusinessorg";
    public static String DELETE_ORGS_CTX = "deleteorgs";
    public static String SEARCH_USERS_CTX = "searchusers";
    public static String SEARCH_GROUPS_CTX = "searchgroups";
}
