/*
 * Exercises the group list, group properties, new group wizard and calendar resource jobs as the
 * organization's own administrator. Each step is checked by its bundle text and by the directory
 * entry behind it. Setup builds a provider organization in the directory with a business
 * organization below it holding the team package. It adds an administrator, users ann and bob,
 * groups staff, sales and temp, and resources room1 and room2. Helpers log in and switch tabs,
 * find rows, links and wizard addresses in the HTML by regex. newGroup walks the group wizard page
 * by page, optionally through the mail page.
 */
package com.sun.comm.da;

import static com.sun.comm.da.ConsoleClient.TEXT;
import static com.sun.comm.da.ConsoleClient.assertPage;
import static com.sun.comm.da.ConsoleClient.without;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.comm.jdapi.*;
import com.unboundid.ldap.sdk.Entry;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import sun.comm.cli.server.TestServers;

/** The console's group and calendar resource jobs over HTTP, as the organisation's administrator. */
class GroupsAndResourcesTest {

    /**
     * The business organization under the provider; every group and resource DN used here is built
     * under it.
     */
    static final String ORG = "o=grporg,o=grpisp,o=example.com";
    static final String ANN = "uid=ann,ou=People," + ORG;
    /**
     * Field name prefixes for the group list, resource list, group properties and first wizard
     * page. Wizard steps are driven by posting NEXT with next or finish.
     */
    static final String GL = "GroupList.GroupListTableView.";
    static final String RL = "CalendarResourceList.CalendarResourceListTableView.";
    static final String GP = "GroupProperties.";
    static final String NEXT = "jato.wizardButton";
    static final String P1 = "WizardWindow.WizardPage1.";

    /** An organisation with the group package team, an administrator, users ann and bob, groups and resources. */
    @BeforeAll
    static void setUp() throws Exception {
        new ConsoleClient();
        // The provider is added straight to the directory with its own DN as business organization
        // base, so a business organization can be created under it below.
        TestServers.directory().add("dn: o=grpisp,o=example.com", "objectClass: organization",
            "objectClass: sunManagedProvider", "o: grpisp", "sunBusinessOrgBase: o=grpisp,o=example.com");
        DAConnection conn = DAConnection.authenticate("127.0.0.1", TestServers.serverPort(), "admin", "password", false);
        DABusinessOrganization org = new DABusinessOrganization();
        org.addAttributeValue("o", "grporg");
        org.addAttributeValue("sunpreferreddomain", "grporg.com");
        org.addAttributeValue(DAConstants.BUSINESS_ORG_TYPE, "full");
        org.addAttribute("services", new String[] {"mail", "cal"});
        org.addAttributeValue("preferredmailhost", "127.0.0.1");
        conn.getProviderOrganization("o=grpisp,o=example.com").createBusinessOrganization(org);
        org = conn.getBusinessOrganization(ORG);
        // Gives the organization 3 of the team package so that groups can be given it.
        org.assignServicePackages(new HashMap<>(Map.of("team", 3)));
        conn.modifyBusinessOrganization(org);
        for (String uid : new String[] {"grpadmin", "ann", "bob"}) {
            DAUser u = new DAUser();
            u.setAttributeValues(DAConstants.UID, uid);
            u.setFirstName(uid);
            u.setLastName(uid);
            u.setAttributeValues("userpassword", "password");
            org.createUser(u);
        }
        // grpadmin becomes the organization's administrator; tab() logs in as this user.
        org.assignAdminRole(conn.getUser("uid=grpadmin,ou=People," + ORG));
        for (String cn : new String[] {"staff", "sales", "temp"}) {
            DAGroup g = new DAGroup();
            g.setAttributeValues(DAConstants.FULL_NAME, cn);
            if (cn.equals("staff")) {
                // Only staff starts with the team package, which the properties test then removes.
                g.assignServicePackages(new String[] {"team"});
            }
            org.createGroup(g);
        }
        for (String uid : new String[] {"room1", "room2"}) {
            DAResource r = new DAResource();
            r.setUId(uid);
            r.setName("Room " + uid);
            r.setMail(uid + "@grporg.com");
            r.setCalendar(uid);
            org.createResource(r);
        }
        conn.close();
    }

    /** Logs in as the organisation's administrator and opens a tab of the organisation. */
    static HttpResponse<String> tab(ConsoleClient console, String tab) throws Exception {
        // The organization administrator lands on UserList, and the posted tab value picks the
        // page: 15 for groups and 14 for calendar resources in these tests. Command "-" presses
        // nothing.
        return console.submit(console.login("grpadmin", "password"), "-", "UserList.HeaderPageletContainerView.Tabs", tab);
    }

