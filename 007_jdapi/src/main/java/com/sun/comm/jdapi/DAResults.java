package com.sun.comm.jdapi;

import java.util.Vector;

/**
 * Result of a task: its status, any search result and the login user's roles.
 */
class DAResults {

    private String status = null;
    private  DASearchResults searchResults = null;
    private Vector loginUserRoles = null;

    /**
     * Creates and initializes DAResults object.
     */
    public DAResults() {
    }
    
    /**
     * This method gets the status of the operation.
     * @return status of the operation.
     */
    public String getStatus() {
        return status;
    }

    /**
     * This method gets the result of a search operation.
     * @return the DASearchResults object containing the result of search operation.
     */
    public DASearchResults getSearchResult() {
        // Null until a search result is set; callers that read the result vector must handle that.
        return searchResults;
    }
    
    /**
     * This method sets status for operation.
     * @param statusCode status for an operation.
     */
    void setStatus(String statusCode) {
        status = statusCode;
    }

    /**
     * This method sets search result.
     * @param results result of a search operation.
     */
    void setSearchResult(DASearchResults results) {
        searchResults = results;
    }

    Vector getLoginUserRoles() {
        return loginUserRoles;
    }
    
    void setLoginUserRoles(Vector roles) {
        loginUserRoles = roles;
    }
}
