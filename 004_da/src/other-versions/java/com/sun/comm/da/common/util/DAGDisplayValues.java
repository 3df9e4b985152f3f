/*
 * Collects the values for one displayed entry: a name, three size or quota numbers kept as text, a
 * joined service list and a localized IMAP access label. Each numeric field can be set from an
 * Integer, stored with toString, or from raw text, and the last setter call wins. The Integer
 * getters parse that text back. When parsing fails, mail quota becomes 0 and the other two become
 * -1, while the String getters return the text unchanged.
 */
package com.sun.comm.da.common.util;

import com.sun.web.ui.common.CCI18N;

public class DAGDisplayValues {
    private String _mailQuota;
    private String _maxMessageSize;
    private String _maxMessageQuota;
    private String _name;
    private String _imapAccess;
    private String _serviceTypes;

    public void setName(String theName) {
        _name = theName;
    }

    /**
     * Calls toString on the argument, so a null Integer throws here instead of storing null.
     */
    public void setMailQuota(Integer theMailQuota) {
        _mailQuota = theMailQuota.toString();
    }

    public void setMailQuota(String theMailQuotaStr) {
        _mailQuota = theMailQuotaStr;
    }

    public void setMaxMessageSize(Integer theMaxMessageSize) {
        _maxMessageSize = theMaxMessageSize.toString();
    }

    public void setMaxMessageSize(String theMaxMessageSizeStr) {
        _maxMessageSize = theMaxMessageSizeStr;
    }

    public void setMaxMessageQuota(Integer theMaxMessageQuota) {
        _maxMessageQuota = theMaxMessageQuota.toString();
    }

    public void setMaxMessageQuota(String theMaxMessageQuotaStr) {
        _maxMessageQuota = theMaxMessageQuotaStr;
    }

    /**
     * A null array is stored as the literal text "no services"; otherwise the entries are joined
     * into one string by DAGUIUtils.formatToOneString.
     */
    public void setServices(String[] theServiceTypes) {
        if (theServiceTypes == null) {
            _serviceTypes = "no services";
        } else {
            _serviceTypes = DAGUIUtils.formatToOneString(theServiceTypes);
        }
    }

    /**
     * Stores a localized label, not the boolean. Each branch passes DAGUIUtils.getLocalizedLabel a
     * resource key along with plain "enabled" or "disabled".
     */
    public void setImapAccess(boolean theAccessSwitch, CCI18N thei18nModel) {
        if (theAccessSwitch) {
            _imapAccess = DAGUIUtils.getLocalizedLabel(thei18nModel,
                                                       "AssignSrvPkgsToUsers.IMAPAccess.Enabled",
                                                       "enabled");
        } else {
            _imapAccess = DAGUIUtils.getLocalizedLabel(thei18nModel,
                                                       "AssignSrvPkgsToUsers.IMAPAccess.Disabled",
                                                       "disabled");
        }
    }

    public String getName() {
        return _name;
    }

    /**
     * Any unparsable or unset value, such as "10M" or null, becomes 0 here, unlike the -1 used by
     * the other two numeric getters.
     */
    public Integer getMailQuotaInteger() {
        Integer aReturnInteger = null;
        try  {
            aReturnInteger =  new Integer(_mailQuota);
        } catch (Exception theException) {
            aReturnInteger = new Integer("0");
        }

        return aReturnInteger;
    }

    public Integer  getMaxMessageSizeInteger() {
        Integer aReturnInteger;

        try {
            aReturnInteger = new Integer(_maxMessageSize);
        } catch (Exception theException) {
            // -1 is returned when the stored text cannot be parsed, for example null or
            // "unlimited".
            aReturnInteger = new Integer("-1");
        }

        return aReturnInteger;
    }

    public Integer getMaxMessageQuotaInteger() {
        Integer aReturnInteger;
        try {
            aReturnInteger = new Integer(_maxMessageQuota);
        } catch (Exception theException) {
            aReturnInteger = new Integer("-1");
        }
        return aReturnInteger;
    }

    /**
     * Returns the raw stored text, which may be non-numeric even when the Integer getter reports
     * 0.
     */
    public String getMailQuotaString() {
        return _mailQuota;
    }

    public String  getMaxMessageSizeString() {
        return _maxMessageSize;
    }

    public String getMaxMessageQuotaString() {
        return _maxMessageQuota;
    }

    public String getServices() {
        return _serviceTypes;
    }

    public String getImapAccess() {
        return _imapAccess;
    }

}
