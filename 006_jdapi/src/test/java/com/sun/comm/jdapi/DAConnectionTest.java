/*
 * Exercises the directory client API end to end. A one-time setup starts the test servers, seeds a
 * provider organization and logs in as admin, keeping the connection and provider org in static
 * fields that every test shares. Helpers create business organizations and users through the API,
 * read them back from the server, and build single-attribute subtree searches. Nothing resets the
 * directory between tests, so each test uses its own organization names.
 */
package com.sun.comm.jdapi;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import sun.comm.cli.server.TestServers;

/** The client API against the command server (embedded Jetty) and the seed directory, as the console uses it. */
class DAConnectionTest {

    static final String ISP = "o=isp,o=example.com";
    static DAConnection conn;
    static DAProviderOrganization isp;

    @BeforeAll
    static void start() throws Exception {
        TestServers.start();
        // The provider entry names itself as sunBusinessOrgBase, and organisations() expects acme
        // to be created at o=acme,o=isp,o=example.com, directly beneath it.
        TestServers.directory().add("dn: " + ISP, "objectClass: top", "objectClass: organization",
                "objectClass: sunManagedProvider", "o: isp", "sunBusinessOrgBase: " + ISP);
        conn = login("password");
        isp = conn.getProviderOrganization(ISP);
    }

    static DAConnection login(String password) throws DAException {
        // The host is loopback and the port is whatever TestServers reports, so the test does not
        // depend on a fixed port.
        return DAConnection.authenticate("127.0.0.1", TestServers.serverPort(), "admin", password, "example.com", false);
    }

