package com.sun.comm.jdapi;

/**
 * {@link DAISService} represents IS service. It specifies required attributes and
 * list of service attributes for the object class.
 * 
 *
 */

class DAISService extends DAObject {

    // required attributes
    DAAttribute _required[] = null;

    // allowed attributes
    DAAttribute _optional[] = null;

    /**
     * get required attributes.
     *@return DAAttribute[] array of attributes.
     */
    public DAAttribute[] getRequiredAttributed() {
        // Returns the stored array itself, not a copy, and it is null until it has been set.
        return _required;
    }

    /**
     * get allowed attributes. optional attributes for the object class. 
     *@return DAAttribute[] array of attributes.
     */
    public DAAttribute[] getAllowedAttributes() {
        return _optional;
    }
}
