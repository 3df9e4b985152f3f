/*
 * Renders and drives a popup page where an administrator builds an LDAP search over users or
 * groups and lists the matching users. The search is either up to five attribute, condition and
 * value rows or a typed or constructed URL. The constructor registers the child component names,
 * and createChild builds each component on demand with its option list and starting value. A
 * search runs only while the page-session key searchMode holds "true": the Test LDAP URL handler
 * sets it and the Reset handler sets it to "false". beginDisplay then turns the form rows into a
 * filter through obtainSearchFilter and runs it on the org list model. The searchMode flag and the
 * page-session whichAttr value feed the begin...Display callbacks that decide which page fragments
 * render.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrgListBaseModel;
import com.sun.comm.da.model.OrgListContext;
import com.sun.comm.da.model.common.DAModelControlException;
import com.sun.comm.da.view.common.DAPopupViewBeanBase;
import com.sun.comm.da.view.organization.SearchUsersListTableModel;
import com.sun.comm.da.view.organization.SearchUsersListTableView;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCRadioButton;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.html.CCTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Instance fields such as searchMode, the cached models and the i18n object are filled while a
 * request is handled, while the OptionList fields marked static are shared by every instance of
 * this bean.
 */
public class DynamicMemberAddViewBean extends DAPopupViewBeanBase {

    // Page Name
    public static final String PAGE_NAME = "DynamicMemberAdd";

    // Logger Name
    public static final String CLASS_NAME = "DynamicMemberAddViewBean";

    // Page URL
    public static final String DEFAULT_DISPLAY_URL = "/jsp/groups/DynamicMemberAdd.jsp";

    // Instantiate the Logger
    private static Logger logger = DALogger.getLogger("da.users");

    // Child Name Constants
    public static final String CHILD_HEADER_PAGELET = "Header";

    /**
     * Each CHILD_ constant is the component name that registerChildren registers and createChild
     * matches, so both must use the same constant for a component to be built.
     */
    public static final String CHILD_PAGE_TITLE = "PageTitle";

    public static final String CHILD_SEARCH_TITLE_TEXT = "DynamicMemberAddText";

    public static final String CHILD_SEARCH_HELP_TEXT = "DynamicMemberAddHlpText";

    public static final String CHILD_MODIFY_SEARCH_LNK_TEXT = "ModifySearchLnkText";

    public static final String CHILD_BACK_TO_TOP_LNK_TEXT = "BackToTopLnkText";

    public static final String CHILD_MODIFY_SRCH_CRIT_TEXT = "ModifySrchCritText";

    public static final String CHILD_SEARCH_TEXT = "SearchText";

    public static final String CHILD_SEARCH_USERS_TEXT = "SearchUsersText";

    public static final String CHILD_SEARCH_RESULTS_TEXT = "SearchResultsText";

    public static final String CHILD_SEARCH_FILTER_TEXT = "SearchFilterDisp";

    public static final String CHILD_SEARCH_ADD_TEXT = "SearchAddText";

    public static final String CHILD_ANY_ALL_RADIO = "AllAnyRadio";

    public static final String CHILD_URLENTRY_RADIO = "URLEntryModeRadio";

    public static final String CHILD_TYPED_URL_LABEL = "TypedURLLabel";

    public static final String CHILD_TYPED_URL_TEXTFIELD = "TypedURLValue";

    public static final String CHILD_CONSTRUCTED_URL_LABEL = "ConstructedURLLabel";

    public static final String CHILD_CONSTRUCTED_URL_TEXTFIELD = "ConstructedURLValue";

    public static final String CHILD_USERGROUP_SEL = "UserGroupSel";

    public static final String CHILD_USERGROUPSEL_HREF = "UserGroupSelHref";

    public static final String CHILD_USER_ATTR_LABELS_HIDDEN = "UserAttrLabelsHidden";

    public static final String CHILD_USER_ATTR_VALUES_HIDDEN = "UserAttrValuesHidden";

    public static final String CHILD_GROUP_ATTR_LABELS_HIDDEN = "GroupAttrLabelsHidden";

    public static final String CHILD_GROUP_ATTR_VALUES_HIDDEN = "GroupAttrValuesHidden";

    /**
     * These three prefixes are joined with a row number in obtainSearchFilter; for example
     * CHILD_SEARCH_ATTR + 3 gives "SearchAttr3", equal to CHILD_SEARCH_ATTR3_DROPDOWN, so renaming
     * either side breaks the lookup for that row.
     */
    private static final String CHILD_SEARCH_ATTR = "SearchAttr";

    private static final String CHILD_ATTR_COND = "AttrCond";

    private static final String CHILD_ATTR_VAL = "AttrVal";

    /**
     * Row one of the five numbered search rows; each row is an attribute dropdown, a condition
     * dropdown and a value text field sharing the same trailing digit.
     */
    public static final String CHILD_SEARCH_ATTR1_DROPDOWN = "SearchAttr1";

    public static final String CHILD_ATTR_COND1_DROPDOWN = "AttrCond1";

    public static final String CHILD_ATTR_VAL1_TEXTFIELD = "AttrVal1";

    public static final String CHILD_SEARCH_ATTR2_DROPDOWN = "SearchAttr2";

    public static final String CHILD_ATTR_COND2_DROPDOWN = "AttrCond2";

    public static final String CHILD_ATTR_VAL2_TEXTFIELD = "AttrVal2";

    public static final String CHILD_SEARCH_ATTR3_DROPDOWN = "SearchAttr3";

    public static final String CHILD_ATTR_COND3_DROPDOWN = "AttrCond3";

    public static final String CHILD_ATTR_VAL3_TEXTFIELD = "AttrVal3";

    public static final String CHILD_SEARCH_ATTR4_DROPDOWN = "SearchAttr4";

    public static final String CHILD_ATTR_COND4_DROPDOWN = "AttrCond4";

    public static final String CHILD_ATTR_VAL4_TEXTFIELD = "AttrVal4";

    public static final String CHILD_SEARCH_ATTR5_DROPDOWN = "SearchAttr5";

    public static final String CHILD_ATTR_COND5_DROPDOWN = "AttrCond5";