    static DABusinessOrganization newOrg(String name) throws DAException {
        DABusinessOrganization bo = new DABusinessOrganization();
        bo.addAttributeValue("o", name);
        bo.addAttributeValue("sunpreferreddomain", name + ".com");
        bo.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE, "full");
        bo.addAttribute("services", new String[] {"mail", "cal"});
        bo.addAttributeValue("preferredmailhost", "127.0.0.1");
        isp.createBusinessOrganization(bo);
        // Re-reads the organization by DN so callers work with the stored copy; for example,
        // newOrg("gamma") gives DN o=gamma,o=isp,o=example.com and preferred domain gamma.com.
        return conn.getBusinessOrganization(bo.getDN());
    }

    static DASearchConstraint where(String attr, String value) {
        // The HashMap copy gives a mutable map, since Map.of returns an immutable one.
        return new DASearchConstraint("", DASearchConstraint.SUBTREE_SCOPE, new HashMap<>(Map.of(attr, value)));
    }

    static DAObject first(DASearchResults r) throws DAException {
        // An empty result fails the calling test at this assertion.
        assertTrue(r.hasMoreElements());
        return (DAObject) r.nextElement();
    }

    static DAUser newUser(DABusinessOrganization org, String uid) throws DAException {
        DAUser u = new DAUser();
        u.setAttributeValues(DAConstants.UID, uid);
        u.setFirstName("Jo");
        u.setLastName("Doe");
        u.setAttributeValues("userpassword", "secret");
        u.setAttributeValues("mail", uid + "@" + org.getFirstValue("sunpreferreddomain"));
        org.createUser(u);
        return (DAUser) first(org.searchUsers(where(DAConstants.UID, uid)));
    }

    @Test
    void login() throws Exception {
        assertEquals("uid=admin,ou=People,o=example.com", conn.getLoggedInUser().getDN());
        assertTrue(conn.getRoles()[0].isTopLevelAdmin());
        assertEquals("o=example.com", conn.getLoginOrganization().getDN());
        // The overload without a domain must still resolve the same admin account.
        DAConnection byLogin = DAConnection.authenticate("127.0.0.1", TestServers.serverPort(), "admin", "password", false);
        assertEquals("admin", byLogin.getLoggedInUser().getUId());
        byLogin.close();
        assertThrows(DAException.class, () -> login("wrong"));
    }

    @Test
    void organisations() throws Exception {
        DABusinessOrganization acme = newOrg("acme");
        assertEquals("o=acme," + ISP, acme.getDN());
        assertEquals(ISP, conn.getParentProviderOrg(acme.getDN()).getDN());
        assertTrue(java.util.Arrays.stream(conn.getBusinessOrganization()).anyMatch(o -> o.getDN().equals(acme.getDN())));
        assertEquals(acme.getDN(), first(isp.searchOrganization(where("o", "acme"))).getDN());
        acme.setAttributeValues("description", "Acme Inc");
        conn.modifyBusinessOrganization(acme);
        assertEquals("Acme Inc", conn.getBusinessOrganization(acme.getDN()).getFirstValue("description"));
        isp.setAttributeValues("description", "Provider");
        conn.modifyProviderOrganization(isp);
        assertEquals("Provider", conn.getProviderOrganization(ISP).getFirstValue("description"));
        isp.deleteBusinessOrganization(acme.getDN());
        // After deletion, fetching the organization by its DN is expected to throw rather than
        // return an object.
        assertThrows(DAException.class, () -> conn.getBusinessOrganization(acme.getDN()));
    }

    @Test
    void usersGroupsResources() throws Exception {
        DABusinessOrganization org = newOrg("beta");
        DAUser u = newUser(org, "jdoe");
        // A second user with the same uid in the same organization must be rejected.
        assertThrows(DAException.class, () -> newUser(org, "jdoe"));
        u.setAttributeValues("telephonenumber", "123");
        org.modifyUser(u);
        assertEquals("123", conn.getUser(u.getDN()).getFirstValue("telephonenumber"));
        org.assignAdminRole(u);
        DARole[] roles = conn.getUser(u.getDN()).getRoles();
        assertTrue(roles[0].isOrgAdmin());
        // removeRoles is applied to a freshly read copy of the user; once every role is removed,
        // getRoles is expected to return null rather than an empty array.
        u = conn.getUser(u.getDN());
        u.removeRoles(roles);
        assertNull(conn.getUser(u.getDN()).getRoles());

        DAGroup g = new DAGroup();
        g.setAttributeValues(DAConstants.FULL_NAME, "staff");
        g.setAttributeValues("mail", "staff@beta.com");
        g.addStaticMembers(new String[] {u.getDN()});
        org.createGroup(g);
        // Static members go in and come back as DNs.
        assertArrayEquals(new String[] {u.getDN()}, conn.getGroup(g.getDN()).getStaticMembers());
        g = (DAGroup) first(org.searchGroups(where("cn", "staff")));
        g.setAttributeValues("description", "Staff");
        org.modifyGroup(g);
        assertEquals("Staff", conn.getGroup(g.getDN()).getFirstValue("description"));
        org.deleteGroup(g);
        assertFalse(org.searchGroups(where("cn", "staff")).hasMoreElements());

        DAResource r = new DAResource();
        r.setUId("room1");
        r.setName("Room 1");
        r.setMail("room1@beta.com");
        r.setCalendar("room1");
        org.createResource(r);
        // The search result is used only for its DN; the full resource is then fetched with
        // getResource.
        r = conn.getResource(first(org.searchResources(where(DAConstants.UID, "room1"))).getDN());
        r.setDescription("Big room");
        org.modifyResource(r);
        assertEquals("Big room", conn.getResource(r.getDN()).getDescription());
        org.deleteResource(r);
        assertFalse(org.searchResources(where(DAConstants.UID, "room1")).hasMoreElements());

        // The user is deleted last, after the group that listed it as a member is already gone.
        org.deleteUser(u);
        assertFalse(org.searchUsers(where(DAConstants.UID, "jdoe")).hasMoreElements());
    }

    @Test
    void servicePackages() throws Exception {
        DAServicePackage[] all = conn.getAllServicePackages();
        // The seed data must hold exactly three packages, and only premium has message storage
        // above 50000000.
        assertEquals(3, all.length);
        DASpSearch bigMail = new DASpSearch();
        bigMail.compareMsgStorage(DASpSearchItem.GT, 50000000);
        DAServicePackage[] big = conn.getAllServicePackages(bigMail);
        assertEquals("premium", big[0].getName());
        assertEquals(1, big.length);

        DABusinessOrganization org = newOrg("gamma");
        org.assignServicePackages(new HashMap<>(Map.of("basic", 5)));
        // The assignment is written with modifyBusinessOrganization, and the org is re-read before
        // its package names are checked.
        conn.modifyBusinessOrganization(org);
        org = conn.getBusinessOrganization(org.getDN());
        assertArrayEquals(new String[] {"basic"}, org.getServicePackageNames());
        DAUser u = newUser(org, "pkg");
        u.assignServicePackages(new String[] {"basic"});
        org.modifyUser(u);
        assertArrayEquals(new String[] {"basic"}, conn.getUser(u.getDN()).getServicePackageNames());
        // Assigning basic to one user is expected to bring the org's current count for that
        // package to 1.
        assertEquals(1, conn.getBusinessOrganization(org.getDN()).getCurrentServicePackages()[0].getCurrentCount());
    }
}
