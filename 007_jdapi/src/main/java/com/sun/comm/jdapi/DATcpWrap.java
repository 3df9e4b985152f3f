package com.sun.comm.jdapi;

import java.util.Vector;

/********************
    Class to handle tcpwrap filters based on the tcpwrap file format as described in hosts_access(5)
 ********************/
class DATcpWrap {
    /**
     * Set by "-ALL": everything is denied except services in _allowedServices.
     */
    protected boolean _disallowAll   = false;
    /**
     * Set by "ALL" or "+ALL": everything is allowed except services in _disallowedServices.
     */
    protected boolean _allowAll      = false;
    /**
     * Service names in both lists are stored lowercase with the prefix stripped, to match the
     * lowercased lookups in allows and disallows.
     */
    protected Vector  _disallowedServices = new Vector();
    protected Vector  _allowedServices    = new Vector();

    /******************************
    parse a filter string from tcpwrap file format and place result in member values
    Grammar:
        inputString                :== daemonFilter ":" clientList
        daemonFilter        :== daemonList | daemonList "EXCEPT" daemonList
        daemonList            :== daemon tail
        tail                          :== ',' daemon tail | zero
        zero                  :==
        daemon                  :== "ALL" | service
        service              :== servicePrefix serviceName
        servicePrefix   :== '-' | '+' | zero
        serviceName     :== %string%
    you can say that:
        * "ALL" or "+ALL" sets allowAll, "-ALL" sets disallowAll
        * when parsing daemon, then add services to either allowedServices or disallowedServices
     *****************************/
    protected void parse(String theFilter) {
        // get daemon filter and strip client list
        String[] aFilterParts = theFilter.split(":");
        String[] aServices = null; //list of services
        // Only the part before the first ":" is used; the client list is dropped. A filter with no
        // ":" is taken whole as the daemon list.
        String aDaemonString = aFilterParts[0];
        int aIdx = 0; //counter
        int aIdxStart = 0;
        
        // if "EXCEPT" parse both sides
        if (aDaemonString.indexOf("EXCEPT") != -1) {
            // The check is case sensitive, so only an uppercase "EXCEPT" starts an exception
            // clause.
            parseExcept(aDaemonString);
        }
        else { //only parse one side
            parsePlainFilter(aDaemonString);
        }


    }
    /*****************************************
    find disallowed and allowed service lists from tcpwrap filter containing "EXCEPT" clause
     *****************************************/
    protected void parseExcept(String theFilter) {
        //split by "EXCEPT"
        String[] aLists = theFilter.split("EXCEPT");
        // Only the text right after the first EXCEPT is read; any later EXCEPT part is ignored.
        int aIdx = 0;
        Vector aAllowedList = new Vector(); //temporary list for allowed services (if applicable)
        //first parse the part before the EXCEPT
        parsePlainFilter(aLists[0]);
        //parse the other half according to what is stored
        //if allowAll lit then add to _disallowedList
        //if disallowAll then add to _allowedList
        if (_allowAll) {
            // After an "ALL" the excepted services are denied, whatever their own prefix, since
            // addToVector strips it.
            addToVector(_disallowedServices,aLists[1]);
        }
        else if (_disallowAll) {
            // After "-ALL" the excepted services are allowed, whatever their own prefix.
            addToVector(_allowedServices,aLists[1]);
        }
        else { //neither is set, so parse the second part as a plain filter
            parsePlainFilter(aLists[1]);
        }
    }

