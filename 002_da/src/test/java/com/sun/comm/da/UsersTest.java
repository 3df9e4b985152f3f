/*
 * Drives the console's user list, user properties and two wizards over HTTP through a
 * ConsoleClient, then checks the pages' alerts and the resulting directory entries.
 * organisationWithUsers builds the organisation once, before any test. It gives the organisation
 * ten each of two service packages and three users; ann and cid get premium and bob gets none.
 * Each test logs in afresh through users, and the helpers scrape the HTML with regular expressions
 * for uids, alerts, check box names and form fields. The directory is shared, so changes stay for
 * the tests that follow, such as ann being deleted.
 */
package com.sun.comm.da;

import static com.sun.comm.da.ConsoleClient.TEXT;
import static com.sun.comm.da.ConsoleClient.assertPage;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAUser;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.comm.cli.server.TestServers;

/** The console's users jobs over HTTP, on an organisation of its own reached from the organisations page. */
class UsersTest {

    /**
     * Used as the organisation's name, as its domain usersorg.com, and as the o= part of the DNs
     * that entry builds.
     */
    static final String ORG = "usersorg";
    /**
     * Prefix of the user list table's field names; P below is the prefix for the user properties
     * page.
     */
    static final String T = "UserList.UserListTableView.";
    static final String P = "UserProperties.";