    /** Asserts that the page shows the bundle's text for the key. */
    static void shows(HttpResponse<String> page, String key) {
        assertTrue(page.body().contains(TEXT.getString(key)), page.body());
    }

    static Entry entry(String dn) throws Exception {
        return TestServers.directory().getEntry(dn);
    }

    static String group(String cn) {
        return "cn=" + cn + ",ou=Group," + ORG;
    }

    /** The selection check box of the list row holding the hidden value. */
    static String box(HttpResponse<String> page, String table, String value) {
        // Finds the index of the row whose hidden field holds exactly this value. For example, a
        // field [2].Name value="temp" gives the SelectionCheckbox2 name under the table prefix.
        Matcher m = Pattern.compile("\\[(\\d+)\\]\\.\\w+\" value=\"" + value + "\"").matcher(page.body());
        assertTrue(m.find(), value);
        return table + "ActionTable.SelectionCheckbox" + m.group(1);
    }

    /** The name of the link whose value (a group name or resource DN) is given. */
    static String href(HttpResponse<String> page, String value) {
        // The value is quoted, so a DN with commas or dots is matched literally; the first
        // matching link name is returned.
        Matcher m = Pattern.compile("name=\"([^\"]*Href)\" value=\"" + Pattern.quote(value) + "\"").matcher(page.body());
        assertTrue(m.find(), value);
        return m.group(1);
    }

    /** The wizard window address of a page's wizard link. */
    static String wizard(HttpResponse<String> page, String wizClass) {
        // The leading /da is dropped because get() prefixes base, which already ends in /da, and
        // &amp; is turned back into & for the query string.
        Matcher m = Pattern.compile("href=\"/da(/wizard/[^\"]*wizClassName=" + wizClass + "[^\"]*)\"").matcher(page.body());
        assertTrue(m.find(), page.body());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    void groupListPreferencesAndDelete() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> groups = tab(console, "15");
        assertPage("GroupList", groups);

        // Deleting with nothing ticked shows the error and removes nothing.
        HttpResponse<String> none = console.submit(groups, GL + "DeleteButton");
        shows(none, "grouplist.nothingToDeleteError");
        assertNotNull(entry(group("temp")));

        HttpResponse<String> deleted = console.submit(none, GL + "DeleteButton", box(none, GL, "temp"), "true");
        shows(deleted, "grouplist.infoDeleteSuccess");
        assertNull(entry(group("temp")));
        // The redrawn list no longer holds the deleted group.
        assertFalse(deleted.body().contains("value=\"temp\""), deleted.body());

        // The page's preference field is renamed so 5 is the only value sent; the redrawn menu
        // then marks 5 selected.
        HttpResponse<String> prefs = console.submit(without(deleted, GL + "PreferencesHiddenField"), GL + "PreferencesHref",
            GL + "PreferencesHiddenField", "5");
        assertTrue(prefs.body().contains("<option value=\"5\" selected>"), prefs.body());
    }

    @Test
    void groupPropertiesPackagesMembersOwnerAndDynamicRule() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> groups = tab(console, "15");
        // Posts the group's link with its name as value to open its properties.
        HttpResponse<String> staff = console.submit(groups, "-", href(groups, "staff"), "staff");
        assertTrue(staff.body().contains("SPName\" value=\"team\""), staff.body());
        HttpResponse<String> none = console.submit(staff, GP + "RemoveButton");
        shows(none, "groupproperties.alertRemoveServicePackagesNotSelected");
        // Row 0 is the team package shown above; removing it leaves the entry with no inetcos.
        HttpResponse<String> removed = console.submit(none, GP + "RemoveButton", GP + "ServicePackageTable.SelectionCheckbox0", "true");
        shows(removed, "groupproperties.alertRemoveServicePackagesSuccess");
        assertNull(entry(group("staff")).getAttributeValue("inetcos"));

        // Back to the group list to open sales.
        groups = console.submit(removed, GP + "BackButton");
        HttpResponse<String> props = console.submit(groups, "-", href(groups, "sales"), "sales");