    public static final String CHILD_ATTR_VAL5_TEXTFIELD = "AttrVal5";

    public static final String CHILD_ACCOUNT_STATUS_TEXT = "AcctStatusText";

    public static final String CHILD_STATUS_ACTIVE_CHECKBOX = "StatusActive";

    public static final String CHILD_ACCOUNT_STATUS_ACTIVE_TEXT = "AcctStatusActiveText";

    public static final String CHILD_STATUS_INACTIVE_CHECKBOX = "StatusInActive";

    public static final String CHILD_ACCOUNT_STATUS_INACTIVE_TEXT = "AcctStatusInActiveText";

    public static final String CHILD_MAIL_DELIVERY_TEXT = "MailDeliveryText";

    public static final String CHILD_MAIL_DELIVERY_INBOX_CHECKBOX = "MailDeliveryInBox";

    public static final String CHILD_MAIL_DELIVERY_INBOX_TEXT = "MailDeliveryInboxText";

    public static final String CHILD_MAIL_DELIVERY_FWD_CHECKBOX = "MailDeliveryFwd";

    public static final String CHILD_MAIL_DELIVERY_FWD_TEXT = "MailDeliveryFwdText";

    public static final String CHILD_SEARCH_BUTTON = "SearchButton";

    public static final String CHILD_RESET_BUTTON = "ResetButton";

    public static final String CHILD_CANCEL_BUTTON = "CancelButton";

    public static final String CHILD_MULTIGROUPATTR_BUTTON = "DynamicMemberAddButton";

    public static final String CHILD_TEST_LDAP_URL_BUTTON = "TestLDAPURLButton";

    public static final String CHILD_USER_LIST_TABLE_VIEW = "SearchUsersListTableView";

    /**
     * Shows the number of users found, set in beginDisplay, and is also read back as a request
     * parameter by getSearchUsersListTableModel to tell the table model how many rows the previous
     * request showed.
     */
    public static final String CHILD_NUM_DATA_ROWS = "NumDataRows";

    /**
     * Hidden field created with no starting value by createChild.
     */
    public static final String CHILD_TEST_LDAP_FILTER = "TestLDAPFilter";

    // Attribute Sets for User Search

    public static final String SEARCH_ALL = "all";

    /**
     * Short keys for the searchable user attributes; the dropdowns themselves use the LDAP names
     * in searchSpaUserAttrNames, not these keys.
     */
    public static final String SEARCH_BY_FIRST_NAME = "fName";

    public static final String SEARCH_BY_LAST_NAME = "lName";

    public static final String SEARCH_BY_DEPARTMENT = "dept";

    public static final String SEARCH_BY_JOB_TITLE = "jobTitle";

    public static final String SEARCH_BY_EMAIL = "mail";

    public static final String SEARCH_BY_PACKAGE = "package";

    public static final String SEARCH_BY_CITY = "city";

    public static final String SEARCH_BY_STATE = "state";

    /**
     * Name used as request parameter, request attribute and page-session key for the attribute
     * this page is filling; beginIsGroupSearchNeededDisplay tests whether its value contains
     * "group".
     */
    public static final String MULTI_GROUP_ATTR = "whichAttr";
    
    /**
     * Neither this value nor "moderators" contains the substring "group", so when either is the
     * stored attribute the group-search fragment is not shown.
     */
    public static final String INTERNAL_MEMBER_ATTR = "internalmembers";
    
    public static final String MODERATOR_ATTR = "moderators";

    // Constants used to retrieve String displayed by the resource bundle
    public static final String SEARCH_ATTR_DISPLAY_TEXT_ALL = "SearchAddAttr.searchAll";

    /**
     * Resource-bundle keys shown as dropdown labels; OptionList pairs each key with the attribute
     * name at the same position in the matching value array.
     */
    public static final String SEARCH_ATTR_DISPLAY_TEXT_FIRST_NAME = "SearchAddAttr.searchByFirstName";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_LAST_NAME = "SearchAddAttr.searchByLastName";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_DEPARTMENT = "SearchAddAttr.searchByDepartment";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_JOB_TITLE = "SearchAddAttr.searchByJobTitle";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_EMAIL = "SearchAddAttr.searchByEmail";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_PACKAGE = "SearchAddAttr.searchByPackage";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_CITY = "SearchAddAttr.searchByCity";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_STATE = "SearchAddAttr.searchByState";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_GROUP_NAME = "SearchAddAttr.searchByGroupName";

    public static final String SEARCH_ATTR_DISPLAY_TEXT_OWNER = "SearchAddAttr.searchByOwner";

    // Search Condition Constants
    public static final String SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH = "SearchAddAttr.searchBeginsWith";

    /**
     * Condition label keys, paired by position with the values in searchCondNames.
     */
    public static final String SEARCH_COND_DISPLAY_TEXT_END_WITH = "SearchAddAttr.searchEndsWith";

    public static final String SEARCH_COND_DISPLAY_TEXT_CONTAINS = "SearchAddAttr.searchContains";

    public static final String SEARCH_COND_DISPLAY_TEXT_NOT_CONTAINS = "SearchAddAttr.searchNotContains";

    // Resource Bundle Keys and values for the Users/Groups dropdown
    public static final String USERS_LABEL = "SearchAddAttr.ugdropdown.Users";

    /**
     * Label keys for the Users/Groups dropdown, paired with userGroupVals.
     */
    public static final String GROUPS_LABEL = "SearchAddAttr.ugdropdown.Groups";

    /**
     * obtainSearchFilter compares the chosen dropdown value with GROUPS_VALUE, so these two must
     * stay equal to the entries of userGroupVals.
     */
    public static final String USERS_VALUE = "Users";

    public static final String GROUPS_VALUE = "Groups";

    /**
     * Values of the All/Any radio; obtainSearchFilter treats only "and" as match-all, and any
     * other value, including none, as match-any.
     */
    public static final String AND_COND = "and";

    public static final String OR_COND = "or";

    /**
     * Values of the URL entry-mode radio; createChild sets no default, so neither mode is
     * preselected by this code.
     */
    public static final String TYPED = "typed";

