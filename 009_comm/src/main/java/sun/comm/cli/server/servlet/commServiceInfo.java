/*
 * Holds what is known about one service: the object type it applies to, its name, its object
 * classes and its status attribute. The numeric object type is turned into a display string
 * through PurgeTask.getObjectTypeString each time it is set, in the constructor or setObjectType,
 * so sObjectType and sObjectString stay paired; that lookup may throw, which is why both declare
 * Exception. The no-argument constructor leaves every field unset until the setters run.
 */
package sun.comm.cli.server.servlet;

import java.util.HashSet;
import java.util.Set;

import sun.comm.cli.server.util.Debug;

/**
 * The class datastore for all the info related to a given service 
 *
 */
public class commServiceInfo {

    /**
     * The set is kept as passed in, not copied, so later changes made by the caller show through
     * here.
     */
    Set sObjectClasses;
    String sStatusAttribute;
    String sServiceName;
    int sObjectType;
    String sObjectString;

    public commServiceInfo() {
    }

    public commServiceInfo(int theObjectType,
			   String theServiceName,
			   Set theObjectClasses, 
			   String theStatusAttribute)
	throws Exception {
	sObjectClasses = theObjectClasses;
	sStatusAttribute = theStatusAttribute;
	sServiceName = theServiceName;
	sObjectType = theObjectType;
	sObjectString = PurgeTask.getObjectTypeString(theObjectType);
    }

    public Set getObjectClasses() {
	return sObjectClasses;
    }
    
    public String getStatusAttribute() {
	return sStatusAttribute;
    }

    public String getServiceName() {
	return sServiceName;
    }
    
    /**
     * Builds a new one-element set on each call, so callers may change it without affecting this
     * object; if no name was set it holds a single null.
     */
    public Set getServiceSet() {
	Set aServiceSet = new HashSet();
	aServiceSet.add(sServiceName);
	return aServiceSet;
    }

    public int getObjectType() {
	return sObjectType;
    }

    public String getObjectString() {
	return sObjectString;
    }

    public void setObjectClasses(Set theObjectClasses) {
	sObjectClasses = theObjectClasses;
    }

    public void setStatusAttribute(String theStatusAttribute) {
	sStatusAttribute = theStatusAttribute;
    }
    
    public void setServiceName(String theServiceName) {
	sServiceName = theServiceName;
    }

    public void setObjectType(int theObjectType) throws Exception {
	sObjectType = theObjectType;	
	sObjectString = PurgeTask.getObjectTypeString(theObjectType);
    }

    public boolean equalObjectType(int theObjectType) {
        return (sObjectType == theObjectType);
    }

    // ------------------------------------------------------------------------
    // debug methods
    // ------------------------------------------------------------------------

    public void debugPrint(String thePrefix) 
	throws Exception {
	Debug.trace(Debug.SERVLET, thePrefix + "commServiceInfo object => start");
	Debug.trace(Debug.SERVLET, thePrefix + "commServiceInfo : object id        => "+
		    sObjectType);
	Debug.trace(Debug.SERVLET, thePrefix + "commServiceInfo : object name      => "+
		    sObjectString);
	Debug.trace(Debug.SERVLET, thePrefix + "commServiceInfo : service name\t    => "+
		    sServiceName);
	Debug.trace(Debug.SERVLET, thePrefix + "commServiceInfo : status attribute => "+
		    sStatusAttribute);
	SearchTask.DebugPrintSet(sObjectClasses, thePrefix +
				 "commServiceInfo : objectclasses => ");
	Debug.trace(Debug.SERVLET, thePrefix + "commServiceInfo object =>  finish");
    }

}
