/*
 * Caches the service packages read from the directory below one COS definition base and reloads
 * them once a time-to-live has passed. The package getters are synchronized and reload when the
 * current time has reached the refresh time. A reload binds a new connection, reads every package,
 * loads the schema for each listed service and object type, and prepares each package's attributes
 * before caching it. The refresh time starts at construction time, so the first lookup always
 * reloads.
 */
package sun.comm.cli.server.util;

import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;
import com.sun.identity.sm.SMSException;
import com.sun.identity.sm.SchemaType;
import com.sun.identity.sm.ServiceSchema;
import com.sun.identity.sm.ServiceSchemaManager;

import java.util.Iterator;
import java.util.Vector;

public class cosManager {
  Vector _servicePackages = new Vector();
  long _timeToLive = 0;
  long _refreshTime = 0;
  String _cosDefinitionBaseDn = null;
  int _hours = 0;
  int _minutes = 0;

  public cosManager(int theHoursToLive, int theMinutesToLive, String theCosDefBaseDn) {
    _hours = theHoursToLive;
    _minutes = theMinutesToLive;
    _cosDefinitionBaseDn = theCosDefBaseDn;
    setRefreshTime(theHoursToLive, theMinutesToLive);
  }

  public synchronized Vector getAllServicePackages(SSOToken theSsoToken, String theSchemaVersion)
    throws Exception {
    long aCurrentTime = System.currentTimeMillis();

    if (aCurrentTime >= _refreshTime) {
      refresh(theSsoToken, theSchemaVersion);
    }
    
    // Returns the cached vector itself; a later refresh empties and refills that same object.
    return _servicePackages;
  }

  public synchronized Vector getServicePackages(String[] theSpNames, SSOToken theSsoToken, String theSchemaVersion)
    throws Exception {
    long aCurrentTime = System.currentTimeMillis();
    commServicePackage aMatchSp = null;
    Vector aServicePackages = new Vector();
    String aSpName = null;
    int aSpIndex = 0;
    int aIdx = 0;

    if (aCurrentTime >= _refreshTime) {
      refresh(theSsoToken, theSchemaVersion);
    }

    for (aIdx = 0; aIdx < theSpNames.length; aIdx++) {
      aSpName = theSpNames[aIdx];
      aMatchSp = new commServicePackage(aSpName);
      // A name-only package serves as the lookup key, and its equals ignores case. Unknown names
      // are skipped, so the result can be shorter than the input; matches keep the input order.
      if ((aSpIndex = _servicePackages.indexOf(aMatchSp)) != -1) {
        aServicePackages.add((commServicePackage)_servicePackages.
                       elementAt(aSpIndex));
      }
    }
    
    return aServicePackages;
  }

  public synchronized Vector getRefreshedServicePackages(SSOToken theSsoToken, String theSchemaVersion) 
    throws Exception {
    // Reloads whatever the refresh time says.
    refresh(theSsoToken, theSchemaVersion);

    return _servicePackages;
  }

  public synchronized void refresh(SSOToken theSsoToken, String theSchemaVersion) throws Exception {
    Vector aSpVector = null;
    Vector aIsServiceNamesVector = null;
    Iterator aIterator = null;
    Iterator aSnIterator = null;
    commServicePackage aServicePackage = null;
    String aIsServiceName = null;
    String aObjectName = null;
    commLdapConnection aLdapConnection = new commLdapConnection();
    commServiceName aCommServiceName = null;
    ServiceSchema aObjectSchema = null;

    try {
      // A bind failure is rethrown before the cache is cleared, so the old packages stay in place.
      aLdapConnection.bindAsAMAdmin();
    } catch(Exception theException) {
      throw theException;
    }

    try {
    //empty our list. we'll fill it up now.
    _servicePackages.removeAllElements();
    aSpVector = aLdapConnection.getAllCos(_cosDefinitionBaseDn);
    aIterator = aSpVector.iterator();

    while (aIterator.hasNext()) {
      aServicePackage = (commServicePackage) aIterator.next();
      aIsServiceNamesVector = aServicePackage.getIsServiceNames();

      if (aIsServiceNamesVector != null) {
        aSnIterator = aIsServiceNamesVector.iterator();
        while (aSnIterator.hasNext()) {
          aCommServiceName = (commServiceName)aSnIterator.next();
          aObjectSchema = getIsSchema(aCommServiceName.getServiceName(),
                                      aCommServiceName.getObject(),
                                      theSchemaVersion, theSsoToken);
          aServicePackage.addIsSchema(aObjectSchema, aCommServiceName.getServiceName());
        } 
      }
      
      // Runs after addIsSchema so the template attributes can copy service type flags from the
      // schema attributes.
      aServicePackage.setTemplateAttributesType();

      aServicePackage.setAttributeOutputFormat();
      
      _servicePackages.add(aServicePackage);
    }

    // If a step above throws, the refresh time is not advanced, the connection is still closed,
    // and the next call tries again.
    _refreshTime = System.currentTimeMillis() + _timeToLive;
    } finally {
      aLdapConnection.disconnect();
    }
  }