    public static final String CONSTRUCTED = "constructed";

    /**
     * Submitted values of the Users/Groups dropdown, in the same order as the USERS_LABEL and
     * GROUPS_LABEL keys; index 0 is the dropdown's default.
     */
    private String[] userGroupVals = { "Users", "Groups" };

    /**
     * Built once per bean from the label keys and userGroupVals, pairing them by index.
     */
    private OptionList userGroupOptionsList = new OptionList(
            new String[] { USERS_LABEL, GROUPS_LABEL }, userGroupVals);

    // Search Condition Values
    private String[] searchCondDispNames = {
            SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH,
            SEARCH_COND_DISPLAY_TEXT_END_WITH,
            SEARCH_COND_DISPLAY_TEXT_CONTAINS,
            SEARCH_COND_DISPLAY_TEXT_NOT_CONTAINS };

    /**
     * Condition values sent with each row, paired by position with searchCondDispNames;
     * obtainSearchFilter files a row in the negated map only when this value equals
     * "doesnotcontain" ignoring case, so that entry must keep this spelling.
     */
    private String[] searchCondNames = { "beginswith", "endswith", "contains",
            "doesnotcontain" };

    // Attribute Sets for User Search
    private String[] searchSpaUserAttrDispNames = {
            SEARCH_ATTR_DISPLAY_TEXT_FIRST_NAME,
            SEARCH_ATTR_DISPLAY_TEXT_LAST_NAME,
            SEARCH_ATTR_DISPLAY_TEXT_DEPARTMENT,
            SEARCH_ATTR_DISPLAY_TEXT_JOB_TITLE,
            SEARCH_ATTR_DISPLAY_TEXT_EMAIL, SEARCH_ATTR_DISPLAY_TEXT_PACKAGE,
            SEARCH_ATTR_DISPLAY_TEXT_CITY, SEARCH_ATTR_DISPLAY_TEXT_STATE, };

    /**
     * LDAP attribute names sent for each row, paired by position with searchSpaUserAttrDispNames;
     * for example the package label maps to "inetcos" and the city and state labels to "l" and
     * "st". createChild picks the row defaults by index into this array, so reordering it changes
     * those defaults.
     */
    private String[] searchSpaUserAttrNames = {
            DAConstants.FIRST_NAME,
            DAConstants.LAST_NAME,
            "departmentnumber",
            "title",
            "mail",
            "inetcos",
            "l", "st", };

    // Attribute Sets for Group Search
    private String[] searchSpaGroupAttrNames = {
            DAConstants.FULL_NAME,
            "mail"
    };

    /**
     * Label keys for the group attribute list, paired by position with searchSpaGroupAttrNames:
     * group name with the full-name attribute and email with "mail".
     */
    private String[] searchSpaGroupAttrDispNames = {
            SEARCH_ATTR_DISPLAY_TEXT_GROUP_NAME,
            SEARCH_ATTR_DISPLAY_TEXT_EMAIL
    };

    // Option Lists for Dropdown Menus
    private OptionList searchCondOptionsList = new OptionList(
            searchCondDispNames, searchCondNames);

    /**
     * One OptionList instance is handed to all five attribute dropdowns, so changing its contents
     * changes every row.
     */
    private OptionList searchSpaUserAttrOptionsList = new OptionList(
            searchSpaUserAttrDispNames, searchSpaUserAttrNames);

    /**
     * Pairs the group label keys with the group LDAP names in the same order.
     */
    private OptionList searchSpaGroupAttrOptionsList = new OptionList(
            searchSpaGroupAttrDispNames, searchSpaGroupAttrNames);

    // String Array used to populate option list of radio buttons
    private static OptionList radioButtonOptions = new OptionList(new String[] {
            "SearchAddAttr.MatchAllCriteria", "SearchAddAttr.MatchAnyCriteria" },
            new String[] { AND_COND, OR_COND });

    /**
     * Static, so all instances share these labels and the typed and constructed values.
     */
    private static OptionList urlEntryRadioOptions = new OptionList(
            new String[] { "DynamicMemberAdd.TypeinURL",
                    "DynamicMemberAdd.ConstructURL" }, new String[] { TYPED,
                    CONSTRUCTED });

    // Search Mode
    public static final String SEARCH_MODE = "searchMode";

    private String SEARCH_ATTR_ATTR = "searchAttr";

    private String SEARCH_ATTR_VAL = "searchVal";

    // Flag to -Display Search Results in the CC Tabel
    private boolean searchMode = false;

    private static boolean isCustom = false;

    // I18N Instance Object
    private CCI18N i18nObj = null;

    // attribute name to fill
    private String attrToFill = null;

    // OrgListBasemodel variable
    private OrgListBaseModel orgListBaseModel = null;

    // UserListModel variable
    private SearchUsersListTableModel _searchUsersListTableModel = null;

    private static final String JDAPI_FETCH_ORGS_ERR_SUMMARY = "SearchAddAttr.SearchAddAttrError";

    // ---- Default constructor
    public DynamicMemberAddViewBean() { // Constructor Start
        // The page name must reach the superclass first; the display URL is then fixed so the page
        // always renders through the groups JSP.
        super(PAGE_NAME);

        // Set Display URL
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

        // get attribute name
        attrToFill = RequestManager.getRequest().getParameter(MULTI_GROUP_ATTR);

        // Register Child Components
        registerChildren();
    } // Constructor End

