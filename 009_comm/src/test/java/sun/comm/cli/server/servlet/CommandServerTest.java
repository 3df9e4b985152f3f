/*
 * Exercises the command server end to end over HTTP, posting form-encoded bodies to servlets under
 * /commcli/ the way the CLI client does. Each test logs in first, because the shared cookie jar
 * carries the session between posts, and each works in its own domain so that tests do not collide
 * in the shared directory. Text responses are checked for an OK or FAIL prefix plus a message, and
 * state is then confirmed through the search servlets or by reading the directory through
 * TestServers. climap answers instead with a Java-serialized stream: an int status followed by an
 * object.
 */
package sun.comm.cli.server.servlet;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.comm.cli.server.TestServers;

/** The command server's jobs over HTTP, in the client's wire format. */
class CommandServerTest {

    /**
     * The cookie handler keeps the session cookie set by the auth servlet. JUnit creates a new
     * test instance for each method by default, so each test starts with an empty jar and must
     * call login before any command.
     */
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    @BeforeAll
    static void start() throws Exception {
        TestServers.start();
    }

    /**
     * Builds the URL from the running server's port and sends the client's fixed headers. Status
     * 200 is expected even for failed commands, because failures are reported in the body text.
     * Raw bytes are returned because climap replies are serialized objects, not text.
     */
    private byte[] postBytes(String servlet, String body) throws Exception {
        HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + TestServers.serverPort() + "/commcli/" + servlet))
            .header("Content-Type", "application/x-www-form-urlencoded").header("User-Agent", "CLI/1.0").header("Accept-Language", "en-US")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        HttpResponse<byte[]> resp = http.send(req, HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, resp.statusCode());
        return resp.body();
    }

    /**
     * Decodes the body as UTF-8 for the text-answering servlets.
     */
    private String post(String servlet, String body) throws Exception {
        return new String(postBytes(servlet, body), "UTF-8");
    }

    /** Runs a command map servlet: task and objecttype come first, as CLITask sends them. */
    private String run(String servlet, String task, String object, String args) throws Exception {
        // The args are appended after a literal "&", so an empty args string leaves a trailing
        // separator, as in the unfiltered domain search.
        return post(servlet, "task=" + task + "&objecttype=" + object + "&" + args);
    }

    /**
     * The response is passed as the assertion message, so a failure shows the server's text.
     */
    private void ok(String response) {
        assertTrue(response.startsWith("OK"), response);
    }

    /**
     * Both parts must hold: the FAIL prefix and the expected message somewhere in the body.
     */
    private void fail(String response, String message) {
        assertTrue(response.startsWith("FAIL") && response.contains(message), response);
    }

    private void login() throws Exception {
        ok(post("auth", "domain=example.com&username=admin&password=password&charsetenc=UTF-8"));
    }

    /**
     * Creates a domain with mail and cal services and a preferred mail host derived from its name,
     * e.g. "users.example" gives mail.users.example.
     */
    private void domain(String name) throws Exception {
        ok(run("domaincreate", "createdomain", "domain", "domain=" + name
            + "&add_services=mail&add_services=cal&add_preferredmailhost=mail." + name));
    }

    @Test
    void loginCommandMapLogout() throws Exception {
        // A wrong password yields FAIL with "Authentication failed" and sets up no session.
        fail(post("auth", "domain=example.com&username=admin&password=wrong&charsetenc=UTF-8"), "Authentication failed");
        // Without a session, climap still returns status 200 but with an empty body.
        assertEquals("", post("climap", "task=create&object=user"));
        login();

        // On success the stream holds status 0, then an Object[] whose first element describes the
        // servlet: its name, the fixed parameters it is always sent, and option rows such as the
        // one mapping option l to add_uid.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(postBytes("climap", "task=create&object=user")));
        assertEquals(0, in.readInt());
        Object[] servlet = (Object[])((Object[])in.readObject())[0];
        assertEquals("usercreate", servlet[0]);
        assertArrayEquals(new String[] {"task=createuser", "objecttype=user"}, (String[])servlet[1]);
        assertArrayEquals(new String[] {"l", "true", "add_uid", "true", "true", "user ID", ""}, (String[])((Object[])servlet[2])[1]);

        in = new ObjectInputStream(new ByteArrayInputStream(postBytes("climap", "task=fly&object=user")));
        // An unknown task gives status 2 followed by a String[] of valid tasks.
        assertEquals(2, in.readInt());
        assertTrue(Arrays.asList((String[])in.readObject()).contains("modify"));
        in = new ObjectInputStream(new ByteArrayInputStream(postBytes("climap", "task=create&object=cat")));
        // An unknown object type gives status 1 followed by a String[] of valid object types.
        assertEquals(1, in.readInt());
        assertTrue(Arrays.asList((String[])in.readObject()).contains("domain"));

        assertTrue(post("logout", "").contains("destroyed"));
        // After logout, command servlets answer with an empty body, just as climap did before
        // login.
        assertEquals("", run("usersearch", "searchuser", "user", "domain=example.com"));
    }

    @Test
    void users() throws Exception {
        login();
        domain("users.example");
        // Gives the domain service packages as name:count, so basic allows 10 users and premium
        // allows 1.
        ok(run("domainmodify", "modifydomain", "domain", "domain=users.example&add_sunavailableservices=basic:10&add_sunavailableservices=premium:1"));
        String jdoe = "domain=users.example&add_uid=jdoe&add_givenname=John&add_sn=Doe&add_userpassword=secret"
            + "&add_services=mail&add_services=cal&add_mail=jdoe@users.example&add_inetcos=basic";
        ok(run("usercreate", "createuser", "user", jdoe));
        // Repeating the same uid must fail.
        fail(run("usercreate", "createuser", "user", jdoe), "already in use");
        ok(run("usercreate", "createuser", "user", "domain=users.example&add_uid=ann&add_sn=Ann&add_inetcos=premium"));
        // With add_cn left empty, the cn is built from the given name and surname, as the search
        // below shows.
        ok(run("usercreate", "createuser", "user", "domain=users.example&add_uid=cy&add_givenname=Cy&add_sn=Young&add_cn="));
        assertTrue(run("usersearch", "searchuser", "user", "domain=users.example&srch_uid=cy").contains("cn: Cy Young"));
        // ann already took the only premium slot, so a second premium user is refused.
        fail(run("usercreate", "createuser", "user", "domain=users.example&add_uid=bad&add_sn=Bad&add_inetcos=premium"),
            "service package allocation");
        // After jdoe takes basic, the domain value gains a used count: basic:10:1.
        assertTrue(run("domainsearch", "searchdomain", "domain", "domain=users.example").contains("sunavailableservices: basic:10:1"));

        ok(run("usermodify", "modifyuser", "user", "domain=users.example&uid=jdoe&replace_telephonenumber=123"
            + "&add_mailalternateaddress=john@users.example"));
        // Replacing and then deleting the same value in one request is accepted.
        ok(run("usermodify", "modifyuser", "user", "domain=users.example&uid=jdoe&replace_icsfirstday=2&delete_icsfirstday=2"));
        ok(run("usercreate", "createuser", "user", "domain=users.example&add_uid=bob&add_sn=Bob"));
        ok(run("usermodify", "modifyuser", "user", "domain=users.example&uid=bob&add_services=mail&add_mail=bob@users.example"));
        // Adding cal with a mail address whose domain is not a known domain is rejected.
        fail(run("usermodify", "modifyuser", "user", "domain=users.example&uid=bob&add_services=cal&replace_mail=bob@elsewhere.example"),
            "email domain is not a domain");

        String found = run("usersearch", "searchuser", "user", "domain=users.example&srch_uid=jdoe");
        // The entry sits under ou=People of the domain's DN, and with cal service icscalendar is
        // derived from the mail address.
        assertTrue(found.contains("dn: uid=jdoe,ou=People,o=users.example,o=example.com")
            && found.contains("telephonenumber: 123") && found.contains("inetcos: basic")
            && found.contains("icscalendar: jdoe@users.example"), found);
        // Adding the mail service marks the user's mailuserstatus active.
        assertTrue(run("usersearch", "searchuser", "user", "domain=users.example&srch_uid=bob").contains("mailuserstatus: active"));

        ok(run("userdelete", "deleteuser", "user", "domain=users.example&uid=jdoe"));
        assertTrue(run("usersearch", "searchuser", "user", "domain=users.example&srch_uid=jdoe").contains("No Search Results"));
    }

    @Test
    void groups() throws Exception {
        login();
        domain("groups.example");
        ok(run("usercreate", "createuser", "user", "domain=groups.example&add_uid=ann&add_sn=Ann"));
        ok(run("usercreate", "createuser", "user", "domain=groups.example&add_uid=bob&add_sn=Bob"));
        // A static group holds listed members and can carry its own mail service.
        ok(run("groupcreate", "creategroup", "group", "domain=groups.example&add_cn=staff&add_uniquemember=ann"
            + "&add_services=mail&add_mail=staff@groups.example"));
        // A dynamic group is defined by an LDAP URL matching every uid under the domain.
        ok(run("groupcreate", "creategroup", "group", "domain=groups.example&add_cn=all"
            + "&add_memberurl=ldap:///o=groups.example,o=example.com??sub?(uid=*)"));

        // One request can add one member and remove another.
        ok(run("groupmodify", "modifygroup", "group", "domain=groups.example&cn=staff&add_uniquemember=bob&delete_uniquemember=ann"));
        fail(run("groupmodify", "modifygroup", "group", "domain=groups.example&cn=staff&add_uniquemember=bob"), "already exists");
        // A member uid must exist as a user in the domain.
        fail(run("groupmodify", "modifygroup", "group", "domain=groups.example&cn=staff&add_uniquemember=nobody"), "User not found");

        String staff = run("groupsearch", "searchgroup", "group", "domain=groups.example&srch_cn=staff");
        // Members are stored as full DNs, so bob appears as uid=bob,... and ann is gone.
        assertTrue(staff.contains("uniquemember: uid=bob,") && !staff.contains("uid=ann,") && staff.contains("mail: staff@groups.example"), staff);
        // A group can also be found by its full DN instead of domain plus cn; the URL-defined
        // group has objectclass groupofurls.
        String all = run("groupsearch", "searchgroup", "group", "groupdn=cn=all,ou=Group,o=groups.example,o=example.com");
        assertTrue(all.contains("objectclass: groupofurls"), all);

        ok(run("groupdelete", "deletegroup", "group", "domain=groups.example&cn=staff"));
        // Deleting a group twice fails on the second try.
        fail(run("groupdelete", "deletegroup", "group", "domain=groups.example&cn=staff"), "No group found");
    }

    @Test
    void resources() throws Exception {
        login();
        domain("res.example");
        ok(run("usercreate", "createuser", "user", "domain=res.example&add_uid=ann&add_sn=Ann&add_services=cal"));
        // A resource needs a calendar parameter; without it creation fails.
        fail(run("resourcecreate", "createresource", "resource", "domain=res.example&add_uid=room1&add_cn=Room&add_mail=room1@res.example"),
            "calendar ID is missing");
        // The owner ann was created with the cal service.
        ok(run("resourcecreate", "createresource", "resource", "domain=res.example&add_uid=room1&add_cn=Room"
            + "&add_mail=room1@res.example&calendar=room1&owner=ann"));
        ok(run("resourcecreate", "createresource", "resource", "domain=res.example&add_uid=room2&add_cn=Room2"
            + "&add_mail=room2@res.example&calendar=room2&owner=ann"));
        // A wildcard uid matching both rooms is answered with "Resource not found" for modify and
        // delete alike.
        fail(run("resourcemodify", "modifyresource", "resource", "domain=res.example&uid=room*&replace_description=x"), "Resource not found");
        fail(run("resourcedelete", "deleteresource", "resource", "domain=res.example&uid=room*"), "Resource not found");
        ok(run("resourcemodify", "modifyresource", "resource", "domain=res.example&uid=room1&replace_description=big"));
        String found = run("resourcesearch", "searchresource", "resource", "domain=res.example&srch_uid=room1");
        assertTrue(found.contains("description: big") && found.contains("icscalendar: ann@res.example:room1"), found);
        // Resources can also be looked up by their full DN.
        assertTrue(run("resourcesearch", "searchresource", "resource",
            "icsresourcedn=uid=room1,ou=People,o=res.example,o=example.com").contains("description: big"));
        ok(run("resourcedelete", "deleteresource", "resource", "domain=res.example&uid=room1"));
        fail(run("resourcedelete", "deleteresource", "resource", "domain=res.example&uid=room1"), "Resource not found");
    }

    @Test
    void domains() throws Exception {
        login();
        domain("dom.example");
        // An empty filter lists every domain, including the new one.
        assertTrue(run("domainsearch", "searchdomain", "domain", "").contains("dn: o=dom.example,o=example.com"));
        fail(run("domaincreate", "createdomain", "domain", "domain=dom.example"), "already exists");
        // A name with characters such as "_" and "!" is refused as an invalid value.
        fail(run("domaincreate", "createdomain", "domain", "domain=bad_domain!"), "Invalid value");
        ok(run("domainmodify", "modifydomain", "domain", "domain=dom.example&replace_description=changed"));
        assertTrue(run("domainsearch", "searchdomain", "domain", "domain=dom.example").contains("description: changed"));

        ok(run("usercreate", "createuser", "user", "domain=dom.example&add_uid=gone&add_sn=Gone&add_services=mail"));
        // Deleting only the mail service marks the domain's mail status as deleted rather than
        // removing the entry.
        ok(run("domaindelete", "deletedomain", "domain", "domain=dom.example&delete_services=mail"));
        assertTrue(run("domainsearch", "searchdomain", "domain", "domain=dom.example").contains("maildomainstatus: deleted"));
        // A non-numeric purge grace is rejected with a message naming the parameter.
        fail(run("domainpurge", "purgedomain", "domain", "domain=dom.example&purgegrace=soon"), "purgegrace");
        // the mail store marks a purged mailbox "removed"; purge then drops the entry and,
        // with no mail entries left, the domain's mail services
        TestServers.directory().modify("uid=gone,ou=People,o=dom.example,o=example.com",
            new Modification(ModificationType.REPLACE, "mailuserstatus", "removed"));
        // A grace of 0 makes the marked entries eligible for purging at once.
        ok(run("domainpurge", "purgedomain", "domain", "domain=dom.example&services=mail&purgegrace=0"));
        assertNull(TestServers.directory().getEntry("uid=gone,ou=People,o=dom.example,o=example.com"));
        assertFalse(run("domainsearch", "searchdomain", "domain", "domain=dom.example").contains("DomainMailService"));

        // A full delete removes the domain, so a later search reports "No such domain".
        ok(run("domaindelete", "deletedomain", "domain", "domain=dom.example"));
        fail(run("domainsearch", "searchdomain", "domain", "domain=dom.example"), "No such domain");
    }

    @Test
    void admins() throws Exception {
        login();
        domain("adm.example");
        ok(run("usercreate", "createuser", "user", "domain=adm.example&add_uid=boss&add_sn=Boss"));
        // The user must exist in the domain before being made an admin.
        ok(run("adminadd", "addadmin", "admin", "domain=adm.example&uid=boss"));
        // Granting admin twice, or to an unknown uid, fails.
        fail(run("adminadd", "addadmin", "admin", "domain=adm.example&uid=boss"), "already holds");
        fail(run("adminadd", "addadmin", "admin", "domain=adm.example&uid=ghost"), "not found");
        assertTrue(run("adminsearch", "searchadmin", "admin", "domain=adm.example").contains("uid=boss,ou=People,o=adm.example"));
        ok(run("adminremove", "removeadmin", "admin", "domain=adm.example&uid=boss"));
        // Removing an admin role the user no longer holds fails.
        fail(run("adminremove", "removeadmin", "admin", "domain=adm.example&uid=boss"), "does not hold");
        assertTrue(run("adminsearch", "searchadmin", "admin", "domain=adm.example").contains("No users match"));
    }

    @Test
    void businessOrganisationsPackagesAndRoles() throws Exception {
        login();
        // A plain organization added straight to the directory lacks sunDelegatedOrganization, so
        // the filtered search below must leave it out.
        TestServers.directory().add("dn: o=plain,o=example.com", "objectClass: organization", "o: plain");
        // The business organization's preferred domain acme.example is used below to address it by
        // domain name.
        ok(run("businessorgcreate", "createbusinessorg", "businessorg", "domain=example.com&add_o=acme&add_sunorgtype=full"
            + "&add_sunpreferreddomain=acme.example&add_services=mail&add_preferredmailhost=mail.acme.example"));
        String acme = "o=acme,o=example.com";
        // Business organizations are modified by DN; the stored value is shown by search as
        // basic:5.
        ok(run("businessorgmodify", "modifybusinessorg", "businessorg", "domain=acme.example&dn=" + acme + "&replace_sunavailableservices=basic:5:-1"));
        assertTrue(run("businessorgsearch", "searchbusinessorg", "businessorg", "borgdn=" + acme).contains("sunavailableservices: basic:5"));
        // The domain parameter here takes a DN rather than a domain name.
        String orgs = run("businessorgsearch", "searchbusinessorg", "businessorg", "domain=o=example.com&srch_objectclass=sunDelegatedOrganization");
        assertTrue(orgs.contains("dn: " + acme) && !orgs.contains("o=plain,"), orgs);
        ok(run("providerorgmodify", "modifyproviderorg", "providerorg", "dn=o=example.com&replace_description=provider"));
        // Service packages are listed with their names as dn lines, together with their attributes
        // such as mailQuota.
        String packages = run("servicepackagesearch", "searchservicepackage", "servicepackage", "domain=o=example.com&srch_spnames=*");
        assertTrue(packages.contains("dn: basic") && packages.contains("dn: premium") && packages.contains("mailQuota: 10000000"), packages);

        // A user created in acme.example lands under the organization's DN, which the role string
        // below relies on.
        ok(run("usercreate", "createuser", "user", "domain=acme.example&add_uid=pat&add_sn=Pat"));
        String role = "dn=uid=pat,ou=People," + acme + "&nsroledn=cn=Organization Admin Role," + acme;
        ok(run("useraddrole", "adduserrole", "user", role));
        assertTrue(run("usergetrole", "getuserrole", "user", "domain=acme.example&uid=pat").contains("nsrole: cn=Organization Admin Role"));
        ok(run("userremoverole", "removeuserrole", "user", role));
        // Removing a role that is no longer held fails with "Role not found".
        fail(run("userremoverole", "removeuserrole", "user", role), "Role not found");
        assertFalse(run("usergetrole", "getuserrole", "user", "domain=acme.example&uid=pat").contains("nsrole:"));
        // Two nsroledn values in one request add both roles.
        ok(run("useraddrole", "adduserrole", "user", role + "&nsroledn=cn=Organization Admin Role,o=example.com"));
        String roles = run("usergetrole", "getuserrole", "user", "domain=acme.example&uid=pat");
        assertTrue(roles.contains("nsrole: cn=Organization Admin Role," + acme) && roles.contains("nsrole: cn=Organization Admin Role,o=example.com"), roles);

        ok(run("businessorgdelete", "deletebusinessorg", "businessorg", "dn=" + acme));
        // After deletion, a search by the organization's DN fails with "not found".
        fail(run("businessorgsearch", "searchbusinessorg", "businessorg", "borgdn=" + acme), "not found");
    }
}
