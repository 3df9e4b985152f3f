/*
 * Drives the console's advanced search for users, groups, calendar resources, organizations and
 * service packages through real form posts. Each test checks the results against the returned HTML
 * and against the in-process directory. A one-time setup creates two organizations, two users, two
 * groups and two calendar resources. Each test opens the search with a fresh client and runs a
 * search that finds nothing and one that matches. It then goes on to preferences, properties,
 * package assignment, allocation or deletion from the result page. Helpers find rows and row
 * indexes in page bodies with regular expressions.
 */
package com.sun.comm.da;

import static com.sun.comm.da.ConsoleClient.assertPage;
import static com.sun.comm.da.ConsoleClient.without;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAGroup;
import com.sun.comm.jdapi.DAUser;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.comm.cli.server.TestServers;

/** The console's advanced search of each kind over HTTP, against the command server and directory in-process. */
class AdvancedSearchTest {

    /**
     * Prefix of every field and command name on the AdvancedSearch page.
     */
    static final String P = "AdvancedSearch.";
    /**
     * The first organization made in setup; the users and groups are created only in it.
     */
    static final String ORG = "o=advsorg1,o=example.com";

    @BeforeAll
    static void entries() throws Exception {
        // Starts the test servers and the embedded console once per JVM, so the connection below
        // has a command server to reach.
        new ConsoleClient();
        DAConnection c = DAConnection.authenticate("127.0.0.1", TestServers.serverPort(), "admin", "password", "example.com", false);
        for (int i = 1; i <= 2; i++) {
            DABusinessOrganization bo = new DABusinessOrganization();
            bo.addAttributeValue("o", "advsorg" + i);
            bo.addAttributeValue("sunpreferreddomain", "advsorg" + i + ".com");
            bo.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE, "full");
            bo.addAttribute("services", new String[] {"mail", "cal"});
            bo.addAttributeValue("preferredmailhost", "127.0.0.1");
            // Each organization gets 5 each of basic and premium. The allocation wizard test adds
            // 3 basic to advsorg2, so its entry should then read basic:8.
            bo.addAttribute("sunavailableservices", new String[] {"basic:5", "premium:5"});
            c.getLoginOrganization().createBusinessOrganization(bo);
        }
        // Looked up after the loop, so this is the advsorg1 entry just created.
        DABusinessOrganization org = c.getBusinessOrganization(ORG);
        for (int i = 1; i <= 2; i++) {
            DAUser u = new DAUser();
            u.setAttributeValues(DAConstants.UID, "advsu" + i);
            u.setFirstName("Advs");
            u.setLastName("User" + i);
            u.setAttributeValues("userpassword", "password");
            u.setAttributeValues("mail", "advsu" + i + "@advsorg1.com");
            org.createUser(u);
            DAGroup g = new DAGroup();
            g.setAttributeValues(DAConstants.FULL_NAME, "advsgroup" + i);
            g.setAttributeValues("mail", "advsgroup" + i + "@advsorg1.com");
            org.createGroup(g);
            // Calendar resources are added straight to the directory under the top-level People
            // container rather than in an organization. For that reason their deletion posts no
            // organisation DN.
            TestServers.directory().add("dn: uid=advsres" + i + ",ou=People,o=example.com", "objectClass: top",
                "objectClass: icsCalendarResource", "uid: advsres" + i, "cn: advsres" + i);
        }
        c.close();
    }

    /** Logs in as the top-level admin, opens the advanced search and picks the search kind. */
    static HttpResponse<String> open(ConsoleClient console, String kind) throws Exception {
        HttpResponse<String> page = console.submit(console.login("admin", "password"),
            "Organizations.HeaderPageletContainerView.AdvancedSearchHREF");
        assertPage("AdvancedSearch", page);
        // The search kind goes in SearchTypeMenu. These tests use 0 for users, 1 for
        // organizations, 2 for service packages, 3 for calendar resources and 4 for groups.
        return console.submit(page, P + "SearchModeHref", P + "SearchTypeMenu", kind);
    }

    /** Searches with one criterion: filter row 1 of the kind's section contains the value. */
    static HttpResponse<String> search(ConsoleClient console, HttpResponse<String> page, String f, String key, String value)
            throws Exception {
        // Posts one contains filter in row 1 of the section named by f (U, G, R, O or SP), with
        // all criteria required. The two SP filter modes are posted as none with every search.
        HttpResponse<String> result = console.submit(page, P + "SearchButton", P + "MatchingOption", "all",
            P + f + "Filter1Key", key, P + f + "Filter1Mode", "contains", P + f + "Filter1Value", value,
            P + "SPFilter4Mode", "none", P + "SPFilter5Mode", "none");
        assertPage("AdvancedSearch", result);
        return result;
    }

    static long count(HttpResponse<String> page, String regex) {
        // Counts non-overlapping matches of the regex in the body. With a regex on a row's hidden
        // link value, that gives one match per result row.
        return Pattern.compile(regex).matcher(page.body()).results().count();
    }

    /** Sets 10 rows per page of a result table, as its preferences pagelet does; the pagelet shows it. */
    static HttpResponse<String> rows(ConsoleClient console, HttpResponse<String> page, String table) throws Exception {
        String t = P + table + ".";
        // The page's own hidden preference field is renamed first, so the posted 10 is the only
        // value of that name.
        HttpResponse<String> prefs = console.submit(without(page, t + "PreferencesHiddenField"), t + "PreferencesHref",
            t + "PreferencesHiddenField", "10");
        // Matches only when option 10 is the one marked selected in the rows menu, with any number
        // of plain options before it.
        assertEquals(1L, count(prefs, t + "PreferencesView.MaxRowsMenu\">(<option value=\"\\d+\">\\d+</option>)*<option value=\"10\" selected>"));
        return prefs;
    }

    /**
     * Deletes the result row of an entry. The page carries the organisation it was opened in (from inside an
     * organisation its DN, else none: the field is then left out of the post).
     */
    static HttpResponse<String> delete(ConsoleClient console, HttpResponse<String> page, String table, String rdn, String org)
            throws Exception {
        // Takes the tiled row index from a hidden link whose value starts with the RDN and a
        // comma. For example, [1].UserHref value="uid=advsu1,... gives index 1.
        Matcher row = Pattern.compile("\\[(\\d+)\\]\\.\\w+Href\" value=\"" + rdn + ",").matcher(page.body());
        assertTrue(row.find(), page.body());
        String t = P + table + ".";
        // The page's HiddenOrganizationDN is renamed to "-". With an org, the DN is posted under
        // the real field name. With null, the text null is posted under "-", so no organisation DN
        // reaches the page.
        HttpResponse<String> deleted = console.submit(without(page, P + "HiddenOrganizationDN"), t + "DeleteButton",
            t + "ActionTable.SelectionCheckbox" + row.group(1), "true", org == null ? "-" : P + "HiddenOrganizationDN", String.valueOf(org));
        assertPage("AdvancedSearch", deleted);
        return deleted;
    }

    /** Saves a properties page opened from the results with its description changed; the page says it saved. */
    static void save(ConsoleClient console, HttpResponse<String> props, String page, String bundle) throws Exception {
        assertPage(page, props);
        // The description is set to advs, the value the tests then look for in the directory.
        HttpResponse<String> saved = UsersTest.press(console, props, page + ".SubmitButton", page + ".DescriptionValue", "advs");
        assertTrue(saved.body().contains(ConsoleClient.TEXT.getString(bundle + ".alertSavedSuccessfuly")), saved.body());
    }

    static int entries(String filter) throws Exception {
        // Counts entries in the whole o=example.com subtree that match an LDAP filter, independent
        // of what the console shows.
        return TestServers.directory().search("o=example.com", com.unboundid.ldap.sdk.SearchScope.SUB, filter).getEntryCount();
    }

    @Test
    void users() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> page = open(console, "0");
        String row = "UserTiledView\\[\\d+\\]\\.UserHref\" value=\"uid=advsu";
        // A value that no user's cn contains gives zero rows, while the test expects both setup
        // users to match "advs user".
        assertEquals(0L, count(search(console, page, "U", "cn", "advs nobody"), row));
        HttpResponse<String> found = search(console, page, "U", "cn", "advs user");
        assertEquals(2L, count(found, row), found.body());
        HttpResponse<String> prefs = rows(console, found, "UserTableView");
        assertEquals(2L, count(prefs, row));
        // Command "-" presses nothing. Posting the first row's link field with advsu2's DN leads
        // to that user's properties page.
        HttpResponse<String> props = console.submit(prefs, "-", P + "UserTableView.UserTiledView[0].UserHref", "uid=advsu2,ou=People," + ORG);
        assertPage("UserProperties", props);
        assertTrue(props.body().contains("<h1>Advs User2"), props.body());
        save(console, props, "UserProperties", "userproperties");
        assertEquals(1, entries("(&(uid=advsu2)(description=advs))"));
        String t = P + "UserTableView.", s = "AssignSrvPkgsToUsers.";
        // Assigning starts from the preferences page with both rows ticked. The organisation DN is
        // posted explicitly because this search was opened at top level.
        HttpResponse<String> assign = console.submit(without(prefs, P + "HiddenOrganizationDN"), t + "AssignButton",
            t + "ActionTable.SelectionCheckbox0", "true", t + "ActionTable.SelectionCheckbox1", "true", P + "HiddenOrganizationDN", ORG);
        assertPage("AssignSrvPkgsToUsers", assign);
        assertPage("UserList", console.submit(assign, s + "AssignServicePackagesButton", s + "AssignSrvPkgsToUsersTableView.ActionTable.SelectionCheckbox"
            + ServicePackagesTest.row(assign, "SPName", "premium"), "true"));
        // Both selected users now carry premium in inetcos.
        assertEquals(2, entries("(&(uid=advsu*)(inetcos=premium))"));
        // Deleting advsu1 from the earlier preferences page leaves one row; the directory still
        // holds advsu2 only.
        assertEquals(1L, count(delete(console, prefs, "UserTableView", "uid=advsu1", ORG), row));
        assertEquals(0, entries("(uid=advsu1)"));
        assertEquals(1, entries("(uid=advsu2)"));
    }

    @Test
    void usersInsideOrganisation() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // Opening advsorg1 from the organization list first means the search page carries that
        // organisation's DN itself, so the assignment below posts no DN.
        HttpResponse<String> list = UsersTest.click(console, console.login("admin", "password"), "NameHref", "advsorg1");
        HttpResponse<String> page = console.submit(list, "UserList.HeaderPageletContainerView.AdvancedSearchHREF");
        assertPage("AdvancedSearch", page);
        HttpResponse<String> found = search(console, page, "U", "cn", "advs user");
        String t = P + "UserTableView.";
        HttpResponse<String> assign = console.submit(found, t + "AssignButton", t + "ActionTable.SelectionCheckbox0", "true");
        HttpResponse<String> users = console.submit(assign, "AssignSrvPkgsToUsers.AssignServicePackagesButton",
            "AssignSrvPkgsToUsers.AssignSrvPkgsToUsersTableView.ActionTable.SelectionCheckbox" + ServicePackagesTest.row(assign, "SPName", "basic"), "true");
        assertPage("UserList", users);
        // After the assignment the console shows the organisation's user list, which must not
        // include the top-level admin.
        assertFalse(UsersTest.uids(users).contains("admin"), users.body());
    }

    @Test
    void groups() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // Group search uses kind 4 and filter section G.
        HttpResponse<String> page = open(console, "4");
        String row = "GroupTiledView\\[\\d+\\]\\.GroupHref\" value=\"cn=advsgroup";
        assertEquals(0L, count(search(console, page, "G", "cn", "advsnone"), row));
        HttpResponse<String> found = search(console, page, "G", "cn", "advsgroup");
        assertEquals(2L, count(found, row), found.body());
        // Groups are stored under ou=Group of the organization.
        HttpResponse<String> props = console.submit(found, "-", P + "GroupTableView.GroupTiledView[0].GroupHref", "cn=advsgroup2,ou=Group," + ORG);
        save(console, props, "GroupProperties", "groupproperties");
        assertEquals(1, entries("(&(cn=advsgroup2)(description=advs))"));
        // Deletes from the page set to 10 rows, then expects one group row to remain.
        assertEquals(1L, count(delete(console, rows(console, found, "GroupTableView"), "GroupTableView", "cn=advsgroup1", ORG), row));
        assertEquals(0, entries("(cn=advsgroup1)"));
    }

    @Test
    void calendarResources() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // Calendar resource search uses kind 3 and filter section R.
        HttpResponse<String> page = open(console, "3");
        String row = "ResourceTiledView\\[\\d+\\]\\.ResourceHref\" value=\"uid=advsres";
        assertEquals(0L, count(search(console, page, "R", "cn", "advsnone"), row));
        HttpResponse<String> found = search(console, page, "R", "cn", "advsres");
        assertEquals(2L, count(found, row), found.body());
        HttpResponse<String> props = console.submit(found, "-", P + "ResourceTableView.ResourceTiledView[0].ResourceHref", "uid=advsres2,ou=People,o=example.com");
        save(console, props, "CalendarResourceProperties", "rsrcproperties");
        assertEquals(1, entries("(&(uid=advsres2)(description=advs))"));
        // The resources lie outside any organization, so the delete passes null and posts no
        // organisation DN.
        assertEquals(1L, count(delete(console, rows(console, found, "ResourceTableView"), "ResourceTableView", "uid=advsres1", null), row));
        assertEquals(0, entries("(uid=advsres1)"));
    }

    @Test
    void organizations() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> page = open(console, "1");
        // Organization rows have no tiled index in their link name.
        String row = "OrganizationTableView.OrgHref\" value=\"o=advsorg";
        assertEquals(0L, count(search(console, page, "O", "o", "advsnone"), row));
        HttpResponse<String> found = search(console, page, "O", "o", "advsorg");
        assertEquals(2L, count(found, row), found.body());
        HttpResponse<String> prefs = rows(console, found, "OrganizationTableView");
        assertEquals(2L, count(prefs, row));
        // Posting OrgHref with the organization's DN opens its properties page.
        HttpResponse<String> props = console.submit(prefs, "-", P + "OrganizationTableView.OrgHref", ORG);
        assertPage("OrgProperties", props);
        assertTrue(props.body().contains("<h1>advsorg1"), props.body());
    }

    @Test
    void servicePackagesAllocateWizard() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // Searches service packages for basic, ticks its row and presses the allocate command.
        // That response is unused; the wizard window is opened by class name next.
        HttpResponse<String> found = search(console, open(console, "2"), "SP", "pkgname", "basic");
        String t = P + "ServicePackageTableView.";
        console.submit(found, t + "PkgsAllocateWizard", t + "ActionTable.SelectionCheckbox" + ServicePackagesTest.row(found, "SPName", "basic"), "true");
        HttpResponse<String> w = ServicePackagesTest.wizard(console, found, "com.sun.comm.da.view.servicepackage.allocate.WizardImplementation");
        // Page 1 takes option1. The sub page then searches organizations for advsorg2 and ticks
        // row 0, its only hit.
        w = ServicePackagesTest.next(console, w, "WizardWindow.WizardPage1.Options", "option1");
        w = console.submit(w, "WizardWindow.WizardSubPage.OrgSearchButton", "WizardWindow.WizardSubPage.OrgSearchFilterValue", "advsorg2");
        w = ServicePackagesTest.next(console, w, "WizardWindow.WizardSubPage.OrgListActionTable.SelectionCheckbox0", "true");
        String quantity = ServicePackagesTest.tile(w, "QSPName", "basic") + "QTextField";
        // Finishing with quantity 3 for basic returns to the advanced search. The directory then
        // holds basic:8 for advsorg2: the 5 from setup plus 3.
        assertPage("AdvancedSearch", console.submit(w, "x", "jato.wizardButton", "finish", quantity, "3"));
        assertEquals(1, entries("(&(o=advsorg2)(sunavailableservices=basic:8))"));
    }

    @Test
    void servicePackages() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> page = open(console, "2");
        String row = "SPName\" value=\"(basic|premium)";
        assertEquals(0L, count(search(console, page, "SP", "pkgname", "advsnone"), row));
        // The letter i occurs in both basic and premium, so both packages match.
        HttpResponse<String> found = search(console, page, "SP", "pkgname", "i");
        assertEquals(2L, count(found, row), found.body());
        assertEquals(2L, count(rows(console, found, "ServicePackageTableView"), row));
    }
}