    @BeforeAll
    static void organisationWithUsers() throws Exception {
        new ConsoleClient();
        // Connects straight to the test directory as admin, bypassing the console, to set up the
        // data the tests read through it.
        DAConnection conn = DAConnection.authenticate("127.0.0.1", TestServers.serverPort(), "admin", "password", false);
        DABusinessOrganization bo = new DABusinessOrganization();
        bo.addAttributeValue("o", ORG);
        bo.addAttributeValue("sunpreferreddomain", ORG + ".com");
        bo.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE, "full");
        bo.addAttribute("services", new String[] {"mail", "cal"});
        bo.addAttributeValue("preferredmailhost", "127.0.0.1");
        ((DAOrganization) conn.getLoginOrganization()).createBusinessOrganization(bo);
        // Re-reads the created organisation by its DN and works on that object from then on.
        DABusinessOrganization org = conn.getBusinessOrganization(bo.getDN());
        // Allows ten users of each package; Map.of is wrapped in a HashMap so that the map handed
        // over is mutable.
        org.assignServicePackages(new HashMap<>(Map.of("basic", 10, "premium", 10)));
        conn.modifyBusinessOrganization(org);
        for (String uid : new String[] {"ann", "bob", "cid"}) {
            DAUser u = new DAUser();
            u.setAttributeValues(DAConstants.UID, uid);
            u.setFirstName(uid);
            u.setLastName("Smith");
            u.setAttributeValues("userpassword", "secret");
            u.setAttributeValues("mail", uid + "@" + ORG + ".com");
            // Bob gets no package, so the premium filter checks below expect him to drop out.
            if (!uid.equals("bob")) {
                u.assignServicePackages(new String[] {"premium"});
            }
            org.createUser(u);
        }
    }

    @Test
    void listFilterPreferencesAndDeleteSelected() throws Exception {
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> list = users(c);
        // containsAll rather than equals, since other tests add users to the same organisation
        // (dan, for example).
        assertTrue(uids(list).containsAll(List.of("ann", "bob", "cid")), list.body());
        // Admin lives in the login organisation, not in this one.
        assertFalse(uids(list).contains("admin"));
        // A uid search with the wildcard bo* leaves only bob.
        HttpResponse<String> found = press(c, list, "UserList.SearchPrimaryButton", "UserList.SearchMenu", "SEARCH_BY_UID",
            "UserList.SearchTextField", "bo*");
        assertEquals(List.of("bob"), uids(found));

        // Pressing delete with no row ticked gives the nothing-to-delete alert instead of a
        // deletion.
        HttpResponse<String> none = c.submit(list, T + "DeleteButton");
        assertEquals(TEXT.getString("userlist.nothingToDeleteError"), alert(none));

        // set plays the part of the page script by filling the hidden filter fields; the href post
        // then applies the premium filter.
        HttpResponse<String> premium = c.submit(set(none, T + "AdvancedFilterSPHiddenField", "premium",
            T + "AdvancedFilterDeliveryHiddenField", "all"), "-", T + "AdvancedFilterHref", "");
        assertTrue(uids(premium).containsAll(List.of("ann", "cid")));
        assertFalse(uids(premium).contains("bob"));

        // A page size of 7 comes back as the selected option of the preferences menu.
        HttpResponse<String> prefs = c.submit(set(premium, T + "PreferencesHiddenField", "7"), "-", T + "PreferencesHref", "");
        assertTrue(prefs.body().contains("<option value=\"7\" selected>"), prefs.body());

        // Ticks ann's row on the current page; entry confirms the directory lost ann and kept cid.
        HttpResponse<String> deleted = c.submit(prefs, T + "DeleteButton", box(prefs, "ann"), "true");
        assertEquals(TEXT.getString("userlist.infoDeleteSuccess"), alert(deleted));
        assertFalse(uids(deleted).contains("ann"));
        assertNull(entry("ann"));
        assertNotNull(entry("cid"));
    }

    @Test
    void advancedFilterWithoutDelivery() throws Exception {
        ConsoleClient c = new ConsoleClient();
        // Only the package field is filled; the delivery hidden field stays empty and the filter
        // still works.
        HttpResponse<String> premium = c.submit(set(users(c), T + "AdvancedFilterSPHiddenField", "premium"), "-", T + "AdvancedFilterHref", "");
        assertTrue(uids(premium).contains("cid"), premium.body());
        assertFalse(uids(premium).contains("bob"));
    }

    @Test
    void propertiesSaveChangedAttributes() throws Exception {
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> props = click(c, users(c), "UserHref", "bob");
        assertPage("UserProperties", props);
        assertTrue(props.body().contains("<h1>bob Smith"), props.body());

        HttpResponse<String> differ = press(c, props, P + "SubmitButton", P + "DepartmentValue", "Sales",
            P + "PasswordValue", "one", P + "ConfirmPasswordValue", "two");
        assertEquals(TEXT.getString("userproperties.alertRetypePassword"), alert(differ));
        assertNull(entry("bob").getAttributeValue("departmentnumber"));

        HttpResponse<String> saved = press(c, differ, P + "SubmitButton", P + "DepartmentValue", "Sales",
            P + "TelephoneValue", "555");
        assertEquals(TEXT.getString("userproperties.alertSavedSuccessfuly"), alert(saved));
        assertEquals("Sales", entry("bob").getAttributeValue("departmentnumber"));
        assertEquals("555", entry("bob").getAttributeValue("telephonenumber"));
        assertEquals("secret", entry("bob").getAttributeValue("userpassword"));
    }

    @Test
    void propertiesStoreForwardingWithNoStoredDeliveryOption() throws Exception {
        ConsoleClient c = new ConsoleClient();
        // Deletes cid's delivery option directly in the directory, so the properties page starts
        // with none stored.
        TestServers.directory().modify(entry("cid").getDN(), new Modification(ModificationType.DELETE, "maildeliveryoption"));
        // Drops the local inbox check box from the form, so only forwarding is posted; the stored
        // option must then be exactly forward.
        HttpResponse<String> saved = press(c, ConsoleClient.without(click(c, users(c), "UserHref", "cid"), P + "LocalInboxValue"),
            P + "SubmitButton", P + "ForwardingValue", "true", P + "ForwardingAddressValue", "cid@elsewhere.com");
        assertEquals(TEXT.getString("userproperties.alertSavedSuccessfuly"), alert(saved));
        assertArrayEquals(new String[] {"forward"}, entry("cid").getAttributeValues("maildeliveryoption"));
    }

    @Test
    void newUserWizardCreatesUserWithChosenPackage() throws Exception {
        ConsoleClient c = new ConsoleClient();
        // Finds the new-user wizard link on the list page and captures its path after /da; &amp;
        // is unescaped before the get.
        Matcher link = Pattern.compile("href=\"/da(/wizard/[^\"]*newuser\\.wizard\\.title[^\"]*)\"").matcher(users(c).body());
        assertTrue(link.find());
        String w = "WizardWindow.WizardPage";
        HttpResponse<String> page = c.get(link.group(1).replace("&amp;", "&"));
        page = step(c, page, "next", w + "1.FirstNameValue", "Dan", w + "1.LastNameValue", "Wiz", w + "1.DisplayNameValue", "Dan Wiz");
        page = step(c, page, "next");
        // The premium check box is the one whose line of HTML mentions premium; its numbered name
        // varies, so it is looked up.
        Matcher premium = Pattern.compile("name=\"(" + w + "3.nuServicePackages.SelectionCheckbox\\d+)\" value=\"true\"[^\n]*premium").matcher(page.body());
        assertTrue(premium.find(), page.body());
        page = step(c, page, "next", premium.group(1), "true");
        page = step(c, page, "next", w + "31.EmailValue", "dan");
        page = step(c, page, "next");
        page = step(c, page, "next", w + "4.LoginIDValue", "dan", w + "4.PasswordValue", "pw1", w + "4.ConfirmPasswordValue", "pw2");
        assertTrue(page.body().contains("role=\"alert\">" + TEXT.getString("newuser.wizard.page4.passworderror") + "<"), page.body());
        page = step(c, page, "next", w + "4.LoginIDValue", "dan", w + "4.PasswordValue", "pw1", w + "4.ConfirmPasswordValue", "pw1");
        page = step(c, page, "finish");
        assertPage("UserList", page);
        assertTrue(uids(page).contains("dan"));
        Entry dan = entry("dan");
        assertEquals("premium", dan.getAttributeValue("inetcos"));
        // The mail address joins the entered name dan with the organisation's domain.
        assertEquals("dan@usersorg.com", dan.getAttributeValue("mail"));
        assertEquals("pw1", dan.getAttributeValue("userpassword"));
    }

    @Test
    void servicePackageWizardAddsPackageThatPropertiesRemove() throws Exception {
        ConsoleClient c = new ConsoleClient();
        HttpResponse<String> list = users(c);
        Matcher link = Pattern.compile("href=\"/da(/wizard/[^\"]*userpackages\\.wizard\\.title[^\"]*)\"").matcher(list.body());
        assertTrue(link.find());
        // Without a ticked row the wizard button gives the no-users-selected alert.
        HttpResponse<String> none = c.submit(list, T + "AssignSpWizard");
        assertEquals(TEXT.getString("AssignSrvPkgsToUsers.Error.NoUsersSelectedToAssignServicePackages"), alert(none));
        // Its response is not checked; the wizard opened next acts on bob, the user ticked here.
        c.submit(list, T + "AssignSpWizard", box(list, "bob"), "true");

        HttpResponse<String> page = c.get(link.group(1).replace("&amp;", "&"));
        Matcher premium = Pattern.compile("name=\"([^\"]*SelectionCheckbox\\d+)\" value=\"true\"[^\n]*premium").matcher(page.body());
        assertTrue(premium.find(), page.body());
        page = step(c, page, "next", premium.group(1), "true");
        page = step(c, page, "next", "WizardWindow.WizardPage11.MailQuotaValue", "4096");
        page = step(c, page, "next");
        page = step(c, page, "finish");
        assertPage("UserList", page);
        assertEquals("premium", entry("bob").getAttributeValue("inetcos"));
        // A quota of 4096 is stored as 4096 × 1024 × 1024 = 4294967296.
        assertEquals("4294967296", entry("bob").getAttributeValue("mailquota"));

        HttpResponse<String> props = click(c, page, "UserHref", "bob");
        // Ticks the first row of bob's package table, the premium package just added, and removes
        // it.
        HttpResponse<String> removed = c.submit(props, P + "RemoveButton", P + "ServicePackageTable.SelectionCheckbox0", "true");
        assertEquals(TEXT.getString("userproperties.alertRemoveServicePackagesSuccess"), alert(removed));
        assertNull(entry("bob").getAttributeValue("inetcos"));
    }

    // ---- helpers

    /** The page's alert text, or null. */
    static String alert(HttpResponse<String> page) {
        // Takes the text after the word and colon inside the alert's strong element, for example
        // the message of "Error: message"; returns null when the page has no alert.
        Matcher m = Pattern.compile("role=\"alert\"><strong>\\w+: ([^<]*)</strong>").matcher(page.body());
        return m.find() ? m.group(1) : null;
    }

    /** The selection check box of a user's row. */
    static String box(HttpResponse<String> page, String uid) {
        // The check box and the user's UserHref must be on the same line of HTML; the first match
        // wins.
        Matcher m = Pattern.compile("name=\"([^\"]*SelectionCheckbox\\d+)\" value=\"true\"[^\n]*UserHref\" value=\"" + uid + "\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        return m.group(1);
    }

    /** Logs in and follows the organisation's link on the organisations page to its users. */
    static HttpResponse<String> users(ConsoleClient c) throws Exception {
        // Login lands on the organisations page; the organisation's NameHref leads to its user
        // list.
        HttpResponse<String> list = click(c, c.login("admin", "password"), "NameHref", ORG);
        assertPage("UserList", list);
        return list;
    }

    static List<String> uids(HttpResponse<String> page) {
        List<String> uids = new ArrayList<>();
        // Collects every UserHref value in page order, keeping any duplicates.
        Matcher m = Pattern.compile("UserHref\" value=\"([^\"]*)\"").matcher(page.body());
        while (m.find()) {
            uids.add(m.group(1));
        }
        return uids;
    }

    static Entry entry(String uid) throws Exception {
        return TestServers.directory().getEntry("uid=" + uid + ",ou=People,o=" + ORG + ",o=example.com");
    }

    /** Follows a link of the page: the link button posts its own value. */
    static HttpResponse<String> click(ConsoleClient c, HttpResponse<String> page, String link, String value) throws Exception {
        // Matches a field whose name ends in "." plus the link name and whose value is exactly the
        // given value.
        Matcher m = Pattern.compile("name=\"([^\"]*\\." + link + ")\" value=\"" + value + "\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        return c.submit(page, "-", m.group(1), value);
    }

    /** Presses a wizard button with the page's fields. */
    static HttpResponse<String> step(ConsoleClient c, HttpResponse<String> page, String button, String... changes) throws Exception {
        // Appends the wizard button as one more name/value pair after the changes, so press posts
        // it along with them.
        String[] all = java.util.Arrays.copyOf(changes, changes.length + 2);
        all[changes.length] = "jato.wizardButton";
        all[changes.length + 1] = button;
        return press(c, page, "-", all);
    }

    /** Presses a command as a browser does: the page's visible fields as shown, with the given changes. */
    static HttpResponse<String> press(ConsoleClient c, HttpResponse<String> page, String command, String... changes) throws Exception {
        Map<String, String> f = new LinkedHashMap<>();
        // Takes text, password and check box inputs written with type, name and value in that
        // order; disabled ones and unchecked boxes are skipped, as a browser would.
        Matcher m = Pattern.compile("<input type=\"(text|password|checkbox)\" name=\"([^\"]*)\" value=\"([^\"]*)\"([^>]*)>").matcher(page.body());
        while (m.find()) {
            if (!m.group(4).contains("disabled") && (!m.group(1).equals("checkbox") || m.group(4).contains("checked"))) {
                f.put(m.group(2), m.group(3).replace("&amp;", "&"));
            }
        }
        // Without DOTALL each select must sit on one line; the first option is the default, and a
        // selected option found later replaces it.
        m = Pattern.compile("<select name=\"([^\"]*)\"[^>]*>(.*?)</select>").matcher(page.body());
        while (m.find()) {
            Matcher o = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(m.group(2));
            for (boolean first = true; o.find(); first = false) {
                if (first || o.group(2) != null) {
                    f.put(m.group(1), o.group(1));
                }
            }
        }
        // Changes come in name/value pairs and override or add to the page's fields; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < changes.length; i += 2) {
            f.put(changes[i], changes[i + 1]);
        }
        // The LinkedHashMap keeps page order, flattened here into alternating names and values for
        // submit.
        List<String> fields = new ArrayList<>();
        f.forEach((k, v) -> {
            fields.add(k);
            fields.add(v);
        });
        return c.submit(page, command, fields.toArray(new String[0]));
    }

    /** The page as its script leaves it before a post: the given hidden fields filled in. */
    static HttpResponse<String> set(HttpResponse<String> page, String... hidden) {
        String body = page.body();
        for (int i = 0; i < hidden.length; i += 2) {
            // Only fields whose value is still empty are filled; a hidden field that already holds
            // a value is left as it is.
            body = body.replace("name=\"" + hidden[i] + "\" value=\"\"", "name=\"" + hidden[i] + "\" value=\"" + hidden[i + 1] + "\"");
        }
        return ConsoleClient.withBody(page, body);
    }
}
