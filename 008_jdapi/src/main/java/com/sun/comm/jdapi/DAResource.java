package com.sun.comm.jdapi;

/**
 * The DAResource object represents a provisionable resource in the
 * organization tree.
 */
public class DAResource extends DAObject {


    String _organizationDn;

    /**
     * construct a DAResource
     */
    public DAResource() {
        super();
    }

    public DAResource(DAConnection c) {
        super(c);
    }

      /**
     * Returns the Uid of the resource.
     */
    public String getUId() {
        return getFirstValue(DAConstants.UID);
    }

    /**
     * Sets the Uid of the resource.
     */
    public void setUId(String theUid) {
        setAttributeValues(DAConstants.UID, theUid);
    }

    /**
     * Returns the name of the resource.
     */
    public String getName() {
        return getFirstValue(DAConstants.FULL_NAME);
    }

    /**
     * Sets the name of the resource.
     */
    public void setName(String theName) {
        setAttributeValues(DAConstants.FULL_NAME, theName);
    }

    /**
     * Returns the description of the resource.
     */
    public String getDescription() {
        return getFirstValue("description");
    }

    /**
     * Sets the description of the resource.
     */
    public void setDescription(String theDescription) {
        setAttributeValues("description", theDescription);
    }

    /**
     * Retrieves the calendar ID of the resource.
     */
    public String getCalendar() {
        return getFirstValue("icscalendar");
    }

    /**
     * Sets the calendar ID of the resource.
     */
    public void setCalendar(String theCalendar) {
        // This setter writes "calendar" while getCalendar() reads "icscalendar", so a value set
        // here is not returned by getCalendar().
        setAttributeValues("calendar", theCalendar);
    }

    /**
     * Retrieves the status of the resource.
     */
    public String getStatus() {
        return getFirstValue("icsstatus");
    }

    /**
     * Sets the status of the resource.
     *
     * @param theStatus  resource status
     */
    public void setStatus(String theStatus) {
        setAttributeValues("icsstatus", theStatus);
    }

    /**
     * Gets the notification e-mail address of the resource.
     */
    public String getMail() {
        return getFirstValue("mail");
    }

    /**
     * Sets the notification e-mail address of the resource.
     */
    public void setMail(String theMail) {
        setAttributeValues("mail", theMail);
    }

    /**
     * Gets the timezone of the resource.
     */
    public String getTimezone() {
        return getFirstValue("icstimezone");
    }

    /**
     * Sets the timezone of the resource.
     */
    public void setTimezone(String theTimezone) {
        setAttributeValues("icstimezone", theTimezone);
    }

    /**
     * Gets the DWP host for the resource.
     *
     */
    public String getDWPHost() {
        return getFirstValue("icsdwphost");
    }

    /**
     * Sets the DWP host for the resource.
     */
    public void setDWPHost(String theHost) {
        setAttributeValues("icsdwphost", theHost);
    }

    /**
     * Gets the preferred host for the resource.
     */
    public String getPreferredHost() {
        return getFirstValue("icspreferredhost");
    }
    /**
     * Sets the preferred host for the resource.
     */
    public void setPreferredHost(String theHost) {
        setAttributeValues("icspreferredhost", theHost);
    }

    /**
     * This overloads rather than overrides Object.equals, so collections comparing with
     * equals(Object) do not use it. A resource without a DN throws on comparison.
     */
    public boolean equals(DAObject theObject) {
        String aTargetDn = theObject.getDN();
        String aThisDn = getDN();

        return aThisDn.equalsIgnoreCase(aTargetDn);
    }


    public String getOrganizationDn() {
        return _organizationDn;
    }

    // The organization DN is the given DN without its first two RDNs
       public void setDN(String theDn) {
        String aPartialDn = null;
        super.setDN(theDn);
        // Removing two RDNs: "uid=r1,ou=resources,o=acme" gives an organization DN of "o=acme". A
        // DN with fewer than two commas leaves the remaining tail as is; a null DN throws.
        aPartialDn = theDn.substring(theDn.indexOf(",") + 1);
        _organizationDn = aPartialDn.substring(aPartialDn.indexOf(",") + 1);
    }


}
