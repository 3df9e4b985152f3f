/*
 * Drives the console's organisation pages over HTTP through a ConsoleClient, then checks both the
 * returned HTML and the directory entries. A one-time seed creates three full organisations
 * (orgta, orgtb, orgtdel) and one user in orgta through the client API. The tests then find rows,
 * hidden values and links in page bodies with regular expressions. The post helper rebuilds a
 * whole form from the fields the page shows, so wizard steps carry forward what earlier steps set;
 * direct submit calls send only the named fields. The seeded organisations are shared, and only
 * deleteSelected removes one, orgtdel, which no other test reads.
 */
package com.sun.comm.da;

import static com.sun.comm.da.ConsoleClient.TEXT;
import static com.sun.comm.da.ConsoleClient.assertPage;
import static com.sun.comm.da.ConsoleClient.without;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAUser;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.comm.cli.server.TestServers;

/** The console's organisation jobs over HTTP, as a top-level admin, against the command server and directory in-process. */
class OrganizationsTest {

    /**
     * TABLE prefixes the list table's field names, NEXT is the wizard's button field, and PAGE
     * prefixes the new organisation wizard's fields, followed by a step number, as in PAGE +
     * "1.OrganizationNameValue".
     */
    static final String TABLE = "Organizations.OrgListTableView.", NEXT = "jato.wizardButton", PAGE = "WizardWindow.NewOrganizationPage";
    /**
     * Three alternatives. Groups 1–4 are an input's type, name, value and its remaining
     * attributes, which are searched for "checked". Groups 5–6 are a textarea's name and its text
     * up to the first '<'. Groups 7–9 are a select's name, its optional multiple flag and its
     * option markup. Hidden inputs, and inputs whose attributes come in another order, are not
     * matched. Without DOTALL, '.' stops at line breaks, so a select is matched only when it sits
     * on one line.
     */
    static final Pattern FIELD = Pattern.compile("<input type=\"(text|radio|checkbox)\" name=\"([^\"]*)\" value=\"([^\"]*)\"([^>]*)>"
        + "|<textarea name=\"([^\"]*)\">([^<]*)<|<select name=\"([^\"]*)\"( multiple)?>(.*?)</select>");

