package sun.comm.cli.server.util;

import java.util.HashSet;
import java.util.Set;

import netscape.ldap.LDAPAttribute;

public class commAttribute extends LDAPAttribute {

    private int _type = 0;
    private String _serviceName = null;
    private Set _outputValues = null;

    /**
     * The qualifier values 1, 2, 4 and 8 fill bits 0 to 3 and are the values commCosDefinition's
     * keyword table ORs in. The flags from OPTIONAL upward use bits 4 to 13, so any mix of them
     * fits in one mask without overlap.
     */
    public static final int DEFAULT_QUALIFIER = 1;
    public static final int OVERRIDE_QUALIFIER = 2;
    public static final int MERGE_SCHEMES_QUALIFIER = 4;
    public static final int OPERATIONAL_QUALIFIER = 8;
    public static final int OPTIONAL = 1 << 4;
    public static final int REQUIRED = 1 << 5;
    public static final int OVERWRITE = 1 << 6;
    public static final int COS = 1 << 7;
    public static final int STATUS = 1 << 8 ;
    public static final int MAIL_SERVICE_TYPE = 1 << 9;
    public static final int CALENDAR_SERVICE_TYPE = 1 << 10;
    public static final int COS_DEF = 1 << 11;
    public static final int COS_TEMPLATE = 1 << 12;
    public static final int DEFAULT_IS_VALUE = 1 << 13;

    public commAttribute(String theName, String[] theValues, int theType, String theService) {
        super(theName, theValues);
        _type = theType;
        _serviceName = theService;

        if (theService == null)
        {
            return;
        }

        // A name of "mail" or "calendar", in any case, adds its service bit; any other name is
        // stored without a bit. For example, type COS (128) with "Mail" gives 128 | 512 = 640.
        if (theService.equalsIgnoreCase("mail")) {
            _type |= MAIL_SERVICE_TYPE;
        } else if (theService.equalsIgnoreCase("calendar")) {
            _type |= CALENDAR_SERVICE_TYPE;
        }
    }

    public int getType() {
        return _type;
    }

    public void addType(int theType)
    {
        _type |= theType;
    }

    public boolean isType(int theType) {

        // The result is true if any of the given bits is set, not all of them: isType(COS |
        // STATUS) is true when only COS is set.
        int aResult = _type & theType;

        if (aResult == 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isMailType() {

        if ((_type & MAIL_SERVICE_TYPE) == 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isCalendarType() {

        if ((_type & CALENDAR_SERVICE_TYPE) == 0) {
            return false;
        } else {
            return true;
        }
    }

    public String getServiceName() {
        return _serviceName;
    }

    public void formatSetValues() {

        String[] aValuesArray = null;
        String aValueString = null;
        int aIdx = 0;

        // Each call starts a fresh set, so it reflects the type at the time of the call. A HashSet
        // drops duplicate values and keeps no order.
        _outputValues = new HashSet();

        // For example, a _type of 640 yields "jdtype=640".
        aValueString = new StringBuffer().append("jdtype=").append(Integer.toString(_type)).toString();
        _outputValues.add(aValueString);

        // When the attribute has no values, the set holds only the jdtype entry.
        if ((aValuesArray = this.getStringValueArray()) == null) {
            return;
        }

        for (aIdx = 0; aIdx < aValuesArray.length; aIdx++) {
            _outputValues.add(aValuesArray[aIdx]);
        }
    }

    /**
     * This returns null until formatSetValues has been called.
     */
    public Set getOutputFormat() {
        return _outputValues;
    }

    /**
     * Only the names are compared, so values and type bits play no part. A null name on either
     * side never matches. commCosEntry.findCosAttribute relies on this through Vector.indexOf.
     */
    public boolean equals(Object theObject) {

        commAttribute aCommAttribute = (commAttribute) theObject;
        String aThisName = this.getName();
        String aThatName = aCommAttribute.getName();

        if ((aThisName == null) || (aThatName == null))
        {
            return false;
        } else
        {
            return aThisName.equalsIgnoreCase(aThatName);
        }
    }
    
}
