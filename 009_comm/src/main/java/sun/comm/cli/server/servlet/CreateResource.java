/*
 * Creates a calendar resource entry in an organization's default people container from the
 * parameters of a servlet request. doTask first checks that the object type is "resource" and that
 * the domain's calendar service is active. It then has readStuffFromTaskData turn request
 * parameters into an attribute map and record the owner, calendar id, resource name and mail
 * domain in instance fields. create then reads those fields to build the icscalendar value and add
 * the entry. readStuffFromTaskData must therefore run before create on the same instance.
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMException;
import com.meltatra.am.sdk.AMOrganization;
import com.meltatra.am.sdk.AMPeopleContainer;
import com.meltatra.am.sdk.AMResource;
import com.meltatra.am.sdk.AMUser;
import com.meltatra.sso.SSOException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class CreateResource extends CreateTask {

    /**
     * Set by readStuffFromTaskData and used by create to build the people container DN, so create
     * depends on that earlier call.
     */
    private String _orgDN = null;
    private String _resourceName = null;
    private String _owner = null;
    private String _calendarId = null;
    /**
     * Domain part of the mail attribute, set by validateAttributes and used as the calendar domain
     * when the organization is shared.
     */
    private String mailDomain = null;

    /**
     * Rejects the request before reading any parameters unless the organization of opDomain has
     * DomainCalendarService with status "active" (case-insensitive); a missing status and an
     * inactive one give different errors.
     */
    public void doTask(TaskData td ) throws Exception{
        String aOrgDn = null;
        String aCalServiceStatus = null;
        AMOrganization amOrg = null;

        super.doTask(td);

        if ( !objectType.equalsIgnoreCase("resource")) {
            throw new CommCLIException( td.resource.getString( "error" , 
                                        "internalConfig" ));
        }

        aOrgDn = amstore.getOrganizationDN( opDomain , null);
        amOrg = amstore.getOrganization(aOrgDn);
        aCalServiceStatus = amOrg.getServiceStatus("DomainCalendarService");
        if (aCalServiceStatus == null) {
            throw new CommCLIException( td.resource.getString( "error" , 
                                        "resnocalservice" ));
        }
        if (!aCalServiceStatus.equalsIgnoreCase("active")) {
            throw new CommCLIException( td.resource.getString( "error" , 
                                        "resinactivecalservice" ));
        }

        // Passing true drops parameters whose only value is blank; this call also fills the fields
        // that create reads.
        Map maps[] = readStuffFromTaskData( td , true );
        if( maps.length != 2 ) {
            throw new CommCLIException( td.resource.getString( "error" , 
                                        "internalProc" ));
        }
        validateParameters(td);
        Debug.trace(Debug.SERVLET, "calling resource.create" );
        create( td , maps[0] , maps[1] );
    }

    /**
     * Creates the object based on AM SDK.
     * @param td TaskData
     * @param additionalAttributes Map
     * @param servicesAndAttributes Map
     * @throws AMException
     * @throws SSOException
     * @throws Exception
     * @return String either name or DN of the object created
     */
    protected String create(TaskData td, Map additionalAttributes,
                          Map servicesAndAttributes) 
    throws AMException, SSOException, Exception {
        // Creates one resource under the default people container and returns its DN; the
        // "@domain" part of the icscalendar value depends on hosted versus standalone mode.
        Debug.trace(Debug.SERVLET, additionalAttributes.toString() );

        // Get the People Container ( resource is in the People Container )
        String pcDN = new StringBuffer().append(td.resource.getString(
                    "DefaultPeopleContainer" , "rdn")).append(",").append(
                    _orgDN ).toString();
        AMPeopleContainer ampc = amstore.getPeopleContainer( pcDN );
        AMResource newRsrc = null;
        Set returnSet = new HashSet();
        String aCalendarMode = td.resource.getString( "switch" , "caltype" );
        boolean aHostedMode = true;
        String icsDomain = null;
        Map rsrcMap = new HashMap(); 
        String icsCalendarValue = null;
 
        Debug.trace(Debug.SERVLET, 
            new StringBuffer().append("people container for rsrc=").append(
            pcDN).toString());

        // A calendar id is required; it also serves as the default resource name
        if (_calendarId == null) {
            throw new CommCLIException( td.resource.getString( "error" , 
                                        "calendaridmissing" ));
        }
        // With no add_uid parameter the resource is named after its calendar id, e.g. calendar
        // "room1" gives resource name "room1".
        if (_resourceName == null) {
            _resourceName = _calendarId;
        }
        String id = (_calendarId != null) ? _calendarId : _resourceName;

        // Find out the calendar MODE : HOSTED or STANDALONE
        // Note: If the calendar mode is not set , we'll assume that the
        // MODE is HOSTED.
        if ( aCalendarMode!= null && !aCalendarMode.equalsIgnoreCase(
                "hosted" )){ 
            // STANDALONE mode deployment
            aHostedMode = false;
        }
        else { 
            // HOSTED mode deployment
            aHostedMode = true;
            String theOrgDN =  amstore.getOrganizationDN( opDomain , null );
            AMOrganization theOrg  = amstore.getOrganization(theOrgDN);
            String orgType = theOrg.getStringAttribute("sunorgtype");
            if ((orgType != null) && orgType.equalsIgnoreCase("shared")) { 
                icsDomain = mailDomain;
            }
            else {
                icsDomain = opDomain;
            }
        }
        if (_owner != null) {
            if (aHostedMode) {
                icsCalendarValue = 
                    new StringBuffer().append(_owner).append("@").append(
                        icsDomain).append(":").append(id).toString();
            }
            else {
                icsCalendarValue = 
                    new StringBuffer().append(_owner).append(":").append(
                        id).toString();
            }
        }
        else {
            if (aHostedMode) {
               icsCalendarValue = 
                    new StringBuffer().append(id).append("@").append(
                        icsDomain).toString();
            }
            else {
               icsCalendarValue = id;
            }
        }
        Set calValues = new HashSet();
        String icsCalendarAttr = 
            td.resource.getString("attr", "icscalendar");
        calValues.add( icsCalendarValue );
        Debug.trace(Debug.SERVLET,"Setting icscalendar attr to " + icsCalendarValue);
        // The value replaces any icscalendar set that came from the request, since put overwrites
        // the existing key.
        additionalAttributes.put( icsCalendarAttr , calValues );
        // Now create the resource in the directory
        rsrcMap.put(_resourceName, additionalAttributes);
        returnSet = ampc.createResources(rsrcMap);
        newRsrc = (AMResource) returnSet.iterator().next();
        Debug.trace(Debug.SERVLET,"Created Resource's DN is " + newRsrc.getDN());
        return newRsrc.getDN();
    }

    /**
     * Returns a two-element array: attributes to set on the resource, then a services map that
     * this method leaves empty. Side effects: sets _orgDN, _owner, _calendarId and _resourceName,
     * and through validateAttributes also mailDomain.
     */
    protected Map[] readStuffFromTaskData( TaskData td ,
                                           boolean skipEmpty )
            throws Exception {
        Debug.trace(Debug.SERVLET,"Going to read stuff from TaskData");
        Map [] mapsToReturn = new Map[2];

        // The first element contains a map of attribute name-value pairs
        // The 2nd element contains a map of service name and a map of it's
        //  (attribute name-value pairs)
        Map attrMap = new HashMap();
        Map servicesAndAttributes = new HashMap();

        String[] addServiceNames = td.req.getParameterValues("add_services");

        Hashtable serviceAttrNames=null;
        HashMap mailServiceAttrAndValues=null;
        HashMap calServiceAttrAndValues=null;
        Object attrsHere[]=null;
        Object calattrsHere[]=null;
        HashSet calAttributeNames=null;
        AMUser aUser=null;
        String aCalendarStatus=null;

        // Find the default organization dn
        _orgDN = amstore.getOrganizationDN( opDomain , null );
        AMOrganization amOrg = amstore.getOrganization(_orgDN);
        Enumeration params = td.req.getParameterNames();
        String pname=null;
        String aname=null;
        String value=null;
        String [] valuesArray=null;
        Set attributeValues=null;
        String attrUid = td.resource.getString( "attr" , "uid");

        // Go through the request parameters, skipping those without values.
        while( params.hasMoreElements() ) {
            pname = (String)params.nextElement();
            valuesArray = td.req.getParameterValues( pname );
            Debug.trace(Debug.SERVLET, new StringBuffer().append(
                "In CreateResource ,pname= ").append(pname).toString() );
            if(null == valuesArray ) 
                continue;
            // owner and calendar are handled before the blank-value filter below, so they are
            // taken even when empty; only their first value is used.
            if ( pname.equals("owner")) {
                _owner = valuesArray[0];
                // The owner must be a bare user id looked up inside this organization, so a value
                // with "@" is rejected before the lookup.
                if ( _owner.indexOf("@") != -1 ) {
                    throw new CommCLIException( _owner +":" + 
                        td.resource.getString( "error" , 
                            "useridExpected"));
                }
                // Check if the owner exists within the organization
                aUser = amOrg.getUser( _owner, null );
                if (aUser == null) {
                   throw new CommCLIException( _owner +":" + 
                       td.resource.getString( "error" , 
                                        "userNotFound"));
                }
                // Check if the user has the calendar service active
                aCalendarStatus = aUser.getServiceStatus("UserCalendarService");
                if (aCalendarStatus == null) {
                    throw new CommCLIException( _owner +":" +
                                        td.resource.getString( "error" , 
                                        "resusernocalservice" ));
                }
                if (!aCalendarStatus.equalsIgnoreCase("active")) {
                    throw new CommCLIException( _owner +":" +
                                        td.resource.getString( "error" , 
                                        "resuserinactivecalservice" ));
                }
                continue;
            }
            if ( pname.equals("calendar")) {
                _calendarId = valuesArray[0];
                // The calendar id must not contain "@" because create appends "@domain" itself in
                // hosted mode.
                if ( _calendarId.indexOf("@") != -1 ) {
                    throw new CommCLIException( 
                        td.resource.getString( "error" , 
                                               "badcalidform"));
                }
                continue;
            }
            for(int u=0;u<valuesArray.length;u++){
                Debug.trace(Debug.SERVLET, new StringBuffer().append(
                    "In CreateResource ,valuesArray[").append(u).append(
                    "]=").append(valuesArray[u]).toString() );
            }
            // Control parameters domain, objecttype and task are never stored, and with skipEmpty
            // a parameter whose single value is blank or whitespace is dropped.
            if( pname.equalsIgnoreCase( "domain" ) ||
                pname.equalsIgnoreCase( "objecttype" ) ||
                pname.equalsIgnoreCase( "task" )  || 
                (( valuesArray != null ) && (
                    valuesArray.length == 1 ) &&
                 valuesArray[0].trim().equals("") && skipEmpty )) {
                continue;
            }

            // Only parameters prefixed "add_" become attributes; any other parameter name is read
            // but ignored.
            if( pname.startsWith( "add_" )) {

                // strip off the 'add_' and leave the attribute name
                aname = pname.substring( "add_".length() );
                Debug.trace(Debug.SERVLET, new StringBuffer().append("attribute name = ").append(
                    aname).toString());
                // valuesArray is not null here
                Debug.trace(Debug.SERVLET, new StringBuffer().append("first attribute value = ").append(
                    valuesArray[0]).toString());
                
                // The uid attribute is not stored in the map; its first value becomes the resource
                // name, which overrides the calendar-id default in create.
                if ( aname.equalsIgnoreCase(attrUid) ) {
                    _resourceName = valuesArray[0];
                }
                else {

                    attributeValues = new HashSet();
                    for(int x=0;x< valuesArray.length; x++) {
                        attributeValues.add(valuesArray[x]);
                    }
                    // Now tag the collection of attrname/values pair to
                    // attribute map.
                    attrMap.put(aname.toLowerCase(), attributeValues);
                }
                Debug.trace(Debug.SERVLET, new StringBuffer().append(
                    "Adding attribute ").append(aname).append(" in attrMap").toString() );

            }
        }

        // Default icsstatus and inetResourceStatus to active when not given
        String statusAttr = td.resource.getString( "attr" , 
                        "icsstatus");
        // If the request gave no icsstatus, a single configured active value is added so the new
        // resource starts active.
        if (attrMap.get(statusAttr ) == null) {
            Set statusValues = new HashSet();
            String activeStatus = 
                td.resource.getString( "value" , 
                "activeStatus");
            statusValues.add(activeStatus);
            attrMap.put(statusAttr, statusValues);
        }
        // The check uses the lowercased key that add_ parameters produce, while the default is
        // stored under the mixed-case name.
        if (attrMap.get("inetresourcestatus") == null) {
            Set statusValues = new HashSet();
            String activeStatus = 
                td.resource.getString( "value" , 
                "activeStatus");
            statusValues.add(activeStatus);
            attrMap.put("inetResourceStatus", statusValues);

        }
        // Validate the attributes
        validateAttributes(td,attrMap);

        mapsToReturn[0] = attrMap;
        mapsToReturn[1] = servicesAndAttributes;
        return mapsToReturn;
    }
    /** 
     * No additional parameter checks are done for resources.
     * @param td TaskData
     */
    protected void validateParameters(TaskData td )
            throws Exception {

    }


    /** 
     * Checks to see if input attribute names and value pairs are good.
     * @param td TaskData
     * @param avPairs Map of attribute name and values
     * @return boolean
     */
    protected boolean validateAttributes(TaskData td , Map avPairs )
        throws Exception {
        // After the parent's checks, requires the mail value to contain "@" and its domain to
        // belong to the organization; also records that domain in mailDomain for create.
        super.validateAttributes(td,avPairs);
        Set mailSet = (Set)avPairs.get(
                  td.resource.getString( "attr" , "mail"));
        // Only the first value of the mail set is checked.
        String mailString = (String)(mailSet.iterator().next());
        int idx = mailString.indexOf((int)'@');
        if (idx == -1) {
             throw new CommCLIException(
                td.resource.getString("error", "emailDomainMissing")+
                ": " + mailString);
        }
        // Check the validity of the domain
        mailDomain = mailString.substring(idx+1);
        String theOrgDN =  amstore.getOrganizationDN( opDomain , null );
        AMOrganization theOrg  = amstore.getOrganization(theOrgDN);
        // A mail domain equal to the login domain (case-insensitive) is accepted without looking
        // at the organization's attributes.
        if (!mailDomain.equalsIgnoreCase(opDomain)) {
            // The domain is not the same as the virtual domain used for
            // login : check to see if it is a valid domain name
            // (a) sunpreferreddomain
            // (b) associateddomain
            // (c) sunavailabledomainnames
            boolean validDomain = false;
            // The three attribute sets are checked in turn, and a later set is read only if no
            // earlier one matched; a null set counts as no match.
            Set sunPreferredDomain = theOrg.getAttribute(
                "sunpreferreddomain");
            if (sunPreferredDomain != null) {
                Iterator domainIter2 = sunPreferredDomain.iterator();
                while (domainIter2.hasNext()) {
                    if (mailDomain.equalsIgnoreCase((String)
                        domainIter2.next())){
                        validDomain = true;
                    }
                }
            }
            if (!validDomain) {
                Set associatedDomains = theOrg.getAttribute(
                   "associateddomain");
                if (associatedDomains != null) {
                    Iterator domainIter = associatedDomains.iterator();
                    while (domainIter.hasNext()) {
                        if (mailDomain.equalsIgnoreCase((String)
                            domainIter.next())){
                            validDomain = true;
                        }
                    }
                }
            }
            if (!validDomain) {
                Set availableDomains = theOrg.getAttribute(
                    "sunavailabledomainnames");
                if (availableDomains != null) {
                    Iterator domainIter1 = availableDomains.iterator();
                    while (domainIter1.hasNext()) {
                        if (mailDomain.equalsIgnoreCase((String)
                            domainIter1.next())) {
                            validDomain = true;
                        }
                    }
                }
            }
            // Reaching here with no match in any of the three sets rejects the mail address,
            // quoting it in the error.
            if (!validDomain) {
                throw new CommCLIException(
                        td.resource.getString("error", "emailDomainIncorrect")+
                        ": " + mailString);
            }
        }
        // Returns true on every path that does not throw, so callers learn of failure only through
        // an exception.
        return true;
    }
}
