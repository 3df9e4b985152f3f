// Stand-in for the identity SDK's service schema manager. The schemas of the services the
// command server names come from the small table below (service name, schema type, status
// attribute, attributes as name=default,...:any); each global schema carries the service's
// object classes in "serviceObjectClasses".
package com.sun.identity.sm;

import com.meltatra.sso.SSOException;
import com.meltatra.sso.SSOToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServiceSchemaManager {

    private static final String[][] TABLE = {
        // service, type, object classes, status attribute, attributes
        { "DomainMailService", "Domain", "maildomain", "maildomainstatus",
          "maildomainstatus=active:required maildomainreportaddress:optional"
          + " maildomaincatchalladdress:optional maildomainwelcomemessage:optional"
          + " maildomaindiskquota:optional preferredmailhost:optional"
          + " preferredmailmessagestore:optional" },
        { "DomainCalendarService", "Domain", "icscalendardomain", "icsstatus",
          "icsstatus=active:required icsextendeddomainprefs:optional"
          + " icsallowrights:optional icsdomainnames:optional" },
        { "UserMailService", "User", "inetmailuser inetlocalmailrecipient", "mailuserstatus",
          "mail:required mailuserstatus=active:required mailalternateaddress:optional"
          + " mailequivalentaddress:optional mailhost:optional maildeliveryoption=mailbox:optional"
          + " mailforwardingaddress:optional mailprogramdeliveryinfo:optional"
          + " mailmessagestore:optional" },
        { "UserCalendarService", "User", "icscalendaruser", "icsstatus",
          "icscalendar:optional icsstatus=active:required icsallowrights:optional"
          + " icsfirstday:optional icscalendarowned:optional" },
        { "GroupMailService", "Group", "inetmailgroup inetlocalmailrecipient",
          "inetmailgroupstatus",
          "mail:required inetmailgroupstatus=active:required mailalternateaddress:optional"
          + " mailequivalentaddress:optional mailhost:optional mgrpmoderator:optional"
          + " mgrprfc822mailmember:optional maildeliveryoption:optional"
          + " mailprogramdeliveryinfo:optional" },
        { "iPlanetAMAuthService", "Organization", "", "", "" },
        { "iPlanetAMAuthLDAPService", "Organization", "", "",
          "iplanet-am-auth-ldap-base-dn:optional iplanet-am-auth-ldap-bind-dn:optional"
          + " iplanet-am-auth-ldap-bind-passwd:optional" },
    };

    private final String serviceName;
    private final ServiceSchema global;
    private final Map schemas = new HashMap(); // SchemaType -> ServiceSchema

    /**
     * The version argument is ignored here, and the schemas come from the fixed table above,
     * unlike the identity SDK, which reads the named version of the service's schema from its
     * configuration store.
     */
    public ServiceSchemaManager(SSOToken token, String serviceName, String version)
            throws SMSException, SSOException {
        if (token == null) {
            throw new SSOException("No session token");
        }
        token.getCredentials();
        String[] row = null;
        for (int i = 0; i < TABLE.length; i++) {
            if (TABLE[i][0].equalsIgnoreCase(serviceName)) {
                row = TABLE[i];
            }
        }
        if (row == null) {
            throw new SMSException("No such service: " + serviceName);
        }
        this.serviceName = row[0];
        global = new ServiceSchema(null);
        Set ocs = new HashSet(Arrays.asList(split(row[2])));
        global.add(new AttributeSchema("serviceObjectClasses", ocs, "optional"));
        SchemaType type = typeOf(row[1]);
        ServiceSchema schema = new ServiceSchema(row[3].length() == 0 ? null : row[3]);
        String[] attrs = split(row[4]);
        for (int i = 0; i < attrs.length; i++) {
            String[] nameAny = attrs[i].split(":");
            String[] nameDefault = nameAny[0].split("=");
            Set defaults = new HashSet();
            if (nameDefault.length > 1) {
                defaults.addAll(Arrays.asList(nameDefault[1].split(",")));
            }
            schema.add(new AttributeSchema(nameDefault[0], defaults, nameAny[1]));
        }
        schemas.put(type, schema);
    }

    /** The names of all services in the table. */
    public static String[] getServiceNames() {
        String[] names = new String[TABLE.length];
        for (int i = 0; i < TABLE.length; i++) {
            names[i] = TABLE[i][0];
        }
        return names;
    }

    public String getName() {
        return serviceName;
    }

    public ServiceSchema getGlobalSchema() {
        return global;
    }

    /** The service's schema of that type, or null when the service defines none. */
    public ServiceSchema getSchema(SchemaType type) {
        return (ServiceSchema) schemas.get(type);
    }

    private static SchemaType typeOf(String name) {
        if (name.equals("Domain")) {
            return SchemaType.DOMAIN;
        } else if (name.equals("User")) {
            return SchemaType.USER;
        } else if (name.equals("Group")) {
            return SchemaType.GROUP;
        }
        return SchemaType.ORGANIZATION;
    }

    private static String[] split(String s) {
        return s.trim().length() == 0 ? new String[0] : s.trim().split("\\s+");
    }
}
