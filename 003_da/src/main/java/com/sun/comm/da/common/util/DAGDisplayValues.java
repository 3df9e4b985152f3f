package com.sun.comm.da.common.util;

/**
 * DAGDisplayValues class is used to serve as a common bean
 * object for displaying out some of the common display
 * fields for directory access group.
 */
public class DAGDisplayValues  {

    public void setName(String theName)  {
        this._name = theName;
    }

    public void setMailQuota(Integer theMailQuota)  {
        // Throws NullPointerException on a null Integer; use the String overload to store null.
        // The value is kept as text, so both overloads share one field and the Integer getter
        // re-parses it.
        this._mailQuota = theMailQuota.toString();
    }

    public void setMailQuota(String theMailQuotaStr) {
        this._mailQuota = theMailQuotaStr;
    }


    public void setMaxMessageSize(Integer theMaxMessageSize)  {
        this._maxMessageSize = theMaxMessageSize.toString();
    }

    public void setMaxMessageSize(String theMaxMessageSizeStr) {
        this._maxMessageSize = theMaxMessageSizeStr;
    }

    public void setMaxMessageQuota(Integer theMaxMessageQuota)  {
        this._maxMessageQuota = theMaxMessageQuota.toString();
    }

    public void setMaxMessageQuota(String theMaxMessageQuotaStr) {
        this._maxMessageQuota = theMaxMessageQuotaStr;
    }

    public void setServices(String[] theServiceTypes)  {
        if (theServiceTypes == null)  {
            // A null array is shown as the literal text "no services" rather than stored as null,
            // so getServices never returns null once this setter has run.
            this._serviceTypes = "no services";
        } else {
            this._serviceTypes = DAGUIUtils.formatToOneString(theServiceTypes);
        }
    }

    public void setImapAccess(boolean theAccessSwitch)  {
        if (theAccessSwitch)  {
            // Access is kept only as display text, "enabled" or "disabled"; getImapAccess returns
            // null until this setter is called.
            this._imapAccess = "enabled";
        } else {
            this._imapAccess = "disabled";
        }
    }


    public String getName()  {
        return this._name;
    }

    /**
     * Returns the mail quota as an Integer, or -1 if it cannot be parsed.
     */
    public Integer getMailQuotaInteger()  {
        Integer aReturnInteger = null;
        try  {
            // A null or non-numeric _mailQuota (e.g. "10MB") is caught here, so callers never see
            // an exception and get -1 instead; this also means a stored "-1" cannot be told apart
            // from a parse failure.
            aReturnInteger = new Integer(this._mailQuota);
        } catch (Exception theException)  {
            aReturnInteger = new Integer("-1");
        }
        return aReturnInteger;
    }

    /**
     * Returns the maximum message size as an Integer, or -1 if it cannot be parsed.
     */
    public Integer getMaxMessageSizeInteger()  {
        Integer aReturnInteger = null;
        try  {
            aReturnInteger = new Integer(this._maxMessageSize);
        } catch (Exception theException)  {
            aReturnInteger = new Integer("-1");
        }
        return aReturnInteger;
    }

    /**
     * Returns the maximum message quota as an Integer, or -1 if it cannot be parsed.
     */
    public Integer getMaxMessageQuotaInteger()  {
        Integer aReturnInteger = null;
        try  {
            aReturnInteger = new Integer(this._maxMessageQuota);
        } catch (Exception theException)  {
            aReturnInteger = new Integer("-1");
        }
        return aReturnInteger;
    }

    public String getMailQuotaString()  {
        // Returns the raw stored text, unparsed, which may be null or non-numeric.
        return this._mailQuota;
    }

    public String getMaxMessageSizeString()  {
        return this._maxMessageSize;
    }

    public String getMaxMessageQuotaString()  {
        return this._maxMessageQuota;
    }

    public String getServices()  {
        return this._serviceTypes ;
    }

    public String getImapAccess()  {
        return this._imapAccess;
    }

    private String _mailQuota;

    private String _maxMessageSize;

    private String _maxMessageQuota;

    private String _name;

    private String _imapAccess;

    private String _serviceTypes;
}
