package com.sun.comm.jdapi;

/**
 * An encapsulation for a service type, e.g., "mail resource" is the
 * example. This class represents a couple (service, type). This is used
 * to describe what a DAServicePackage can apply to. For
 * example a DAServicePackage named "gold" may represent (mail, mailDomain) and
 * (mail, resource) as two service names.
 */
public class DAServiceName {

    /**
     * Token which represents the name of a service.
     */
    private String _serviceName = null;

    /**
     * Token which represents the type of object to which a particular service applies.
     */
    private String _objectType = null;

    /**
     * Constructs a service from a single java.lang.String object. The format for this
     * 'string' representation is as below:
     * <br>&lsaquo;i&rsaquo;SERVICE_NAME&lsaquo;/i&rsaquo; &lsaquo;i&rsaquo;OBJECT_TYPE&lsaquo;/i&rsaquo;.
     *
     * @param theServiceName The string representing the tupple <Service, Object>.
     */
    DAServiceName(String theServiceName){

        // set service
        setService(theServiceName);
    }

    /**
     * Get the service name for this instance.
     *
     * @return String representing the service name part for this object.
     */
    public String getServiceName(){
        return _serviceName;
    }

    /**
     * Get the object part for the service name for this instance.
     *
     * @return String representing the 'object' part in the tuple representing this object.
     */
    public String getObject(){
        return _objectType;
    }

    /*
     * Helper method to set a service tuple for a object
     */
    private void setService(String theService){

        // split array
        String[] aServiceSplit = null;

        // return silently for null argument string
        if (theService == null)
            return;

        // split on whitespace will give a 2 element array with first element as service
        // name and second element as the object name.
        aServiceSplit = theService.split("\\s+");

        // set the service and object for this instance
        if (aServiceSplit.length == 2){
            // Leading whitespace produces an empty first token, so " mail user" splits into 3
            // parts and both fields remain null.
            _serviceName = aServiceSplit[0];
            // Input with one word, or with three or more, is ignored silently and leaves both
            // parts null.
            _objectType = aServiceSplit[1];
        }
    }

    /**
     * Check if this DAServiceName object has the same value as another param. If this
     * method returns true, then the param DAServiceName has the same service name and
     * object name tuple as represented by this instance.
     */
    boolean matches(DAServiceName theDAServiceName){

        // null service type - no match
        if ((_serviceName == null) || (theDAServiceName._serviceName == null)
                        || (_objectType == null) || (theDAServiceName._objectType == null))
            return false;

        // check service name
        if (!_serviceName.equalsIgnoreCase(theDAServiceName._serviceName))
            return false;

        // check object type
        if (!_objectType.equalsIgnoreCase(theDAServiceName._objectType))
            return false;

        // match
        return true;
    }

    /**
     * Get a string representation of this object. the string is of the form:
     * <br>&lsaquo;i&rsaquo;SERVICE_NAME&lsaquo;/i&rsaquo; &lsaquo;i&rsaquo;OBJECT_TYPE&lsaquo;/i&rsaquo;.
     */
    public String getAsString(){

        // return null if no service name
        if (_serviceName == null)
            return null;

        // if no object, use "unknown" as the object part
        if (_objectType == null)
            return (new StringBuffer().append(_serviceName).append(" ").append("unknown").toString());

        // else return both the service name and object name
        return (new StringBuffer().append(_serviceName).append(" ").append(_objectType).toString());
    }
}