    /**
     * Runs once before every test and builds the shared organisations and user as the top-level
     * admin of example.com.
     */
    @BeforeAll
    static void seed() throws Exception {
        // The instance is never used; only its construction matters here, before the direct
        // connection is opened.
        new ConsoleClient();
        DAConnection c = DAConnection.authenticate("127.0.0.1", TestServers.serverPort(), "admin", "password", "example.com", false);
        for (String name : new String[] {"orgta", "orgtb", "orgtdel"}) {
            DABusinessOrganization bo = new DABusinessOrganization();
            bo.addAttributeValue("o", name);
            bo.addAttributeValue("sunpreferreddomain", name + ".com");
            bo.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE, "full");
            bo.addAttribute("services", new String[] {"mail", "cal"});
            bo.addAttributeValue("preferredmailhost", "127.0.0.1");
            c.getLoginOrganization().createBusinessOrganization(bo);
        }
        // The user's first name "Orgt" is what the admin popup searches for in
        // propertiesSaveAndAddAdmin. That test expects its DN to be
        // uid=orgtadm,ou=People,o=orgta,o=example.com.
        DAUser u = new DAUser();
        u.setAttributeValues(DAConstants.UID, "orgtadm");
        u.setFirstName("Orgt");
        u.setLastName("Adm");
        u.setAttributeValues("mail", "orgtadm@orgta.com");
        c.getBusinessOrganization("o=orgta,o=example.com").createUser(u);
    }

    /**
     * Reads straight from the in-process directory, bypassing the console. Tests treat a null
     * result as the entry being absent.
     */
    static Entry entry(String dn) throws Exception {
        return TestServers.directory().getEntry(dn);
    }

    /** The list row showing the organisation. */
    static String row(HttpResponse<String> page, String org) {
        // The value must be "o=" + org followed by a comma or the closing quote, so "orgta" does
        // not match a longer name. For example, OrgListTiledView[3].OrgDN"
        // value="o=orgta,o=example.com" yields "3".
        Matcher m = Pattern.compile("OrgListTiledView\\[(\\d+)\\]\\.OrgDN\" value=\"o=" + org + "[,\"]").matcher(page.body());
        assertTrue(m.find(), org);
        return m.group(1);
    }

    /** The value of the first hidden field whose name ends so. */
    static String hidden(HttpResponse<String> page, String name) {
        // The name is quoted, so brackets as in "[0].SPName" match literally. With several rows,
        // the first row's value is returned.
        Matcher m = Pattern.compile(Pattern.quote(name) + "\" value=\"([^\"]*)\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        return m.group(1);
    }

    /** Posts the form as a browser does: each field as shown, the typed ones as typed, the pressed button with its value. */
    static HttpResponse<String> post(ConsoleClient console, HttpResponse<String> page, String button, String value, String... typed) throws Exception {
        // typed holds name/value pairs. Each typed name is first removed from the page, so the
        // page's own value is not sent alongside the typed one.
        for (int i = 0; i < typed.length; i += 2) {
            page = without(page, typed[i]);
        }
        // Typed pairs go first; the fields the page shows are appended after them.
        List<String> f = new ArrayList<>(List.of(typed));
        Matcher m = FIELD.matcher(page.body());
        while (m.find()) {
            // Text inputs are always sent, but radios and checkboxes only when checked, as a
            // browser does. Escaped "&amp;" in values turns back into "&".
            if (m.group(2) != null && (m.group(1).equals("text") || m.group(4).contains("checked"))) {
                f.addAll(List.of(m.group(2), m.group(3).replace("&amp;", "&")));
            } else if (m.group(5) != null) {
                f.addAll(List.of(m.group(5), m.group(6)));
            } else if (m.group(7) != null) {
                // A single select with no selected option sends its first option, so first is true
                // only in that case and is cleared after the first option. Otherwise only options
                // marked selected are sent. For example, <select name="a"><option
                // value="x"><option value="y"></select> sends a=x.
                Matcher o = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(m.group(9));
                for (boolean first = m.group(8) == null && !m.group(9).contains(" selected"); o.find(); first = false) {
                    if (first || o.group(2) != null) {
                        f.addAll(List.of(m.group(7), o.group(1)));
                    }
                }
            }
        }
        // The pressed button travels as an ordinary field, which is why submit is given "-" as its
        // button argument.
        f.addAll(List.of(button, value));
        return console.submit(page, "-", f.toArray(new String[0]));
    }

    /** Opens the new organisation wizard through the list page's link. */
    static HttpResponse<String> wizard(ConsoleClient console, HttpResponse<String> orgs) throws Exception {
        // The path after /da is kept, and "&amp;" is decoded so that get receives the real query
        // string.
        Matcher link = Pattern.compile("href=\"/da(/wizard/WizardWindow[^\"]*NewOrganizationWizardImpl[^\"]*)\"").matcher(orgs.body());
        assertTrue(link.find(), orgs.body());
        return console.get(link.group(1).replace("&amp;", "&"));
    }

    @Test
    void listSearchAndPreferences() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // Logging in as the top-level admin lands on the organisation list, which already shows
        // the seeded orgta and orgtb.
        HttpResponse<String> orgs = console.login("admin", "password");
        assertPage("Organizations", orgs);
        assertTrue(orgs.body().contains("o=orgta,o=example.com") && orgs.body().contains("orgtb.com"), orgs.body());

        // A name search for orgtb must list orgtb but not orgta.
        HttpResponse<String> found = console.submit(orgs, "Organizations.SearchButton",
            "Organizations.SearchCriteria", "name", "Organizations.SearchInput", "orgtb");
        assertTrue(found.body().contains("<h1>" + TEXT.getString("orgListPage.searchResultsTitle")), found.body());
        assertTrue(found.body().contains("o=orgtb,o=example.com") && !found.body().contains("o=orgta,"), found.body());
        // The quota is added directly in the directory, so a quota search for 500M finds orgtb
        // alone.
        TestServers.directory().modify("o=orgtb,o=example.com", new Modification(ModificationType.ADD, "maildomaindiskquota", "500M"));
        found = console.submit(orgs, "Organizations.SearchButton", "Organizations.SearchCriteria", "quota", "Organizations.SearchInput", "500M");
        assertTrue(found.body().contains(TEXT.getString("orgList.searchedByQuota")), found.body());
        assertTrue(found.body().contains("o=orgtb,o=example.com") && !found.body().contains("o=orgta,"), found.body());

        // The hidden preferences field is dropped from the page and then sent as "5" with the
        // preferences link, so the page comes back with 5 selected.
        HttpResponse<String> prefs = console.submit(without(orgs, TABLE + "PreferencesHiddenField"), TABLE + "PreferencesHref",
            TABLE + "PreferencesHiddenField", "5");
        assertTrue(prefs.body().contains("<option value=\"5\" selected>"), prefs.body());

        // The root organisation's link opens its user list, which holds admin. From there, the
        // organisation menu's properties option leads to OrgProperties.
        HttpResponse<String> root = console.submit(orgs, "-", TABLE + "OrgListTiledView[" + row(orgs, "example.com") + "].NameHref", "example.com");
        assertTrue(root.body().contains(".UserID\" value=\"admin\""), root.body());
        assertPage("OrgProperties", console.submit(root, "UserList.OrganizationMenuView.OrganizationMenuHref",
            "UserList.OrganizationMenuView.OrganizationMenu", "PROPERTIES_OPTION"));
    }

    @Test
    void rowsPerPageFromPreferences() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // With 2 rows per page, the first page must show exactly two organisations. At least four
        // exist (the root plus the seeded ones), so the second page cannot be empty.
        HttpResponse<String> two = console.submit(without(console.login("admin", "password"), TABLE + "PreferencesHiddenField"),
            TABLE + "PreferencesHref", TABLE + "PreferencesHiddenField", "2");
        List<String> first = dns(two);
        assertEquals(2, first.size(), two.body());

        List<String> next = dns(console.submit(two, "-", TABLE + "OrgListActionTable.PageCommand", "2"));
        assertFalse(next.isEmpty());
        // The second page holds at most two rows, and none of them repeats the first page.
        assertTrue(next.size() <= 2 && next.stream().noneMatch(first::contains), next + " after " + first);
    }

    /** The organisations the list shows. */
    static List<String> dns(HttpResponse<String> page) {
        List<String> dns = new ArrayList<>();
        // Collects the OrgDN hidden values in page order.
        Matcher m = Pattern.compile("OrgListTiledView\\[\\d+\\]\\.OrgDN\" value=\"([^\"]*)\"").matcher(page.body());
        while (m.find()) {
            dns.add(m.group(1));
        }
        return dns;
    }

    @Test
    void deleteSelected() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // Deleting with nothing selected must give the error message rather than a change.
        HttpResponse<String> none = console.submit(console.login("admin", "password"), TABLE + "DeleteButton");
        assertTrue(none.body().contains(TEXT.getString("orgListPage.nothingToDeleteErr")), none.body());

        String box = TABLE + "OrgListActionTable.SelectionCheckbox";
        // Selecting the admin's own organisation, example.com, only warns; the entry must still
        // exist afterwards.
        HttpResponse<String> self = console.submit(none, TABLE + "DeleteButton", box + row(none, "example.com"), "true");
        assertTrue(self.body().contains(TEXT.getString("orgListPage.selfOrgDeleteWarn")), self.body());
        assertNotNull(entry("o=example.com"));

        // Row numbers are read from the page being submitted. Only orgtdel goes, from both the
        // directory and the list; orgta stays.
        HttpResponse<String> deleted = console.submit(self, TABLE + "DeleteButton", box + row(self, "orgtdel"), "true");
        assertPage("Organizations", deleted);
        assertNull(entry("o=orgtdel,o=example.com"));
        assertFalse(deleted.body().contains("o=orgtdel,"), deleted.body());
        assertNotNull(entry("o=orgta,o=example.com"));
    }

    @Test
    void propertiesSaveAndAddAdmin() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> orgs = console.login("admin", "password");
        // Opens orgta's user list, then its properties through the organisation menu.
        HttpResponse<String> users = console.submit(orgs, "-", TABLE + "OrgListTiledView[" + row(orgs, "orgta") + "].NameHref", "orgta");
        HttpResponse<String> props = console.submit(users, "UserList.OrganizationMenuView.OrganizationMenuHref",
            "UserList.OrganizationMenuView.OrganizationMenu", "PROPERTIES_OPTION");
        assertPage("OrgProperties", props);
        assertTrue(props.body().contains("<h1>orgta - "), props.body());

        // A non-numeric user limit is rejected, and the description sent in the same save is not
        // stored either.
        HttpResponse<String> bad = console.submit(props, "OrgProperties.SaveButton",
            "OrgProperties.DescriptionValue", "Org A", "OrgProperties.UserLimitValue", "usrlmt");
        assertTrue(bad.body().contains(TEXT.getString("orgProps.errorEmptyUserLimit")), bad.body());
        assertNull(entry("o=orgta,o=example.com").getAttributeValue("description"));
        // Reset clears the description typed before the rejected save.
        HttpResponse<String> reset = console.submit(bad, "OrgProperties.ResetButton");
        assertTrue(reset.body().contains("name=\"OrgProperties.DescriptionValue\" value=\"\""), reset.body());

        // the popup finds the user; its page script puts the chosen one into the admin list
        HttpResponse<String> pop = console.submit(console.get("/DA/AddOrgAdmins"), "AddOrgAdmins.SearchButton", "AddOrgAdmins.AttrVal1", "Orgt");
        // The admin list value joins the display name and DN with "!!SEPARATOR!!", in the same
        // form the popup's page script writes.
        String admin = hidden(pop, ".NameHidden") + "!!SEPARATOR!!" + hidden(pop, ".UserDN");
        // match any: the name matches, though the mail contains the excluded text
        HttpResponse<String> any = console.submit(console.get("/DA/AddOrgAdmins"), "AddOrgAdmins.SearchButton", "AddOrgAdmins.AllAnyRadio", "or",
            "AddOrgAdmins.AttrCond1", "beginswith", "AddOrgAdmins.AttrVal1", "Orgt", "AddOrgAdmins.SearchAttr2", "mail", "AddOrgAdmins.AttrCond2", "doesnotcontain", "AddOrgAdmins.AttrVal2", "orgta");
        assertEquals(hidden(pop, ".UserDN"), hidden(any, ".UserDN"));
        // Saving with that value gives orgtadm the organisation admin role through nsroledn.
        HttpResponse<String> saved = console.submit(reset, "OrgProperties.SaveButton",
            "OrgProperties.DescriptionValue", "Org A", "OrgProperties.AdminValue", admin);
        assertTrue(saved.body().contains(TEXT.getString("orgProps.modifyPropsSuccess")), saved.body());
        assertEquals("Org A", entry("o=orgta,o=example.com").getAttributeValue("description"));
        assertTrue(entry("uid=orgtadm,ou=People,o=orgta,o=example.com")
            .hasAttributeValue("nsroledn", "cn=Organization Admin Role,o=orgta,o=example.com"));
    }

    @Test
    void newOrganizationWizardWithPopups() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> orgs = console.login("admin", "password");
        // Pressing next on step 1 with an empty name must show the missing-name error.
        HttpResponse<String> p = post(console, wizard(console, orgs), NEXT, "next");
        assertTrue(p.body().contains(TEXT.getString("neworganization.wizard.step1.noname")), p.body());
        // Once the name is typed, the next press goes on, and post keeps carrying the earlier
        // fields.
        p = post(console, post(console, p, NEXT, "next", PAGE + "1.OrganizationNameValue", "orgtwiz"), NEXT, "next");
        p = post(console, p, NEXT, "next", PAGE + "3.TLANewDomainValue", "orgtwiz.com");
        // The service package search filter "prem*" must list premium at row 0 and not list basic,
        // so the checkbox for row 0 selects premium.
        p = post(console, p, PAGE + "4.SPSearchButton", "1", PAGE + "4.SPSearchFilterValue", "prem*");
        assertEquals("premium", hidden(p, "[0].SPName"));
        assertFalse(p.body().contains("value=\"basic\""), p.body());
        p = post(console, p, NEXT, "next", PAGE + "4.SPListActionTable.SelectionCheckbox0", "true");
        p = post(console, p, NEXT, "next", PAGE + "6.PreferredMailHostValue", "127.0.0.1");
        assertTrue(p.body().contains("WizardWindow.NewOrgCalendarPage"), p.body());

        // the calendar page's popups; the domain search hands the chosen domain back to the page
        assertPage("SetAllowRights", console.get("/DA/SetAllowRights"));
        assertPage("calDomainPrefs", console.get("/DA/calDomainPrefs"));
        // The domain search popup, asked for icsdomainnames, returns orgtb.com in its hidden
        // field, which is then typed on the calendar page.
        HttpResponse<String> domains = post(console, console.get("/DA/SearchAddDomains?whichAttr=icsdomainnames"),
            "SearchAddDomains.SearchButton", "1", "SearchAddDomains.AttrVal1", "orgtb");
        assertEquals("orgtb.com", hidden(domains, ".DomainHidden"));

        p = post(console, p, NEXT, "next", "WizardWindow.NewOrgCalendarPage.DomainNamesTextValue", "orgtb.com");
        // One more next, then finish, returns to the organisation list.
        p = post(console, post(console, p, NEXT, "next"), NEXT, "finish");
        assertPage("Organizations", p);
        assertTrue(p.body().contains("o=orgtwiz,o=example.com"), p.body());
        // The stored entry holds what the steps set; preferredlanguage was never typed in this
        // test.
        Entry org = entry("o=orgtwiz,o=example.com");
        assertEquals("orgtwiz.com", org.getAttributeValue("sunpreferreddomain"));
        assertEquals("premium:1:-1", org.getAttributeValue("sunavailableservices"));
        assertEquals("127.0.0.1", org.getAttributeValue("preferredmailhost"));
        assertEquals("orgtb.com", org.getAttributeValue("icsdomainnames"));
        assertEquals("en", org.getAttributeValue("preferredlanguage"));
    }

    @Test
    void newOrganizationWithDuplicateNameChangesNothing() throws Exception {
        ConsoleClient console = new ConsoleClient();
        Entry before = entry("o=orgtb,o=example.com");
        // Walks the wizard with the existing name orgtb; package row 0 is chosen without a search.
        HttpResponse<String> p = post(console, wizard(console, console.login("admin", "password")), NEXT, "next", PAGE + "1.OrganizationNameValue", "orgtb");
        p = post(console, post(console, p, NEXT, "next"), NEXT, "next", PAGE + "3.TLANewDomainValue", "orgtbdup.com");
        p = post(console, post(console, p, NEXT, "next", PAGE + "4.SPListActionTable.SelectionCheckbox0", "true"), NEXT, "next", PAGE + "6.PreferredMailHostValue", "127.0.0.1");
        p = post(console, post(console, post(console, p, NEXT, "next"), NEXT, "next"), NEXT, "finish");
        // Finishing must show an error naming orgtb, and orgtb's entry must equal its state before
        // the wizard.
        assertTrue(p.body().contains("alert-error") && p.body().contains("o=orgtb,o=example.com"), p.body());
        assertEquals(before, entry("o=orgtb,o=example.com"));
    }

    @Test
    void providerAdminPropertiesWizardAndPackagesPage() throws Exception {
        // Builds a provider organisation whose business organisation base is itself, plus a
        // managed role and an admin user holding that role.
        String isp = "o=orgtisp,o=example.com", role = "cn=Provider Admin Role," + isp;
        TestServers.directory().add("dn: " + isp, "objectClass: organization", "objectClass: sunManagedProvider", "o: orgtisp",
            "sunBusinessOrgBase: " + isp, "sunAssignableDomains: orgtisp.com");
        TestServers.directory().add("dn: " + role, "objectClass: ldapSubEntry", "objectClass: nsManagedRoleDefinition", "cn: Provider Admin Role");
        TestServers.directory().add("dn: ou=People," + isp, "objectClass: organizationalUnit", "ou: People");
        TestServers.directory().add("dn: uid=orgtispadm,ou=People," + isp, "objectClass: inetOrgPerson", "uid: orgtispadm", "cn: Isp Adm",
            "sn: Adm", "userPassword: secret", "nsRoleDN: " + role);
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> orgs = console.login("orgtispadm", "secret");
        // This admin's list is headed by the provider organisation, not example.com.
        assertTrue(orgs.body().contains("<h1>orgtisp - "), orgs.body());

        HttpResponse<String> p = post(console, wizard(console, orgs), NEXT, "next", PAGE + "1.OrganizationNameValue", "orgtispa");
        // On step 3 the domain choice is "newdomain", with the new domain typed next to it.
        p = post(console, post(console, p, NEXT, "next"), NEXT, "next", PAGE + "3.DomainValue", "newdomain", PAGE + "3.NewDomainValue", "orgtispa.com");
        p = post(console, p, NEXT, "next", PAGE + "4.SPListActionTable.SelectionCheckbox0", "true");
        // The default administrator option chosen here must produce one admin_orgtispa user
        // holding the new organisation's admin role.
        p = post(console, p, NEXT, "next", PAGE + "6.PreferredMailHostValue", "127.0.0.1", PAGE + "6.DefaultAdminstratorValue", "createoua");
        p = post(console, post(console, post(console, p, NEXT, "next"), NEXT, "next"), NEXT, "finish");
        // The new organisation is placed under the provider, not under example.com.
        assertTrue(p.body().contains("o=orgtispa," + isp), p.body());
        assertEquals("orgtispa.com", entry("o=orgtispa," + isp).getAttributeValue("sunpreferreddomain"));
        // the default administrator chosen on the mail page
        assertEquals(1, TestServers.directory().search("o=orgtispa," + isp, com.unboundid.ldap.sdk.SearchScope.SUB,
            "(&(mail=admin_orgtispa@orgtispa.com)(nsroledn=cn=Organization Admin Role,o=orgtispa," + isp + "))").getEntryCount());

        // Tab "3" on the list opens the provider's properties; saving there writes the description
        // to the provider's entry.
        HttpResponse<String> spo = post(console, orgs, "Organizations.HeaderPageletContainerView.Tabs", "3");
        assertPage("SPOProperties", spo);
        HttpResponse<String> saved = post(console, spo, "SPOProperties.SaveButton", "1", "SPOProperties.DescriptionValue", "Provider");
        assertTrue(saved.body().contains(TEXT.getString("spoproperties.savemessage")), saved.body());
        assertEquals("Provider", entry(isp).getAttributeValue("description"));

        // the allocation wizard's button is off while its window is open
        HttpResponse<String> launched = console.submit(console.get("/DA/SPOOrganizations"), "SPOOrganizations.PackagesAllocateWizard");
        assertPage("SPOOrganizations", launched);
        assertTrue(launched.body().contains("<span class=\"wizard disabled\">"), launched.body());
    }
}