        // the member popup finds ann by first name; the dynamic member popup tests a rule on bob
        HttpResponse<String> search = console.get("/DA/SearchAddAttr?whichAttr=internalmembers");
        HttpResponse<String> found = console.submit(search, "SearchAddAttr.SearchButton",
            "SearchAddAttr.AttrVal1", "an", "SearchAddAttr.AttrCond1", "beginswith");
        // Each hit carries the user's DN as its value, which is what this checks.
        assertTrue(found.body().contains("value=\"" + ANN + "\"") && !found.body().contains("uid=bob,"), found.body());
        HttpResponse<String> rule = console.submit(console.get("/DA/DynamicMemberAdd?whichAttr=dynamicmembers"),
            "DynamicMemberAdd.TestLDAPURLButton", "DynamicMemberAdd.AttrVal1", "b", "DynamicMemberAdd.AttrCond1", "beginswith");
        assertTrue(rule.body().contains("uid=bob,ou=People," + ORG) && !rule.body().contains(ANN), rule.body());

        // An LDAP URL over the organization's subtree that selects given names starting with b.
        String url = "ldap:///" + ORG + "??sub?(givenname=b*)";
        // The page's own member, owner and dynamic member fields are renamed so the posted values
        // are the only ones. A member value is a display name, !!SEPARATOR!!, then the DN.
        HttpResponse<String> saved = console.submit(without(props, GP + "NewInternalMemberValue", GP + "NewOwnerValue", GP + "NewDynamicMemberValue"),
            GP + "SubmitButton", GP + "NewInternalMemberValue", "ann ann!!SEPARATOR!!" + ANN, GP + "NewOwnerValue", ANN,
            GP + "NewDynamicMemberValue", url, GP + "DescriptionValue", "Sales people");
        shows(saved, "groupproperties.alertSavedSuccessfuly");
        Entry sales = entry(group("sales"));
        assertEquals(ANN, sales.getAttributeValue("uniquemember"));
        assertEquals(ANN, sales.getAttributeValue("owner"));
        assertEquals(url, sales.getAttributeValue("memberurl"));
        // Saving a member URL also gives the entry the groupofurls object class.
        assertTrue(sales.hasObjectClass("groupofurls"));
        assertEquals("Sales people", sales.getAttributeValue("description"));
    }

    @Test
    void groupPropertiesKeepOwnerWhenSavingDescription() throws Exception {
        ConsoleClient console = new ConsoleClient();
        // Creates crew through the wizard with ann as owner on the first page and no package.
        HttpResponse<String> list = newGroup(console, tab(console, "15"), "crew", "NewOwnerValue", ANN, false);
        assertEquals(ANN, entry(group("crew")).getAttributeValue("owner"));
        HttpResponse<String> props = console.submit(list, "-", href(list, "crew"), "crew");
        // Only the description is posted, and the owner set at creation must survive the save.
        shows(console.submit(props, GP + "SubmitButton", GP + "DescriptionValue", "Crew"), "groupproperties.alertSavedSuccessfuly");
        assertEquals("Crew", entry(group("crew")).getAttributeValue("description"));
        assertEquals(ANN, entry(group("crew")).getAttributeValue("owner"));
    }

    /**
     * Runs the new group wizard from the group list with a name and one more value on the first
     * page, with the group package and its mail page or without a package, to its last step.
     */
    static HttpResponse<String> newGroup(ConsoleClient console, HttpResponse<String> groups, String name, String field, String value,
            boolean mail) throws Exception {
        // Opens the wizard window by GET on the address taken from the list's link.
        HttpResponse<String> page = console.get(wizard(groups, "com.sun.comm.da.view.group.newgroup.WizardImplementation"));
        // The first page's field for the extra value is renamed so the posted value is the only
        // one.
        page = console.submit(without(page, P1 + field), "-", NEXT, "next", P1 + "GroupNameValue", name, P1 + field, value);
        // The second page is passed with nothing entered.
        page = console.submit(page, "-", NEXT, "next");
        if (mail) {
            // With mail, the first package row is ticked on page 3. Page 31 then takes the group's
            // address and an active mail status.
            page = console.submit(page, "-", NEXT, "next", "WizardWindow.WizardPage3.nuServicePackages.SelectionCheckbox0", "true");
            page = console.submit(page, "-", NEXT, "next", "WizardWindow.WizardPage31.EmailValue", name + "@grporg.com",
                "WizardWindow.WizardPage31.MailStatusValue", "active");
        } else {
            // Without mail, page 3 is passed with no package ticked.
            page = console.submit(page, "-", NEXT, "next");
        }
        // Returns the page shown after finish, where the tests look for the success or error text.
        return console.submit(page, "-", NEXT, "finish");
    }

    @Test
    void newGroupWizardCreatesStaticAndDynamicGroups() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> groups = tab(console, "15");
        // Next on an empty first page must stop with the required input error.
        HttpResponse<String> empty = console.submit(console.get(wizard(groups, "com.sun.comm.da.view.group.newgroup.WizardImplementation")),
            "-", NEXT, "next");
        shows(empty, "newgroup.wizard.page1.reqinputerror");

        HttpResponse<String> list = newGroup(console, groups, "devs", "NewInternalMemberValue", "ann ann!!SEPARATOR!!" + ANN, true);
        assertTrue(list.body().contains(TEXT.getString("newgroup.wizard.finish.success") + " devs"));
        Entry devs = entry(group("devs"));
        assertEquals(ANN, devs.getAttributeValue("uniquemember"));
        assertEquals("team", devs.getAttributeValue("inetcos"));
        assertEquals("devs@grporg.com", devs.getAttributeValue("mail"));

        String url = "ldap:///" + ORG + "??sub?(givenname=a*)";
        list = newGroup(console, list, "fans", "NewDynamicMemberValue", url, false);
        assertEquals(url, entry(group("fans")).getAttributeValue("memberurl"));

        // staff already exists, so the wizard reports it and the existing entry gets no
        // description.
        HttpResponse<String> exists = newGroup(console, list, "staff", "DescriptionValue", "Staff", false);
        shows(exists, "newgroup.wizard.finish.error.groupexists");
        assertNull(entry(group("staff")).getAttributeValue("description"));
    }

    @Test
    void calendarResourcesListNewPropertiesAndDelete() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> list = tab(console, "14");
        assertPage("CalendarResourceList", list);
        String room2 = "uid=room2,ou=People," + ORG;

        HttpResponse<String> page1 = console.get(wizard(list, "com.sun.comm.da.view.calendar.newcalendar.NewCalendarResourceWizardImpl"));
        // Only a name is given, so the required input error shows.
        HttpResponse<String> empty = console.submit(page1, "-", NEXT, "next", P1 + "ResourceNameValue", "Room three");
        shows(empty, "newrsrc.wizard.page1.reqinputerror");
        HttpResponse<String> summary = console.submit(empty, "-", NEXT, "next", P1 + "ResourceIDValue", "room3", P1 + "ResourceNameValue", "Room three",
            P1 + "EmailValue", "room3", P1 + "MaildomainValue", "grporg.com", P1 + "TimezoneValue", "timezone.paris", P1 + "CalendarStatusValue", "active");
        list = console.submit(summary, "-", NEXT, "finish");
        assertTrue(list.body().contains(TEXT.getString("newrsrc.wizard.finish.success") + " Room three"));
        Entry room3 = entry("uid=room3,ou=People," + ORG);
        assertEquals("room3@grporg.com", room3.getAttributeValue("mail"));
        assertEquals("Europe/Paris", room3.getAttributeValue("icstimezone"));

        String r = "CalendarResourceProperties.";
        // Resource links carry the resource DN as their value.
        HttpResponse<String> props = console.submit(list, "-", href(list, room2), room2);
        assertPage("CalendarResourceProperties", props);
        // Saving the display name rewrites the entry's cn to Room two.
        HttpResponse<String> saved = console.submit(props, r + "SubmitButton", r + "ResourceNameValue", "Room two",
            r + "DescriptionValue", "Big room", r + "EmailValue", "room2@grporg.com");
        shows(saved, "rsrcproperties.alertSavedSuccessfuly");
        assertEquals("Big room", entry(room2).getAttributeValue("description"));
        assertEquals("Room two", entry(room2).getAttributeValue("cn"));

        // The Tabs field on the properties page header leads back to the resource list.
        list = console.submit(saved, "-", r + "HeaderPageletContainerView.Tabs", "14");
        HttpResponse<String> none = console.submit(list, RL + "DeleteButton");
        shows(none, "rsrclist.nothingToDeleteError");
        // Only room1 is ticked, so room2 stays.
        HttpResponse<String> deleted = console.submit(none, RL + "DeleteButton", box(none, RL, "room1"), "true");
        shows(deleted, "rsrclist.infoDeleteSuccess");
        assertNull(entry("uid=room1,ou=People," + ORG));
        assertNotNull(entry(room2));
    }
}