    /*************************
     parse a filter string without the "EXCEPT" clause
     ************************/    
    protected void parsePlainFilter(String theDaemonFilter) {
        String[] aServices = theDaemonFilter.split(","); //list of services
        String aService = null;
        char   aPrefix = 0;
        int aIdx = 0; //counter
        //loop trough list of services
        for (aIdx = 0;aIdx < aServices.length;aIdx++) {
            aService = aServices[aIdx];
            aService = aService.trim();
            // An empty token, as from ",," or a trailing comma, makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            aPrefix = aService.charAt(0);
            //if "ALL" then set allowAll or disallowAll depending on prefix
            if (aService.equals("ALL")
                    || ((aPrefix == '-' || aPrefix == '+') && aService.substring(1).equals("ALL"))) {
                      if (aPrefix == '-') {
                          _disallowAll = true;
                      }
                      else if (aPrefix == '+') {
                          _allowAll = true;
                      }
                      else {
                           _allowAll = true;
                      }
            }
            //else put in either disallowedServices (if prefix is '-')
            //or allowedServices (if prefix '+')
            else {
                 if (aPrefix == '-') {
                     _disallowedServices.add(aService.substring(1).toLowerCase());
                 }
                 else if (aPrefix == '+') {
                      _allowedServices.add(aService.substring(1).toLowerCase());
                 }
                else { //if prefix is zero, then the token can be added directly
                     _allowedServices.add(aService.toLowerCase().toLowerCase());
                 }
            }
        }
    }

    /*****************************************
    parse a comma separated list of services and add to given vector
    theVector = the vector to which the services will be added
    theServicesString = string containing the comma separated list which must be added
     *****************************************/
    protected void addToVector(Vector theVector, String theServicesString) {
        String aService = null;
        String[] aServices = theServicesString.split(","); //list of services
        int aIdx = 0; //counter
        char aPrefix = 0;
        for (aIdx = 0;aIdx < aServices.length;aIdx++) {
            aService = aServices[aIdx];
            aService = aService.trim();
            // An empty token throws here the same way as in parsePlainFilter.
            aPrefix = aService.charAt(0);
            if ((aPrefix == '+') || (aPrefix == '-')) { //if prefixed, strip to add
                aService = aService.substring(1).toLowerCase();
            }
            else { //if not, just lowercase it
                aService = aService.toLowerCase();
            }
            theVector.add(aService);
        }
    }

    /*****************************************
    - returns true if server allows theService
    - returns false if server disallows theService
    - else return false
     *****************************************/
    boolean allows(String theService) {
        String aService = theService.toLowerCase();
        boolean aBoolReturn = false;
        //if allowAll is lit, check disallowlist
        if (_allowAll) {
            //if service is in list, return false, else return true
            if (_disallowedServices.indexOf(aService) == -1) {
                aBoolReturn = true;
            }
        }
        //else if disallowAll is lit, check allowlist
        else if (_disallowAll) {
            //if service in list, return true
            if (_allowedServices.indexOf(aService) >= 0) {
                aBoolReturn = true;
            }
        }
        //else check allowlist
        else {
            //return true if service in list
             if (_allowedServices.indexOf(aService) >= 0) {
                 aBoolReturn = true;
             }
        }
        return aBoolReturn;
    }

    /*****************************************
    return true unless theService is allowed by the filter
     *****************************************/
    boolean disallows(String theService) {
        // disallows is not always the opposite of allows: with no ALL flag, a service in both
        // lists is disallowed here but allowed by allows.
        String aService = theService.toLowerCase();
        boolean aBoolReturn = false;
        //if allowAll is lit, check disallowlist
        if (_allowAll) {
            //if service in list, return true
            if (_disallowedServices.indexOf(aService) >= 0) {
                aBoolReturn = true;
            }
        }
        //else if disallowAll is lit, check allowlist
        else if (_disallowAll) {
            //if service is in list, return false, else return true
            if (_allowedServices.indexOf(aService) == -1) {
                aBoolReturn = true;
            }
        }
        //else check both lists
        else {
            //return true if service in disallowlist
            if (_disallowedServices.indexOf(aService) >= 0) {
                aBoolReturn = true;
            }
            else {
                 if (_allowedServices.indexOf(aService) == -1) {
                     aBoolReturn = true;
                 }
            }
        }
        return aBoolReturn;
    }

}