  /**
   * The kind of object a service package is meant for, from the object types of its services:
   * 8 user, 16 group, 64 unknown (also when the package cannot be read).
   */
  public int getSpObjectType(String theSpName, SSOToken theSsoToken, String theSchemaVersion) {
    Vector aServicePackages = null;
    Iterator aIterator = null;
    commServiceName aCommServiceName = null;
    String[] aSpNames = {theSpName};

    try {
      aServicePackages = getServicePackages(aSpNames, theSsoToken, theSchemaVersion);
    } catch (Exception theException) {
      return 64;
    }
    if (aServicePackages.size() == 0) {
      return 64;
    }

    // The first service whose object is user or group decides, so a package listing group before
    // user gives 16.
    aIterator = ((commServicePackage)aServicePackages.elementAt(0)).getIsServiceNames().iterator();
    while (aIterator.hasNext()) {
      aCommServiceName = (commServiceName)aIterator.next();
      if ("user".equalsIgnoreCase(aCommServiceName.getObject())) {
        return 8;
      } else if ("group".equalsIgnoreCase(aCommServiceName.getObject())) {
        return 16;
      }
    }
    return 64;
  }

  private ServiceSchema getIsSchema(String theServiceName, String theObjectType,
                                    String theSchemaVersion, SSOToken theSsoToken)
       throws SMSException, SSOException {
    ServiceSchemaManager aSchemaManager = null;
    ServiceSchema aObjectSchema = null;
    String aServiceSchemaName = null;

    // The schema name is object type, then service name, then "Service", so "user" and "mail" give
    // "usermailService".
    aServiceSchemaName = new StringBuffer().append(theObjectType).append(theServiceName)
      .append("Service").toString();

    aSchemaManager = new ServiceSchemaManager(theSsoToken, 
                                              aServiceSchemaName,
                                              theSchemaVersion);
    // Any other object type leaves the schema null, which addIsSchema ignores.
    if (theObjectType.equalsIgnoreCase("domain")) {
      aObjectSchema = aSchemaManager.getSchema(SchemaType.DOMAIN);
    } else if (theObjectType.equalsIgnoreCase("user")) {
      aObjectSchema = aSchemaManager.getSchema(SchemaType.USER);
    } else if (theObjectType.equalsIgnoreCase("group")) {
      aObjectSchema = aSchemaManager.getSchema(SchemaType.GROUP);
    }

    return aObjectSchema;
  }

  private void setRefreshTime(int theHours, int theMinutes) {
    int aMinutes = theMinutes;
    int aHours = theHours;
    long aMilleMinute = 1000 * 60;// minute in milleseconds
    long aMilleHour = aMilleMinute * 60;// hour in milleseconds
    long aTotalMilles = 0;

    // Zero hours and zero minutes mean a lifetime of one hour. For example, 2 hours and 30 minutes
    // give 2 × 3,600,000 + 30 × 60,000 = 9,000,000 ms, and a negative part adds nothing.
    if (aHours == 0 && aMinutes == 0) {
      aMinutes = 60;
    }
    if (aHours > 0) {
      _timeToLive = aMilleHour * aHours;
    }
    if (aMinutes > 0) {
      _timeToLive += aMilleMinute * aMinutes;
    }

    _refreshTime = System.currentTimeMillis();
  }
}