    // registering children
    protected void registerChildren() {
        // The parent's children are registered first; each call below reuses the static Class
        // field when set and otherwise loads the class by name through loadClass, so a missing
        // class surfaces here as NoClassDefFoundError.
        super.registerChildren();

        registerChild(CHILD_PAGE_TITLE,
                pageTitleClass == null ? (pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle"))
                        : pageTitleClass);

        registerChild(CHILD_SEARCH_TITLE_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_SEARCH_HELP_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_MODIFY_SEARCH_LNK_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_BACK_TO_TOP_LNK_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_MODIFY_SRCH_CRIT_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_SEARCH_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_SEARCH_USERS_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        // The Users/Groups dropdown; its value decides how many search rows obtainSearchFilter
        // reads.
        registerChild(CHILD_USERGROUP_SEL,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_USERGROUPSEL_HREF,
                hrefClass == null ? (hrefClass = loadClass("com.sun.web.ui.view.html.CCHref"))
                        : hrefClass);

        registerChild(CHILD_SEARCH_RESULTS_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_SEARCH_FILTER_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_SEARCH_ADD_TEXT,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        // Both radio groups share one cached CCRadioButton class but are separate children with
        // separate option lists.
        registerChild(CHILD_ANY_ALL_RADIO,
                radioButtonClass == null ? (radioButtonClass = loadClass("com.sun.web.ui.view.html.CCRadioButton"))
                        : radioButtonClass);

        registerChild(CHILD_URLENTRY_RADIO,
                radioButtonClass == null ? (radioButtonClass = loadClass("com.sun.web.ui.view.html.CCRadioButton"))
                        : radioButtonClass);

        registerChild(CHILD_TYPED_URL_LABEL,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_TYPED_URL_TEXTFIELD,
                textFieldClass == null ? (textFieldClass = loadClass("com.sun.web.ui.view.html.CCTextField"))
                        : textFieldClass);

        registerChild(CHILD_CONSTRUCTED_URL_LABEL,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        registerChild(CHILD_CONSTRUCTED_URL_TEXTFIELD,
                textFieldClass == null ? (textFieldClass = loadClass("com.sun.web.ui.view.html.CCTextField"))
                        : textFieldClass);

        // Registration of the five numbered rows must match the names obtainSearchFilter builds
        // from its prefixes and row numbers 1 to 5.
        registerChild(CHILD_SEARCH_ATTR1_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_COND1_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_VAL1_TEXTFIELD,
                textFieldClass == null ? (textFieldClass = loadClass("com.sun.web.ui.view.html.CCTextField"))
                        : textFieldClass);

        registerChild(CHILD_SEARCH_ATTR2_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_COND2_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_VAL2_TEXTFIELD,
                textFieldClass == null ? (textFieldClass = loadClass("com.sun.web.ui.view.html.CCTextField"))
                        : textFieldClass);

        registerChild(CHILD_SEARCH_ATTR3_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_COND3_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_VAL3_TEXTFIELD,
                textFieldClass == null ? (textFieldClass = loadClass("com.sun.web.ui.view.html.CCTextField"))
                        : textFieldClass);

        registerChild(CHILD_SEARCH_ATTR4_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_COND4_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_VAL4_TEXTFIELD,
                textFieldClass == null ? (textFieldClass = loadClass("com.sun.web.ui.view.html.CCTextField"))
                        : textFieldClass);

        registerChild(CHILD_SEARCH_ATTR5_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_COND5_DROPDOWN,
                dropDownMenuClass == null ? (dropDownMenuClass = loadClass("com.sun.web.ui.view.html.CCDropDownMenu"))
                        : dropDownMenuClass);

        registerChild(CHILD_ATTR_VAL5_TEXTFIELD,
                textFieldClass == null ? (textFieldClass = loadClass("com.sun.web.ui.view.html.CCTextField"))
                        : textFieldClass);

        registerChild(CHILD_SEARCH_BUTTON,
                buttonClass == null ? (buttonClass = loadClass("com.sun.web.ui.view.html.CCButton"))
                        : buttonClass);

        registerChild(CHILD_RESET_BUTTON,
                buttonClass == null ? (buttonClass = loadClass("com.sun.web.ui.view.html.CCButton"))
                        : buttonClass);

        registerChild(CHILD_CANCEL_BUTTON,
                buttonClass == null ? (buttonClass = loadClass("com.sun.web.ui.view.html.CCButton"))
                        : buttonClass);
        
        registerChild(CHILD_MULTIGROUPATTR_BUTTON,
                buttonClass == null ? (buttonClass = loadClass("com.sun.web.ui.view.html.CCButton"))
                        : buttonClass);
        
        registerChild(CHILD_TEST_LDAP_URL_BUTTON,
                buttonClass == null ? (buttonClass = loadClass("com.sun.web.ui.view.html.CCButton"))
                        : buttonClass);

        // The results table is registered like any other child; createChild wires it to the shared
        // table model.
        registerChild(CHILD_USER_LIST_TABLE_VIEW,
                searchUsersListTableViewClass == null ? (searchUsersListTableViewClass = loadClass("com.sun.comm.da.view.organization.SearchUsersListTableView"))
                        : searchUsersListTableViewClass);

        registerChild(CHILD_NUM_DATA_ROWS,
                staticTextFieldClass == null ? (staticTextFieldClass = loadClass("com.sun.web.ui.view.html.CCStaticTextField"))
                        : staticTextFieldClass);

        // Last registration: the hidden field created by createChild.
        registerChild(CHILD_TEST_LDAP_FILTER,
                hiddenFieldClass == null ? (hiddenFieldClass = loadClass("com.sun.web.ui.view.html.CCHiddenField"))
                        : hiddenFieldClass);
}

    // createChild method
    protected View createChild(String name) {
        // Framework callback invoked per child name; each branch builds one component, passing
        // null as the last constructor argument where one is taken, and logs the exit before
        // returning. Names not matched here are offered to the parent, and only if it also returns
        // null does the method throw.
        logger.entering(CLASS_NAME, "createChild(" + name + ")");

        // return null if name is null
        if (name == null)
            return null;

        // create page title
        if (name.equals(CHILD_PAGE_TITLE)) {
            // A new empty page title model is made each time this child is created; no title text
            // is set on it here.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
                CCPageTitle child = new CCPageTitle(this, pageTitleModel,
                        name);
                logger.exiting(CLASS_NAME, "createChild(" + name + ")");
                return child;
        }

        // Search criteria
        else if (name.equals(CHILD_SEARCH_TEXT)) {
            // The static text children below differ only in name; each gets null as its last
            // constructor argument, so any text must come from elsewhere.
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // search users criteria
        else if (name.equals(CHILD_SEARCH_USERS_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // new search
        else if (name.equals(CHILD_MODIFY_SRCH_CRIT_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Back to top
        else if (name.equals(CHILD_BACK_TO_TOP_LNK_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Modify search
        else if (name.equals(CHILD_MODIFY_SEARCH_LNK_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Search Message text
        else if (name.equals(CHILD_SEARCH_HELP_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Page Title text
        else if (name.equals(CHILD_SEARCH_TITLE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // search results text
        else if (name.equals(CHILD_SEARCH_RESULTS_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // search filter text
        else if (name.equals(CHILD_SEARCH_FILTER_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // Add to group text
        else if (name.equals(CHILD_SEARCH_ADD_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }        
        // Any All Radio Buttons
        else if (name.equals(CHILD_ANY_ALL_RADIO)) {
            // Options come from the shared static list, and the value is preset to match-all, so
            // obtainSearchFilter joins rows with AND unless the user switches to Any.
            CCRadioButton child = new CCRadioButton(this, name, null);            
            child.setOptions(radioButtonOptions);                        
            child.setValue(AND_COND);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // URL mode radio buttons
        else if (name.equals(CHILD_URLENTRY_RADIO)) {
            // Only the options are set; with no value given, the submitted value decides the
            // selected entry.
            CCRadioButton child = new CCRadioButton(this, name, null);            
            child.setOptions(urlEntryRadioOptions);                                    
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // typed url label
        else if (name.equals(CHILD_TYPED_URL_LABEL)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // typed url value text field
        else if (name.equals(CHILD_TYPED_URL_TEXTFIELD)) {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }   // constructed url label
        else if (name.equals(CHILD_CONSTRUCTED_URL_LABEL)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // constructed url value text field
        else if (name.equals(CHILD_CONSTRUCTED_URL_TEXTFIELD)) {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // User Group Select
        else if (name.equals(CHILD_USERGROUP_SEL)) {
            // Preselects "Users", the first entry of userGroupVals, so obtainSearchFilter reads
            // five rows unless the user chooses Groups.
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(userGroupOptionsList);
            child.setValue(userGroupVals[0]);
            return child;
        } else if (name.equals(CHILD_USERGROUPSEL_HREF)) {
            // Link child with no target set here; unlike most branches this and the previous one
            // return without logging the exit.
            CCHref child = new CCHref(this, name, null);
            return child;
        }

        // Drop down box for attribute names
        // Search criteria for user spa
        else if (name.equals(CHILD_SEARCH_ATTR1_DROPDOWN)) {
            // Row 1 offers the user attribute list and starts on index 0, the first-name attribute
            // from DAConstants.
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchSpaUserAttrOptionsList);
            child.setValue(searchSpaUserAttrNames[0]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;

        } else if (name.equals(CHILD_ATTR_COND1_DROPDOWN)) {
            // Condition dropdowns get the shared condition list but no preset value.
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchCondOptionsList);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // text field for search value for corresponding row
        else if (name.equals(CHILD_ATTR_VAL1_TEXTFIELD)) {
            // Free-text value for row 1; an entry of exactly "*" is later skipped by
            // obtainSearchFilter.
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Drop down box
        else if (name.equals(CHILD_SEARCH_ATTR2_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchSpaUserAttrOptionsList);
            // Row 2 starts on index 2 of searchSpaUserAttrNames, which is "departmentnumber".
            child.setValue(searchSpaUserAttrNames[2]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Drop down box
        else if (name.equals(CHILD_ATTR_COND2_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchCondOptionsList);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        
        // text field
        else if (name.equals(CHILD_ATTR_VAL2_TEXTFIELD)) {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Drop down box
        else if (name.equals(CHILD_SEARCH_ATTR3_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchSpaUserAttrOptionsList);
            // Row 3 starts on index 3, "title".
            child.setValue(searchSpaUserAttrNames[3]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Drop down box
        else if (name.equals(CHILD_ATTR_COND3_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchCondOptionsList);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // text field
        else if (name.equals(CHILD_ATTR_VAL3_TEXTFIELD)) {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Drop down Attribute name
        else if (name.equals(CHILD_SEARCH_ATTR4_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchSpaUserAttrOptionsList);
            // Row 4 starts on index 4, "mail".
            child.setValue(searchSpaUserAttrNames[4]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Drop down condition
        else if (name.equals(CHILD_ATTR_COND4_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchCondOptionsList);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // text field
        else if (name.equals(CHILD_ATTR_VAL4_TEXTFIELD)) {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Dropdown
        else if (name.equals(CHILD_SEARCH_ATTR5_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchSpaUserAttrOptionsList);
            // Row 5 starts on index 5, "inetcos", paired with the package label.
            child.setValue(searchSpaUserAttrNames[5]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Drop down
        else if (name.equals(CHILD_ATTR_COND5_DROPDOWN)) {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchCondOptionsList);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Text Field for attribute value
        else if (name.equals(CHILD_ATTR_VAL5_TEXTFIELD)) {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Account Status
        else if (name.equals(CHILD_ACCOUNT_STATUS_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Active check box
        else if (name.equals(CHILD_STATUS_ACTIVE_CHECKBOX)) {
            // Checkbox that submits "true" when ticked and "false" otherwise; the active-status
            // box starts ticked.
            CCCheckBox child = new CCCheckBox(this, name, "true", "false", true); //$NON-NLS-2$
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Active Text
        else if (name.equals(CHILD_ACCOUNT_STATUS_ACTIVE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Inactive check box
        else if (name.equals(CHILD_STATUS_INACTIVE_CHECKBOX)) {
            // The inactive-status box uses the same values but starts unticked.
            CCCheckBox child = new CCCheckBox(this, name, "true", "false", false); //$NON-NLS-2$
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // In Active Text
        else if (name.equals(CHILD_ACCOUNT_STATUS_INACTIVE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Mail Delivery Option
        else if (name.equals(CHILD_MAIL_DELIVERY_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // InBox Check box
        else if (name.equals(CHILD_MAIL_DELIVERY_INBOX_CHECKBOX)) {
            // The inbox delivery box starts ticked, like the active-status box.
            CCCheckBox child = new CCCheckBox(this, name, "true", "false", true); //$NON-NLS-2$
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // InBox Text
        else if (name.equals(CHILD_MAIL_DELIVERY_INBOX_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Forward Check box
        else if (name.equals(CHILD_MAIL_DELIVERY_FWD_CHECKBOX)) {
            // The forward delivery box starts unticked.
            CCCheckBox child = new CCCheckBox(this, name, "true", "false", false); //$NON-NLS-2$
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Forward Text
        else if (name.equals(CHILD_MAIL_DELIVERY_FWD_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Buttons
        // Search Button
        else if (name.equals(CHILD_SEARCH_BUTTON)) {
            // The buttons are plain CCButton children; their clicks reach the handle...Request
            // methods named after them, such as handleResetButtonRequest.
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
                
        // Multi attribute button
        else if (name.equals(CHILD_MULTIGROUPATTR_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Test LDAP URL button
        else if (name.equals(CHILD_TEST_LDAP_URL_BUTTON)) {
            // Clicking this button runs handleTestLDAPURLButtonRequest, which switches the page
            // into search mode.
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        // Reset Button
        else if (name.equals(CHILD_RESET_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Cancel Button
        else if (name.equals(CHILD_CANCEL_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;

        }       

        // Search User List Table View
        else if (name.equals(CHILD_USER_LIST_TABLE_VIEW)) {
            // The table view gets its model from getSearchUsersListTableModel, which creates and
            // initializes the model on the first call and returns the cached instance afterwards,
            // so the view and later calls share one model.
            SearchUsersListTableView child = new SearchUsersListTableView(this,
                    getSearchUsersListTableModel(), name);
            logger.exiting(CLASS_NAME, "createChild(" + name + "testtest)");
            return child;
        }
        
        else if (name.equals(CHILD_NUM_DATA_ROWS)) {
            // The literal name equals CHILD_NUM_DATA_ROWS.
            CCStaticTextField child = new CCStaticTextField(this, "NumDataRows", null);
            return child;
        }
        else if (name.equals(CHILD_TEST_LDAP_FILTER)){
            // Hidden field with null as its last constructor argument.
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        }

        // Fallback for names this class does not handle, such as children defined by the parent
        // popup base.
        View child = null;
        // call super class method
        if ((child = super.createChild(name)) != null) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        // Exception
        logger.severe("Page: " + getName() + ", Invalid child name [" + name
                + "]");
        // Reached only when neither this class nor the parent knows the name, so a typo in a JSP
        // child name fails loudly here.
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }


    // begin Display method
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Runs before the page renders: it settles the search mode, runs the search when asked,
        // records the attribute being filled and fills the result count, then defers to the
        // parent.
        logger.entering(CLASS_NAME, "beginDisplay");
        OrgListContext ctx = null;
        String searchFilter = null;
        // Both values come from page session; searchMode is set by the button handlers, and
        // filterPresent is read once and removed below.
        String sModel = (String) getPageSessionAttribute(SEARCH_MODE);
        String admFilter = (String) getPageSessionAttribute("filterPresent");

        // Only "true" in any letter case turns search mode on; a missing key or any other text
        // leaves it off. The begin...Display callbacks read the field set here.
        if (sModel != null && sModel.equalsIgnoreCase("true")) {
            this.searchMode = true;
        } else {
            this.searchMode = false;
        }

        if(searchMode) {
            // obtain the search filter of the users 
            searchFilter = obtainSearchFilter();
            ctx = new OrgListContext(
                    OrgListContext.SEARCH_USERS_CTX);
            // An empty or null filter is not passed on, so the model keeps whatever filter it
            // already had.
            if (searchFilter != null && searchFilter.length() > 0) {
                getOrgListBaseModel().setSearchFilter(searchFilter);
            }
            // Only "true" in any letter case enables the admin filter; a missing flag disables it.
            if (admFilter != null && admFilter.equalsIgnoreCase("true")) {
                getOrgListBaseModel().setUseAdmFilter(true);
            } else {
                getOrgListBaseModel().setUseAdmFilter(false);
            }
            // execute must come before retrieve for the same context; any failure is only logged,
            // and the page still renders with whatever the model then holds.
            try {
                logger.finest("Executing SEARCH_USERS_CTX...");
                getOrgListBaseModel().execute(ctx);
                logger.finest("Retrieving SEARCH_USERS_CTX...");
                getOrgListBaseModel().retrieve(ctx);
            } catch (DAModelControlException mce1) {
                logger.severe("Failed to Obtain data from JDAPI");
            } catch (Exception e1) {
                e1.printStackTrace();
                logger.severe("Exception: Failed to Obtain data from Base Model");
            }

        }
        // always remove the admfilter - it has to come freshly from the search
        // button
        removePageSessionAttribute("filterPresent");

        // get the attribute name
        ServletRequest req = getRequestContext().getRequest();
        // Copies whichAttr from the request into page session so it survives later postbacks that
        // lack the parameter; a request without it keeps the earlier stored value.
        String attrName = req.getParameter(MULTI_GROUP_ATTR);

        if (attrName != null) {
            setPageSessionAttribute(MULTI_GROUP_ATTR, attrName);
        }
        
        // set the NumDataRows display field to the number of users found
        setDisplayFieldValue(CHILD_NUM_DATA_ROWS, String
        		.valueOf(getNumUsers()));
        
        // The parent display runs last, after the search results and row count are in place.
        super.beginDisplay (event);
        logger.exiting(CLASS_NAME, "beginDisplay");
    }
    
    // onclick handler for the Test LDAP URL Button
    public void handleTestLDAPURLButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {
        // Marks search mode before forwarding, so the next beginDisplay builds the filter from the
        // posted rows and runs it.
        setPageSessionAttribute(SEARCH_MODE, "true");
        HttpServletRequest req = event.getRequestContext().getRequest();
        // The stored attribute is copied to a request attribute when non-empty and otherwise
        // removed, so the forwarded request never carries a stale value.
        String attrName = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);
        // pass the attribute name on as a request attribute
        if (attrName != null && attrName.length() > 0) {
            req.setAttribute(MULTI_GROUP_ATTR, attrName);
        } else {
            req.removeAttribute(MULTI_GROUP_ATTR);
        }
        // Forwards to this same page with the current request context, which redisplays it in
        // search mode.
        forwardTo(event.getRequestContext());
    }
    
    // onclick handler for the Reset Button
    public void handleResetButtonRequest(RequestInvocationEvent event)
            throws ServletException, IOException {

        // Mirrors the Test LDAP URL handler in passing the stored attribute on as a request
        // attribute.
        HttpServletRequest req = event.getRequestContext().getRequest();

        String attrName = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);

        // pass the attribute name on as a request attribute
        if (attrName != null && attrName.length() > 0) {
            req.setAttribute(MULTI_GROUP_ATTR, attrName);
        } else {
            req.removeAttribute(MULTI_GROUP_ATTR);
        }
        // Turning search mode off means the redisplay runs no search and the not-search-mode
        // fragments render.
        this.setPageSessionAttribute(SEARCH_MODE, "false");
                
        forwardTo(event.getRequestContext());
    }
    
    // To handle display of groups category
    public boolean beginIsGroupSearchNeededDisplay(ChildDisplayEvent event) {


        // Case-sensitive substring test on the stored attribute; a missing value gives false, and
        // a value containing "Group" with a capital G does not match.
        String whichAttr = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);
        boolean isNeeded = ((whichAttr != null) && (whichAttr.indexOf("group") != -1));

        return isNeeded;
    }

    public boolean beginIsNotGroupSearchNeededDisplay(ChildDisplayEvent event) {
        // Exact inverse of the group check, so exactly one of the two fragments renders.
        return !beginIsGroupSearchNeededDisplay(event);

        }
        
    public boolean beginIsSearchModeDisplay(ChildDisplayEvent event) {

        logger.entering(CLASS_NAME, "beginIsSearchModeDisplay()");
        // Reads the flag set at the start of beginDisplay; before that runs, the field still holds
        // its initial false.
        if (this.searchMode) {
            logger.finest("Returning TRUE");
            logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
            return true;
        } else {
            logger.finest("Returning FALSE");
            logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
            return false;
        }
    }

    // used to add certain components on to the tree where required
    public boolean beginIsNotSearchModeDisplay(ChildDisplayEvent event) {
        // Mirror of beginIsSearchModeDisplay, returning the opposite of searchMode.
        logger.entering(CLASS_NAME, "beginIsNotSearchModeDisplay()");
        if (this.searchMode) {
            logger.finest("Returning FALSE");
            logger.exiting(CLASS_NAME, "beginIsNotSearchModeDisplay()");
            return false;
        } else {
            logger.finest("Returning TRUE");
            logger.exiting(CLASS_NAME, "beginIsNotSearchModeDisplay()");
            return true;
        }
    }

    // returns the I18N Resource Bundle
    public CCI18N getResourceBundle() {
        logger.entering(CLASS_NAME, "getResourceBundle()");
        // Built once per bean on first use from the "resources" bundle and the current request,
        // then reused.
        if (i18nObj == null) {
            i18nObj = new CCI18N(RequestManager.getRequest(), "resources");
        }
        logger.exiting(CLASS_NAME, "getResourceBundle()");
        return i18nObj;
    }

    // returns the user table model
    public SearchUsersListTableModel getSearchUsersListTableModel() {

        logger.entering(CLASS_NAME, "getSearchUsersListTableModel()");

        // Check if we already have a model
        if (null != this._searchUsersListTableModel) {
            // A cached model is returned as is, so initialization and the row count below happen
            // only on the first call.
            return _searchUsersListTableModel;
        }

        ModelManager manager = RequestManager.getRequestContext()
                .getModelManager();

        // The model is fetched from the request's model manager by class and by the instance name
        // "searchUserListModel".
        _searchUsersListTableModel = (SearchUsersListTableModel) manager
                .getModel(
                        searchUsersListTableModelClass == null ? (searchUsersListTableModelClass = loadClass("com.sun.comm.da.view.organization.SearchUsersListTableModel"))
                                : searchUsersListTableModelClass,
                        "searchUserListModel");

        // A null model is returned to the caller unchanged, and createChild then hands that null
        // to the table view.
        if (null == _searchUsersListTableModel) {
            logger
                    .severe("getSearchUsersListTableModel(): Couldn't create SearchUsersListTableModel: Returning null for SearchUsersListTableModel object");
            return _searchUsersListTableModel;
        }

        // Set the Initialization Parameters
        Properties modelInitProps = new Properties();
        // Set the Number of Max Rows per page depending on the Preference
        String maxPageRows = (String) getPageSessionAttribute("maxRows");
        // A non-empty "maxRows" value in page session becomes the maxPageRows setting; otherwise
        // the model is initialized with empty properties.
        if (null != maxPageRows && maxPageRows.length() > 0) {
            modelInitProps.put("maxPageRows", maxPageRows);
        }

        // Initialization runs before the row count is set.
        _searchUsersListTableModel.initializeModel(modelInitProps);

        // Set the numDataRowsInLastRequest variable
        HttpServletRequest sr = getRequestContext()
                .getRequest();
        // The row count posted by the previous render arrives as the NumDataRows parameter; with
        // no request, or no such parameter, null is passed.
        String numDataRows = (null == sr ? null : sr
                .getParameter(CHILD_NUM_DATA_ROWS));
        _searchUsersListTableModel.setNumDataRowsInLastRequest(numDataRows);

        logger.exiting(CLASS_NAME, "getSearchUsersListTableModel()");
        return _searchUsersListTableModel;
    }
    
    // returns OrgListBaseModel
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");

        // Fetched lazily by class and the instance name "orgmodel" and kept in the field for later
        // calls.
        if (null == orgListBaseModel) {
            orgListBaseModel = (OrgListBaseModel) RequestManager
                    .getRequestContext().getModelManager().getModel(
                            orgListBaseModelClass == null ? (orgListBaseModelClass = loadClass("com.sun.comm.da.model.OrgListBaseModel"))
                                    : orgListBaseModelClass, "orgmodel");
            // Returning null here leaves callers such as beginDisplay and getNumUsers to receive
            // null.
            if (null == orgListBaseModel) {
                logger
                        .severe("getOrgListBaseModel(): Couldn't create OrgListBaseModel: Returning null for CalendarBaseModel object");
                return null;
            }
        }

        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }
    
    /**
     * Reads the numbered rows and the All/Any radio and turns them into one LDAP filter. Positive
     * conditions and "doesnotcontain" conditions go to separate maps keyed by attribute name.
     */
    private String obtainSearchFilter() {

        logger.entering(CLASS_NAME, "obtainSearchFilter()");
        // avPairs holds positive conditions and negAvPairs negated ones, each keyed by LDAP
        // attribute name with the value built by DAGUIUtils.
        HashMap avPairs = new HashMap();
        HashMap negAvPairs = new HashMap();
        CCDropDownMenu dropDownChild = null;
        CCRadioButton radioChild = null;
        CCTextField textFieldChild = null;
        CCCheckBox checkBoxChild = null;
        String attrName = null;
        String attrCond = null;
        String attrVal = null;
        String radioVal = null;
        String constructedAttrVal = null;
        boolean useAnd = false;
        // Exclusive upper bound of the row loop: 6 reads rows 1 to 5.
        int lim = 6;
        // Set useAnd to true if AllAny Radio button
        // is set to All Criteria
        String searchFilter = null;

        radioChild = (CCRadioButton) getChild(CHILD_ANY_ALL_RADIO);
        // useAnd is true only when the radio value is exactly "and"; a missing radio or any other
        // value gives match-any.
        if (radioChild != null) {
            radioVal = radioChild.stringValue();
            if ((radioVal != null) && (radioVal.equals(AND_COND))) {
                useAnd = true;
            } else {
                useAnd = false;
            }
        }

        // Get what attributes needed to limit the loop to
        // Number of Attributes exposed in the new page layout
        String userSel = (String) ((CCDropDownMenu) getChild(CHILD_USERGROUP_SEL))
                .getValue();

        // Assumes the Users/Groups dropdown has a value, which createChild presets to "Users".
        // Choosing Groups limits the loop to rows 1 and 2, one per group attribute, so rows 3 to 5
        // are ignored even if filled.
        if (userSel.equals(GROUPS_VALUE)) {
            // Number of Group Attributes - 2
            lim = 3;
        }
        for (int j = 1; j < lim; j++) {

            // reset the values
            dropDownChild = null;
            // Clearing every per-row value keeps a missing child in this row from inheriting the
            // previous row's value.
            textFieldChild = null;
            attrName = null;
            attrCond = null;
            attrVal = null;
            constructedAttrVal = null;

            // Builds the child name from the prefix and row number, for example "SearchAttr" + 2
            // gives "SearchAttr2".
            dropDownChild = (CCDropDownMenu) getChild(CHILD_SEARCH_ATTR
                    + j);
            if (dropDownChild != null) {
                // The condition dropdown below reuses the same variable, so its attribute is read
                // here first.
                attrName = dropDownChild.stringValue();
            }

            dropDownChild = (CCDropDownMenu) getChild(CHILD_ATTR_COND
                    + j);
            if (dropDownChild != null) {
                attrCond = dropDownChild.stringValue();
            }

            textFieldChild = (CCTextField) getChild(CHILD_ATTR_VAL
                    + j);
            if (textFieldChild != null) {
                attrVal = textFieldChild.stringValue();
            }

            // Check if the search filters can be implemented

            if ((attrName != null) && (attrCond != null) && (attrVal != null)) {
                // Construct the value to be
                // an LDAP value
                // Construct the value filter
                // keeping the condition in mind
                // if the search keyword is *
                // don't diddle with it
                if (!attrVal.equals("*")) {
                    // A value of exactly "*" skips this call, so constructedAttrVal stays null and
                    // the row adds nothing to either map.
                    constructedAttrVal = DAGUIUtils.constructSearchValue(
                            attrVal, attrCond);
                }

                // A row whose built value is null contributes nothing.
                if (constructedAttrVal != null) {
                    // A "doesnotcontain" row in any letter case goes to the negated map, and only
                    // the first such row for an attribute is kept.
                    if (attrCond.equalsIgnoreCase("doesnotcontain")) {
                        if (!negAvPairs.containsKey(attrName)) {
                            negAvPairs.put(attrName, constructedAttrVal);
                        }
                    } else {

                        // Only the first row for a given
                        // attribute name is used;
                        // later repetitions are ignored
                        if (!avPairs.containsKey(attrName)) {
                            // For example, row 1 mail beginswith "a" and row 2 mail contains "b":
                            // only row 1 reaches avPairs, because row 2 finds "mail" already
                            // present.
                            avPairs.put(attrName, constructedAttrVal);
                        }
                    }
                }
            }

        } // End of for (int j = 1; j < lim;

        // Both maps go to DAGUIUtils.constructLdapFilter; the flag chooses whether the conditions
        // are joined as all or any. With no usable rows, both maps are empty when passed.
        if (useAnd) {
            searchFilter = DAGUIUtils.constructLdapFilter(avPairs, negAvPairs,
                    true);
        } else {
            searchFilter = DAGUIUtils.constructLdapFilter(avPairs, negAvPairs,
                    false);
        }

        // The filter is logged at finest level before being returned to beginDisplay.
        logger.finest("LDAP Search Filter being Used: " + searchFilter);

        logger.exiting(CLASS_NAME, "obtainSearchFilter()");
        return searchFilter;

    }
    
    // function to get the number of rows in the search results table
    public int getNumUsers() {
        // Assumes getOrgListBaseModel returns a model; when the model manager cannot supply one,
        // this call has nothing to read from.
        return getOrgListBaseModel().getNumUsers();
    }
    
    // cached Class objects for child and model registration
    static Class pageTitleClass, staticTextFieldClass, dropDownMenuClass,
        hrefClass, radioButtonClass, textFieldClass, buttonClass,
        searchUsersListTableViewClass, hiddenFieldClass,
        searchUsersListTableModelClass, orgListBaseModelClass;

    /**
     * Shared helper behind the cached Class fields: it loads by name and turns
     * ClassNotFoundException into NoClassDefFoundError, so callers need not catch a checked
     * exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}// end of DynamicMemberAddViewBean Class
