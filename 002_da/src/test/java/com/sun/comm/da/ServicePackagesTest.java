/*
 * Exercises the console's service package pages over HTTP and checks the stored directory entries
 * as LDIF text. Tests that need an organisation build their own under a distinct name, by posting
 * form-encoded tasks straight to the command server after an auth task, all through one
 * cookie-keeping client. Rows are found by matching a hidden field's value to get the row's tile
 * prefix or number, which is then glued onto checkbox and text field names. Wizards are opened
 * from a page's link and advanced by next, which sends the wizard button along with the step's
 * fields.
 */
package com.sun.comm.da;

import static com.sun.comm.da.ConsoleClient.TEXT;
import static com.sun.comm.da.ConsoleClient.assertPage;
import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import sun.comm.cli.server.TestServers;

/** The console's service package jobs over HTTP, against the command server and directory in-process. */
class ServicePackagesTest {

    /**
     * Shared by every cli call, so the auth task and the tasks after it go through the same cookie
     * store.
     */
    private static final HttpClient CLI = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    /** Runs a command server task (fixtures only), as the client API sends it. */
    static String cli(String servlet, String body) throws Exception {
        // POSTs the body to /commcli/<servlet> on the test server's port, with a form content type
        // and a CLI user agent.
        String out = CLI.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + TestServers.serverPort() + "/commcli/" + servlet))
            .header("Content-Type", "application/x-www-form-urlencoded").header("User-Agent", "CLI/1.0")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
        // Every task reply must start with "OK"; otherwise the test fails and shows the reply.
        assertTrue(out.startsWith("OK"), out);
        return out;
    }

    /** An organisation o=name with basic:5, premium:2 and team:3, users name1, name2 and groups gname1, gname2. */
    static void org(String name) throws Exception {
        // The instance is never used; only its construction matters here.
        new ConsoleClient();
        // Must run before the other tasks, which rely on the same client.
        cli("auth", "domain=example.com&username=admin&password=password&charsetenc=UTF-8");
        // Repeating add_sunavailableservices stores three package:count values. The preferred
        // domain name.example is the domain that the user and group tasks below name.
        cli("businessorgcreate", "task=createbusinessorg&objecttype=businessorg&domain=example.com&add_o=" + name
            + "&add_sunorgtype=full&add_sunpreferreddomain=" + name + ".example&add_services=mail&add_preferredmailhost=127.0.0.1"
            + "&add_sunavailableservices=basic:5&add_sunavailableservices=premium:2&add_sunavailableservices=team:3");
        // Each user name1 and name2 gets a group g<user> whose unique member is that user.
        for (String u : new String[] {name + "1", name + "2"}) {
            cli("usercreate", "task=createuser&objecttype=user&domain=" + name + ".example&add_uid=" + u + "&add_sn=" + u);
            cli("groupcreate", "task=creategroup&objecttype=group&domain=" + name + ".example&add_cn=g" + u + "&add_uniquemember=" + u);
        }
    }

    static String entry(String dn) throws Exception {
        // Returned as LDIF text, so tests can look for substrings such as "basic:7" or "inetcos:
        // team".
        return TestServers.directory().getEntry(dn).toLDIFString();
    }

    /** The qualified tile prefix ("Page.View[n].") of the row whose field has the value. */
    static String tile(HttpResponse<String> page, String field, String value) {
        // For example, name="OrganizationPackages.SPTableView[1].SPName" value="basic" yields
        // "OrganizationPackages.SPTableView[1].". The value is quoted; the field name is not.
        Matcher m = Pattern.compile("name=\"([^\"]*\\[\\d+\\]\\.)" + field + "\" value=\"" + Pattern.quote(value) + "\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        return m.group(1);
    }

    /** Presses a command with its value (links and tabs): the unknown command "x" adds nothing. */
    static HttpResponse<String> click(ConsoleClient c, HttpResponse<String> page, String command, String value) throws Exception {
        return c.submit(page, "x", command, value);
    }

    /** Logs in as the top-level admin and opens the organisation's tab. */
    static HttpResponse<String> orgTab(ConsoleClient c, String org, String tab) throws Exception {
        HttpResponse<String> orgs = c.login("admin", "password");
        // Opens the organisation from the list, then the tab whose value is given. The tests use
        // "13" for packages and "15" for groups.
        HttpResponse<String> users = click(c, orgs, tile(orgs, "OrgDN", "o=" + org + ",o=example.com") + "NameHref", org);
        return click(c, users, "UserList.HeaderPageletContainerView.Tabs", tab);
    }

    /** Sends only the page session and the given fields, as the pages' scripts do. */
    static HttpResponse<String> script(ConsoleClient c, HttpResponse<String> page, String... fields) throws Exception {
        // The hidden jato.pageSession input must follow the form tag right after a newline. The
        // path after /da is kept.
        Matcher m = Pattern.compile("action=\"/da([^\"]*)\"[^>]*>\n<input type=\"hidden\" name=\"jato.pageSession\" value=\"([^\"]*)\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        StringBuilder q = new StringBuilder(m.group(1) + "?jato.pageSession=" + m.group(2));
        for (int i = 0; i < fields.length; i += 2) {
            // Values are URL-encoded but names are not. For example, fields ("X.PreferencesHref",
            // "1") give ...?jato.pageSession=...&X.PreferencesHref=1.
            q.append('&').append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return c.get(q.toString());
    }

    static void assertShows(String key, HttpResponse<String> page) {
        // The expected text is looked up by key in the TEXT bundle, so the check follows the
        // bundle's wording.
        assertTrue(page.body().contains(TEXT.getString(key)), page.body());
    }

    @Test
    void organisationUserAndGroupPackages() throws Exception {
        org("sporg");
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> pk = orgTab(c, "sporg", "13");
        assertPage("OrganizationPackages", pk);
        // Only checks that a premium row exists.
        tile(pk, "SPName", "premium");
        String basic = tile(pk, "SPName", "basic");
        // A non-number for basic's count is rejected with the bad-number alert.
        HttpResponse<String> bad = c.submit(pk, "OrganizationPackages.PageSaveButton", basic + "Text5", "many");
        assertShows("orgpackages.alert.badnumber", bad);
        // Delete with nothing selected just returns the packages page.
        HttpResponse<String> none = c.submit(bad, "OrganizationPackages.SPTableView.DeleteButton");
        assertPage("OrganizationPackages", none);
        HttpResponse<String> saved = c.submit(none, "OrganizationPackages.PageSaveButton", basic + "Text5", "7");
        assertShows("orgpackages.alert.success", saved);
        assertTrue(entry("o=sporg,o=example.com").contains("basic:7"));

        // Tab "17" opens the group packages. Saving team as 4 must leave basic:7 and the unchanged
        // premium:2 in place.
        HttpResponse<String> gpk = click(c, saved, "OrganizationPackages.HeaderPageletContainerView.Tabs", "17");
        HttpResponse<String> gsaved = c.submit(gpk, "OrganizationGroupPackages.PageSaveButton", tile(gpk, "SPName", "team") + "Text5", "4");
        assertShows("orgpackages.alert.success", gsaved);
        String org = entry("o=sporg,o=example.com");
        assertTrue(org.contains("team:4") && org.contains("basic:7") && org.contains("premium:2"), org);
    }

    @Test
    void providerWidePackagesPropertiesCompareAndPreferences() throws Exception {
        ConsoleClient c = new ConsoleClient();
        // Tab "2" on the organisation list opens the provider-wide package list.
        HttpResponse<String> all = click(c, c.login("admin", "password"), "Organizations.HeaderPageletContainerView.Tabs", "2");
        assertPage("SPOAllServicePackages", all);
        String t = "SPOAllServicePackages.SPOAllServicePackagesTableView.";
        HttpResponse<String> props = click(c, all, tile(all, "SPName", "basic") + "SpHref", "");
        assertPage("SpProperties", props);
        assertTrue(props.body().contains("<h1>basic" + TEXT.getString("servicepackages.properties.pageTitle")), props.body());

        // Compare with nothing selected stays on the list; with rows 0 and 2 checked, it opens the
        // compare page.
        assertPage("SPOAllServicePackages", c.submit(all, t + "ViewCompareButton"));
        HttpResponse<String> compare = c.submit(all, t + "ViewCompareButton", t + "ActionTable.SelectionCheckbox0", "true",
            t + "ActionTable.SelectionCheckbox2", "true");
        assertTrue(compare.body().contains("<h1>" + TEXT.getString("compare.title")), compare.body());
        assertPage("SPOAllServicePackages", c.submit(compare, "SpProperties.BackButton"));
        assertPage("CompareServicePackages", c.get("/DA/CompareServicePackages?arg0=basic&arg1=premium"));

        // The preference is set by script, and the page comes back with 2 selected.
        HttpResponse<String> pref = script(c, all, t + "PreferencesHref", "1", t + "PreferencesHiddenField", "2");
        assertTrue(pref.body().contains("<option value=\"2\" selected>"), pref.body());
        // Tab "19" lists group packages only, so team appears and basic does not.
        HttpResponse<String> groups = click(c, all, "SPOAllServicePackages.HeaderPageletContainerView.Tabs", "19");
        assertPage("SPOAllServicePackagesGroup", groups);
        tile(groups, "SPName", "team");
        assertFalse(groups.body().contains("value=\"basic\""), groups.body());
    }

    @Test
    void searchByMailQuotaWithoutValueShowsPage() throws Exception {
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> all = click(c, c.login("admin", "password"), "Organizations.HeaderPageletContainerView.Tabs", "2");
        // An empty mail quota search must still render the list.
        assertPage("SPOAllServicePackages", c.submit(all, "SPOAllServicePackages.SearchPrimaryButton",
            "SPOAllServicePackages.SearchMenu", "searchByMailQuota", "SPOAllServicePackages.SearchTextField", ""));
        // Searching ">2048" must leave premium out of the results.
        HttpResponse<String> big = c.submit(all, "SPOAllServicePackages.SearchPrimaryButton",
            "SPOAllServicePackages.SearchMenu", "searchByMailQuota", "SPOAllServicePackages.SearchTextField", ">2048");
        assertPage("SPOAllServicePackages", big);
        assertFalse(big.body().contains("value=\"premium\""), big.body());
    }

    @Test
    void propertiesAndCompareShowAttributes() throws Exception {
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> all = click(c, c.login("admin", "password"), "Organizations.HeaderPageletContainerView.Tabs", "2");
        HttpResponse<String> props = click(c, all, tile(all, "SPName", "basic") + "SpHref", "");
        String head = "<table>\n<tr><th>" + TEXT.getString("compare.property.property") + "</th><th>basic</th>";
        // DOTALL lets the pattern span lines. The mail section's table must have the property
        // header and a basic column, with a row showing 1000.
        assertTrue(props.body().matches("(?s).*<h2>mail</h2>\n" + head + "</tr>\n.*<tr><td>[^<]+</td><td>1000</td></tr>.*"), props.body());
        HttpResponse<String> compare = c.get("/DA/CompareServicePackages?arg0=basic&arg1=premium");
        // Comparing basic with premium adds a premium column, and a row must show 1000 beside
        // 10000.
        assertTrue(compare.body().matches("(?s).*" + head + "<th>premium</th></tr>\n.*<tr><td>[^<]+</td><td>1000</td><td>10000</td></tr>.*"),
            compare.body());
    }

    /** Opens the wizard window of the page's link for the wizard class. */
    static HttpResponse<String> wizard(ConsoleClient c, HttpResponse<String> page, String wizardClass) throws Exception {
        // The wizard class name is quoted, since it contains dots; "&amp;" is decoded before the
        // request.
        Matcher m = Pattern.compile("href=\"/da(/wizard/[^\"]*wizClassName=" + Pattern.quote(wizardClass) + "[^\"]*)\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        return c.get(m.group(1).replace("&amp;", "&"));
    }

    /** The tile number of the row whose field has the value. */
    static String row(HttpResponse<String> page, String field, String value) {
        // Strips the prefix down to its last index, so "X[2]." becomes "2".
        return tile(page, field, value).replaceAll(".*\\[(\\d+)\\]\\.$", "$1");
    }

    /** Presses the wizard's Next with the given fields. */
    static HttpResponse<String> next(ConsoleClient c, HttpResponse<String> page, String... fields) throws Exception {
        // The wizard button pair goes first and the step's fields follow; "x" as the command adds
        // nothing.
        String[] all = new String[fields.length + 2];
        all[0] = "jato.wizardButton";
        all[1] = "next";
        System.arraycopy(fields, 0, all, 2, fields.length);
        return c.submit(page, "x", all);
    }

    @Test
    void organisationPackagesWizardAllocatesPackagesAndCounts() throws Exception {
        org("spwiz");
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> orgs = c.login("admin", "password");
        // Selects spwiz in the list and presses the allocation wizard. The wizard link is then
        // taken from the list page itself.
        c.submit(orgs, "Organizations.OrgListTableView.AllocSPWizard",
            "Organizations.OrgListTableView.OrgListActionTable.SelectionCheckbox" + row(orgs, "OrgDN", "o=spwiz,o=example.com"), "true");
        HttpResponse<String> w = next(c, wizard(c, orgs, "com.sun.comm.da.view.organization.servicepackages.WizardImplementation"));
        // Next with no package chosen must show this message.
        assertTrue(w.body().contains("Must select at least one Service Package"), w.body());
        String box = "WizardWindow.WizardPage1.ServicePackages.SelectionCheckbox";
        // Checkbox numbers come from each package's row on the current step.
        w = next(c, w, box + row(w, "SPName", "basic"), "true", box + row(w, "SPName", "premium"), "true");
        w = next(c, w, "WizardWindow.WizardPage11.PreferredMailHostValue", "mail.spwiz.example");
        w = next(c, w, "WizardWindow.WizardPage12.CalendarHostValue", "cal.spwiz.example");
        // The summary step must echo premium's quantity of 4 and the mail host.
        w = next(c, w, tile(w, "QSPName", "basic") + "QTextField", "3", tile(w, "QSPName", "premium") + "QTextField", "4");
        assertTrue(w.body().contains("<h2>" + TEXT.getString("orgpackages.wizard.step3.text"))
            && w.body().matches("(?s).*\"text\">premium</span>.*\"text\">4</span>.*\"text\">mail.spwiz.example<.*"), w.body());
        assertPage("Organizations", click(c, w, "jato.wizardButton", "finish"));
        String org = entry("o=spwiz,o=example.com");
        // The chosen packages get their new counts; team keeps its count of 3 from org.
        assertTrue(org.contains("basic:3") && org.contains("premium:4") && org.contains("team:3")
            && org.contains("preferredmailhost: mail.spwiz.example"), org);
    }

    @Test
    void assignUsersAndGroupsToOrganisationPackages() throws Exception {
        org("spas");
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> pk = orgTab(c, "spas", "13");
        String t = "OrganizationPackages.SPTableView.";
        // Checking basic and pressing Assign opens the user assignment page, whose name search
        // lists the users.
        HttpResponse<String> as = c.submit(pk, t + "AssignButton", t + "ActionTable.SelectionCheckbox" + row(pk, "SPName", "basic"), "true");
        as = c.submit(as, "AssignUsersToPkgs.UserSearchPrimaryButton", "AssignUsersToPkgs.UserSearchMenu", "SEARCHBY_NAME");
        assertPage("OrganizationPackages", c.submit(as, "AssignUsersToPkgs.PageAssignButton",
            "AssignUsersToPkgs.AssignToPkgsTableView.ActionTable.SelectionCheckbox" + row(as, "UserID", "spas1"), "true"));
        // spas1 gets basic as its class of service, and the organisation's basic value becomes
        // "basic:5:1".
        assertTrue(entry("uid=spas1,ou=People,o=spas,o=example.com").contains("inetcos: basic"));
        assertTrue(entry("o=spas,o=example.com").contains("basic:5:1"));

        HttpResponse<String> gpk = click(c, pk, "OrganizationPackages.HeaderPageletContainerView.Tabs", "17");
        // Team's count is set to 1 before the group assignment.
        gpk = c.submit(gpk, "OrganizationGroupPackages.PageSaveButton", tile(gpk, "SPName", "team") + "Text5", "1");
        t = "OrganizationGroupPackages.SPGroupTableView.";
        HttpResponse<String> gas = c.submit(gpk, t + "AssignButton", t + "ActionTable.SelectionCheckbox" + row(gpk, "SPName", "team"), "true");
        gas = c.submit(gas, "AssignGroupsToPkgs.GroupSearchPrimaryButton", "AssignGroupsToPkgs.GroupSearchMenu", "SEARCHBY_NAME");
        String g = "AssignGroupsToPkgs.AssignGroupsToPkgsTableView.ActionTable.SelectionCheckbox";
        // Assigning both groups must raise the too-many-groups alert.
        HttpResponse<String> tooMany = c.submit(gas, "AssignGroupsToPkgs.PageAssignButton", g + "0", "true", g + "1", "true");
        assertShows("orgpackages.alert.toomanygroups", tooMany);
        // Row numbers come from the search result page; only gspas2 gets team, and gspas1 gets no
        // inetcos.
        c.submit(tooMany, "AssignGroupsToPkgs.PageAssignButton", g + row(gas, "GroupID", "gspas2"), "true");
        assertTrue(entry("cn=gspas2,ou=Group,o=spas,o=example.com").contains("inetcos: team"));
        assertFalse(entry("cn=gspas1,ou=Group,o=spas,o=example.com").contains("inetcos"));
    }

    @Test
    void allocateWizardAddsPackagesToSelectedOrganisations() throws Exception {
        org("spal");
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> all = click(c, c.login("admin", "password"), "Organizations.HeaderPageletContainerView.Tabs", "2");
        String t = "SPOAllServicePackages.SPOAllServicePackagesTableView.";
        // Checks basic in the provider-wide list and presses the allocation wizard, whose link is
        // then taken from that list.
        c.submit(all, t + "PkgsAllocateWizard", t + "ActionTable.SelectionCheckbox" + row(all, "SPName", "basic"), "true");
        HttpResponse<String> w = wizard(c, all, "com.sun.comm.da.view.servicepackage.allocate.WizardImplementation");
        w = next(c, w, "WizardWindow.WizardPage1.Options", "option1");
        // Searches for spal and picks the first result.
        w = c.submit(w, "WizardWindow.WizardSubPage.OrgSearchButton", "WizardWindow.WizardSubPage.OrgSearchFilterValue", "spal");
        w = next(c, w, "WizardWindow.WizardSubPage.OrgListActionTable.SelectionCheckbox0", "true");
        String quantity = tile(w, "QSPName", "basic") + "QTextField";
        // A quantity of 0 on finish is rejected with the validation message.
        w = c.submit(w, "x", "jato.wizardButton", "finish", quantity, "0");
        assertShows("servicepackages.allocatewizard.page2.validate", w);
        assertPage("SPOAllServicePackages", c.submit(w, "x", "jato.wizardButton", "finish", quantity, "3"));
        String org = entry("o=spal,o=example.com");
        // The fixture's basic:5 plus the allocated 3 gives basic:8.
        assertTrue(org.contains("basic:8"), org);
    }

    @Test
    void assignPackagesToSelectedGroups() throws Exception {
        org("spsg");
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> groups = orgTab(c, "spsg", "15");
        // Checks gspsg1 in the group list and opens the package assignment page for it.
        HttpResponse<String> assign = c.submit(groups, "GroupList.GroupListTableView.AssignButton",
            "GroupList.GroupListTableView.ActionTable.SelectionCheckbox" + row(groups, "GroupName", "gspsg1"), "true");
        assertPage("AssignSrvPkgsToGroups", assign);
        // Assign with no package selected shows the no-packages error.
        HttpResponse<String> none = c.submit(assign, "AssignSrvPkgsToGroups.AssignServicePackagesButton");
        assertShows("AssignSrvPkgsToGroups.Error.NoServicePackagesSelected", none);
        HttpResponse<String> done = c.submit(none, "AssignSrvPkgsToGroups.AssignServicePackagesButton",
            "AssignSrvPkgsToGroups.AssignSrvPkgsToGroupsTableView.ActionTable.SelectionCheckbox" + row(none, "SPName", "team"), "true");
        assertShows("AssignSrvPkgsToGroups.Info.AssignSrvPkgsSuccess", done);
        // Only the selected group gets team; gspsg2 stays without inetcos.
        assertTrue(entry("cn=gspsg1,ou=Group,o=spsg,o=example.com").contains("inetcos: team"));
        assertFalse(entry("cn=gspsg2,ou=Group,o=spsg,o=example.com").contains("inetcos"));
    }
}
