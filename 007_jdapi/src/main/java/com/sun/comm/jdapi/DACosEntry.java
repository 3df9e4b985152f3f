package com.sun.comm.jdapi;

/**
 * {@link DACosEntry} represents an inetcos entity. It contains all the service
 * like attributes - aka services in IS terminology. The supported services
 * and their modifiable indicator is resulted from the baseline class DAObject.  
 *
 */
 
class DACosEntry extends DAObject {

    // stores attributes that are overwriteable in this template
    DAAttribute _overWriteable[] = null;

    /*
     * Constructor.
     */
    public DACosEntry() {
	// calling base class
	super();
    }

    // MAIL SERVICE

    public void setStatus(String theValue) {
    }

    /**
     * Always returns null, and setStatus stores nothing, so the status of a cos entry is never
     * kept.
     */
    public String getStatus() {
	return null;
    }
}
