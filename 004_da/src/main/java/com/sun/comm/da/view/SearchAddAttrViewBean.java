/*
 * Drives a popup page that searches users (or groups) so that results can be picked for the
 * attribute named by the "whichAttr" request parameter. The page has up to five
 * attribute/condition/value rows and an all/any radio. Group searches read only the first two
 * rows. The search button and reset button set a "searchMode" page-session flag and forward back
 * to the page. On the next display, beginDisplay reads that flag and either resets the dropdowns
 * to defaults or turns the rows into an LDAP filter (users) or attribute-value pairs (groups). It
 * then runs the search through the shared OrgListBaseModel, whose results feed the users and
 * groups table views. The "whichAttr" value passes from the request parameter to the page session,
 * request attributes and the HTTP session, so it survives each round trip.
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
import com.sun.comm.da.view.organization.SearchGroupsListTableModel;
import com.sun.comm.da.view.organization.SearchGroupsListTableView;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * One instance serves one request: searchMode, the cached models and theAvPairs are per-instance
 * fields. They are rebuilt each time the page is displayed rather than carried over from earlier
 * requests.
 */
public class SearchAddAttrViewBean extends DAPopupViewBeanBase {
    public static final String PAGE_NAME = "SearchAddAttr";
    public static final String CLASS_NAME = "SearchAddAttrViewBean";
    /**
     * JSP used as the default display target; forwardTo in the request handlers ends up rendering
     * through it.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/groups/SearchAddAttr.jsp";
    
    /**
     * Shares the "da.users" logger with other user-related classes, so entering/exiting traces
     * from this page appear under that logger's level settings.
     */
    private static Logger logger = DALogger.getLogger("da.users");
    
    public static final String CHILD_HEADER_PAGELET = "Header";
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_SEARCH_TITLE_TEXT = "SearchAddAttrText";
    public static final String CHILD_SEARCH_HELP_TEXT = "SearchAddAttrHlpText";
    public static final String CHILD_MODIFY_SEARCH_LNK_TEXT = "ModifySearchLnkText";
    public static final String CHILD_BACK_TO_TOP_LNK_TEXT = "BackToTopLnkText";
    public static final String CHILD_MODIFY_SRCH_CRIT_TEXT = "ModifySrchCritText";
    public static final String CHILD_SEARCH_TEXT = "SearchText";
    public static final String CHILD_SEARCH_USERS_TEXT = "SearchUsersText";
    public static final String CHILD_SEARCH_RESULTS_TEXT = "SearchResultsText";
    public static final String CHILD_SEARCH_FILTER_TEXT = "SearchFilterDisp";
    public static final String CHILD_SEARCH_ADD_TEXT = "SearchAddText";
    public static final String CHILD_ANY_ALL_RADIO = "AllAnyRadio";
    
    
    /**
     * The four hidden fields below hold comma-joined attribute labels and attribute names.
     * createChild fills them only when the attribute being filled is internalmembers; otherwise
     * they are created empty.
     */
    public static final String CHILD_USERGROUP_SEL = "UserGroupSel";
    public static final String CHILD_USERGROUPSEL_HREF = "UserGroupSelHref";
    public static final String CHILD_USER_ATTR_LABELS_HIDDEN = "UserAttrLabelsHidden";
    public static final String CHILD_USER_ATTR_VALUES_HIDDEN = "UserAttrValuesHidden";
    public static final String CHILD_GROUP_ATTR_LABELS_HIDDEN = "GroupAttrLabelsHidden";
    public static final String CHILD_GROUP_ATTR_VALUES_HIDDEN = "GroupAttrValuesHidden";
    
    
    /**
     * Name prefixes, not children: obtainSearchFilter appends the row number 1..5 to build names
     * such as "SearchAttr3". They must stay consistent with the numbered constants that follow, or
     * getChild would be asked for an unregistered name.
     */
    private static final String CHILD_SEARCH_ATTR = "SearchAttr";
    private static final String CHILD_ATTR_COND = "AttrCond";
    private static final String CHILD_ATTR_VAL = "AttrVal";
    
    /**
     * Five numbered rows, each an attribute dropdown, a condition dropdown and a value text field.
     * Every name here is registered in registerChildren and built in createChild.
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
    
    /**
     * These account-status and mail-delivery names are built by createChild as static text fields
     * and checkboxes.
     */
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
    
    /**
     * Each button name pairs with a handle<Name>Request method where one is shown: SearchButton
     * and ResetButton set the searchMode page-session flag before forwarding.
     */
    public static final String CHILD_SEARCH_BUTTON = "SearchButton";
    public static final String CHILD_RESET_BUTTON = "ResetButton";
    public static final String CHILD_CANCEL_BUTTON = "CancelButton";
    public static final String CHILD_MULTIGROUPATTR_BUTTON = "SearchAddAttrButton";
    
    /**
     * Table views for results, backed by SearchUsersListTableModel and SearchGroupsListTableModel.
     * NumDataRows carries the displayed row count back with the next post.
     */
    public static final String CHILD_USER_LIST_TABLE_VIEW = "SearchUsersListTableView";
    public static final String CHILD_GROUP_LIST_TABLE_VIEW = "SearchGroupsListTableView";
    public static final String CHILD_NUM_DATA_ROWS = "NumDataRows";
    
    public static final String SEARCH_ALL = "all";
    public static final String SEARCH_BY_FIRST_NAME = "fName";
    public static final String SEARCH_BY_LAST_NAME = "lName";
    public static final String SEARCH_BY_DEPARTMENT = "dept";
    public static final String SEARCH_BY_JOB_TITLE = "jobTitle";
    public static final String SEARCH_BY_EMAIL = "mail";
    public static final String SEARCH_BY_PACKAGE = "package";
    public static final String SEARCH_BY_CITY = "city";
    public static final String SEARCH_BY_STATE = "state";
    
    /**
     * Request and page session key naming the attribute being filled
     * from the search results.
     */
    public static final String MULTI_GROUP_ATTR = "whichAttr";
    /**
     * Known values of the whichAttr parameter. INTERNAL_MEMBER_ATTR is matched exactly in
     * createChild, while OWNER_ATTR is matched ignoring case when the users table is built.
     */
    public static final String INTERNAL_MEMBER_ATTR = "internalmembers";
    public static final String MODERATOR_ATTR = "moderators";
    public static final String OWNER_ATTR = "owners";
    
    /**
     * Resource-bundle keys; OptionList entries and the hidden label fields resolve them to
     * localized text through CCI18N.
     */
    public static final String SEARCH_ATTR_DISPLAY_TEXT_ALL = "SearchAddAttr.searchAll";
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
    
    /**
     * Keys for the condition dropdown labels, paired by position with the condition values in
     * searchCondNames and searchGroupsCondNames.
     */
    public static final String SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH = "SearchAddAttr.searchBeginsWith";
    public static final String SEARCH_COND_DISPLAY_TEXT_END_WITH = "SearchAddAttr.searchEndsWith";
    public static final String SEARCH_COND_DISPLAY_TEXT_CONTAINS = "SearchAddAttr.searchContains";
    public static final String SEARCH_COND_DISPLAY_TEXT_NOT_CONTAINS = "SearchAddAttr.searchNotContains";
    
    
    
    
    
    /**
     * Labels are bundle keys and values are the strings compared in code. beginDisplay and the
     * handlers test the dropdown value against USERS_VALUE, and obtainSearchFilter tests it
     * against GROUPS_VALUE.
     */
    public static final String USERS_LABEL = "SearchAddAttr.ugdropdown.Users";
    public static final String GROUPS_LABEL = "SearchAddAttr.ugdropdown.Groups";
    public static final String USERS_VALUE = "Users";
    public static final String GROUPS_VALUE = "Groups";
    /**
     * Values of the all/any radio. obtainSearchFilter treats only "and" as AND, and anything else,
     * including no selection, yields an OR filter.
     */
    public static final String AND_COND = "and";
    public static final String OR_COND = "or";
    
    /**
     * Only the Users entry is listed, so the user/group dropdown built from userGroupOptionsList
     * offers just Users. It is also the dropdown's default value in createChild.
     */
    private String[] userGroupVals = {USERS_VALUE};
    
    private OptionList userGroupOptionsList = new OptionList(new String[] {
        USERS_LABEL }, userGroupVals);
    
    private String[] searchCondDispNames = { SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH,
        SEARCH_COND_DISPLAY_TEXT_END_WITH,
        SEARCH_COND_DISPLAY_TEXT_CONTAINS,
        SEARCH_COND_DISPLAY_TEXT_NOT_CONTAINS
    };
    
    /**
     * Condition values sent to DAGUIUtils.constructSearchValue. The order must match
     * searchCondDispNames because OptionList pairs labels and values by index. "doesnotcontain" is
     * the one value obtainSearchFilter routes into the negative pairs.
     */
    private String[] searchCondNames = { "beginswith", "endswith", "contains", "doesnotcontain" };
    
    private String[] searchGroupsCondDispNames = { SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH,
        SEARCH_COND_DISPLAY_TEXT_END_WITH,
        SEARCH_COND_DISPLAY_TEXT_CONTAINS
    };
    
    /**
     * Group searches use the first three conditions only, so a group row cannot produce a
     * "doesnotcontain" (negative) pair.
     */
    private String[] searchGroupsCondNames = { "beginswith", "endswith", "contains" };
    
    /**
     * Eight label keys, positionally matched to the eight attribute names in
     * searchSpaUserAttrNames. Reordering one array without the other would mislabel every option
     * after the change.
     */
    private String[] searchSpaUserAttrDispNames = {
        SEARCH_ATTR_DISPLAY_TEXT_FIRST_NAME,
        SEARCH_ATTR_DISPLAY_TEXT_LAST_NAME,
        SEARCH_ATTR_DISPLAY_TEXT_DEPARTMENT,
        SEARCH_ATTR_DISPLAY_TEXT_JOB_TITLE,
        SEARCH_ATTR_DISPLAY_TEXT_EMAIL,
        SEARCH_ATTR_DISPLAY_TEXT_PACKAGE,
        SEARCH_ATTR_DISPLAY_TEXT_CITY,
        SEARCH_ATTR_DISPLAY_TEXT_STATE
    };

    
    /**
     * LDAP attribute names used as dropdown values and as keys in the search pairs. createChild
     * picks defaults by index, so row 1 starts at [0], and rows 2 to 5 start at [2]
     * "departmentnumber", [3] "title", [4] "mail" and [5] "com.sun.comm.jdapi.resource".
     */
    private String[] searchSpaUserAttrNames = {
            DAConstants.FIRST_NAME,
            DAConstants.LAST_NAME,
            "departmentnumber",
            "title",
            "mail", "com.sun.comm.jdapi.resource",
            "l", "st"
    };
    
    /**
     * Group attribute names, index-matched to searchSpaGroupAttrDispNames; [0] is the default for
     * both group rows in beginDisplay and the user/group link handler.
     */
    private String[] searchSpaGroupAttrNames = {
        DAConstants.FULL_NAME,
        "mail"
    };
    private String[] searchSpaGroupAttrDispNames = {
        SEARCH_ATTR_DISPLAY_TEXT_GROUP_NAME,
            SEARCH_ATTR_DISPLAY_TEXT_EMAIL
    };
    
    
    /**
     * Option lists built once per instance from the parallel arrays above. beginDisplay and
     * handleUserGroupSelHrefRequest swap the first two rows between the user and group lists.
     */
    private OptionList searchCondOptionsList = new OptionList(searchCondDispNames, searchCondNames);
    private OptionList searchGroupsCondOptionList = new OptionList(searchGroupsCondDispNames, searchGroupsCondNames);
    private OptionList searchSpaUserAttrOptionsList = new OptionList(searchSpaUserAttrDispNames, searchSpaUserAttrNames);
    private OptionList searchSpaGroupAttrOptionsList = new OptionList(searchSpaGroupAttrDispNames, searchSpaGroupAttrNames);
    /**
     * Static, so every instance shares one radio option list; index 0 "and" (match all) and index
     * 1 "or" (match any).
     */
    private static OptionList radioButtonOptions = new OptionList( new String[] { "SearchAddAttr.MatchAllCriteria", "SearchAddAttr.MatchAnyCriteria" }, new String[] { AND_COND, OR_COND });
    
    
    /**
     * Page-session key whose value is the string "true" or "false". Only a case-insensitive "true"
     * puts beginDisplay into search mode; a missing value counts as false.
     */
    public static final String SEARCH_MODE = "searchMode";
    private String SEARCH_ATTR_ATTR = "searchAttr";
    private String SEARCH_ATTR_VAL = "searchVal";
    
    /**
     * Set at the top of beginDisplay from the page session, then read by beginIsSearchModeDisplay
     * and beginIsNotSearchModeDisplay while children render.
     */
    private boolean searchMode = false;
    private static boolean isCustom = false;
    
    /**
     * Lazily created by getResourceBundle and reused for the hidden-label lookups.
     */
    private CCI18N i18nObj = null;
    
    /**
     * Value of the whichAttr request parameter captured in the constructor; may be null.
     * createChild falls back to it when the page session does not yet hold the attribute name.
     */
    private String attrToFill = null;
    
    // Holds the <attribute-value> pairs for the search call
    private HashMap theAvPairs = null; 
    
    //JDAPI Model
    private OrgListBaseModel orgListBaseModel = null;
    
    /**
     * Both table models are fetched from the ModelManager and initialized on first use by their
     * getters, then reused for the rest of this instance.
     */
    private SearchUsersListTableModel _searchUsersListTableModel = null;
    private SearchGroupsListTableModel _searchGroupsListTableModel = null;
    
    /* Error messages */
    private static final String JDAPI_FETCH_ORGS_ERR_SUMMARY =
        "SearchAddAttr.SearchAddAttrError";
    // Class variable
    static Class pageTitleClass;
    /**
     * Class caches for registerChild and getModel. Each ternary calls loadClass the first time the
     * field is null and reuses the stored Class afterwards. The fields are static, so the loading
     * happens once across instances.
     */
    static Class staticTextFieldClass;
    static Class dropDownMenuClass;
    static Class hrefClass;
    static Class hiddenFieldClass;
    static Class radioButtonClass;
    static Class textFieldClass;
    static Class buttonClass;
    static Class usersListTableViewClass;
    static Class groupsListTableViewClass;
    static Class usersListTableModelClass;
    static Class groupsListTableModelClass;
    static Class orgListBaseModelClass;
    
    /**
     * Needs a current request in RequestManager: the whichAttr parameter is read here and stored
     * before any child is built, because several createChild branches depend on it.
     */
    public SearchAddAttrViewBean() {
        super ( PAGE_NAME );
        setDefaultDisplayURL ( DEFAULT_DISPLAY_URL );
        attrToFill = RequestManager.getRequest().getParameter(MULTI_GROUP_ATTR);
        registerChildren();
    }
    
    /**
     * Every name registered here must be recognized either by createChild below or by the base
     * class's createChild. An unknown name reaches the IllegalArgumentException at the end of
     * createChild.
     */
    protected void registerChildren() {
        super.registerChildren ();
        // Each registration uses the same pattern: load the widget class by name on the first
        // call, then use the cached static Class field.
        registerChild ( CHILD_PAGE_TITLE, pageTitleClass == null ? (pageTitleClass = loadClass( "com.sun.web.ui.view.pagetitle.CCPageTitle" )) : pageTitleClass );
        registerChild ( CHILD_SEARCH_TITLE_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_SEARCH_HELP_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_MODIFY_SEARCH_LNK_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_BACK_TO_TOP_LNK_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_MODIFY_SRCH_CRIT_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_SEARCH_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_SEARCH_USERS_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        
        registerChild ( CHILD_USERGROUP_SEL, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_USERGROUPSEL_HREF, hrefClass == null ? (hrefClass = loadClass( "com.sun.web.ui.view.html.CCHref" )) : hrefClass);
        
        registerChild ( CHILD_USER_ATTR_LABELS_HIDDEN, hiddenFieldClass == null ? (hiddenFieldClass = loadClass( "com.sun.web.ui.view.html.CCHiddenField" )) : hiddenFieldClass);
        registerChild ( CHILD_USER_ATTR_VALUES_HIDDEN, hiddenFieldClass == null ? (hiddenFieldClass = loadClass( "com.sun.web.ui.view.html.CCHiddenField" )) : hiddenFieldClass);
        registerChild ( CHILD_GROUP_ATTR_LABELS_HIDDEN, hiddenFieldClass == null ? (hiddenFieldClass = loadClass( "com.sun.web.ui.view.html.CCHiddenField" )) : hiddenFieldClass);
        registerChild ( CHILD_GROUP_ATTR_VALUES_HIDDEN, hiddenFieldClass == null ? (hiddenFieldClass = loadClass( "com.sun.web.ui.view.html.CCHiddenField" )) : hiddenFieldClass);
        
        registerChild ( CHILD_SEARCH_RESULTS_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_SEARCH_FILTER_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        registerChild ( CHILD_SEARCH_ADD_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
        
        registerChild ( CHILD_ANY_ALL_RADIO, radioButtonClass == null ? (radioButtonClass = loadClass( "com.sun.web.ui.view.html.CCRadioButton" )) : radioButtonClass);
        
        registerChild ( CHILD_SEARCH_ATTR1_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_COND1_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_VAL1_TEXTFIELD, textFieldClass == null ? (textFieldClass = loadClass( "com.sun.web.ui.view.html.CCTextField" )) : textFieldClass);
        
        registerChild ( CHILD_SEARCH_ATTR2_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_COND2_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_VAL2_TEXTFIELD, textFieldClass == null ? (textFieldClass = loadClass( "com.sun.web.ui.view.html.CCTextField" )) : textFieldClass);
        
        registerChild ( CHILD_SEARCH_ATTR3_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_COND3_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_VAL3_TEXTFIELD, textFieldClass == null ? (textFieldClass = loadClass( "com.sun.web.ui.view.html.CCTextField" )) : textFieldClass);
        
        registerChild ( CHILD_SEARCH_ATTR4_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_COND4_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_VAL4_TEXTFIELD, textFieldClass == null ? (textFieldClass = loadClass( "com.sun.web.ui.view.html.CCTextField" )) : textFieldClass);
        
        registerChild ( CHILD_SEARCH_ATTR5_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_COND5_DROPDOWN, dropDownMenuClass == null ? (dropDownMenuClass = loadClass( "com.sun.web.ui.view.html.CCDropDownMenu" )) : dropDownMenuClass);
        registerChild ( CHILD_ATTR_VAL5_TEXTFIELD, textFieldClass == null ? (textFieldClass = loadClass( "com.sun.web.ui.view.html.CCTextField" )) : textFieldClass);
        
        
        registerChild ( CHILD_SEARCH_BUTTON, buttonClass == null ? (buttonClass = loadClass( "com.sun.web.ui.view.html.CCButton" )) : buttonClass);
        registerChild ( CHILD_RESET_BUTTON, buttonClass == null ? (buttonClass = loadClass( "com.sun.web.ui.view.html.CCButton" )) : buttonClass);
        registerChild ( CHILD_CANCEL_BUTTON, buttonClass == null ? (buttonClass = loadClass( "com.sun.web.ui.view.html.CCButton" )) : buttonClass);
        registerChild ( CHILD_MULTIGROUPATTR_BUTTON, buttonClass == null ? (buttonClass = loadClass( "com.sun.web.ui.view.html.CCButton" )) : buttonClass);
        
        registerChild ( CHILD_USER_LIST_TABLE_VIEW, usersListTableViewClass == null ? (usersListTableViewClass = loadClass( "com.sun.comm.da.view.organization.SearchUsersListTableView" )) : usersListTableViewClass);
        registerChild ( CHILD_GROUP_LIST_TABLE_VIEW, groupsListTableViewClass == null ? (groupsListTableViewClass = loadClass( "com.sun.comm.da.view.organization.SearchGroupsListTableView" )) : groupsListTableViewClass);
        
        registerChild ( CHILD_NUM_DATA_ROWS, staticTextFieldClass == null ? (staticTextFieldClass = loadClass( "com.sun.web.ui.view.html.CCStaticTextField" )) : staticTextFieldClass);
    }
    
    /**
     * Builds one child on demand by matching its registered name. A null name returns null; names
     * not matched here go to the base class, and if that also returns null the name is logged and
     * rejected.
     */
    protected View createChild ( String name ) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        if ( name == null ){
            return null;
        } else if ( name.equals ( CHILD_PAGE_TITLE ) ) {
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            CCPageTitle child = new CCPageTitle ( this, pageTitleModel, name );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_USERS_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_MODIFY_SRCH_CRIT_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_BACK_TO_TOP_LNK_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_MODIFY_SEARCH_LNK_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_HELP_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_TITLE_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_RESULTS_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_FILTER_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_ADD_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ANY_ALL_RADIO ) ) {
            CCRadioButton child = new CCRadioButton ( this, name,
                    null );
            // The all/any radio starts on "and", so a search submitted without touching it
            // combines the rows with AND.
            child.setOptions( radioButtonOptions );
            child.setValue(AND_COND);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_USERGROUP_SEL ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            // The user/group selector starts on Users; beginDisplay and the display callbacks read
            // its value to choose user or group behavior.
            child.setOptions( userGroupOptionsList );
            child.setValue(userGroupVals[0]);
            return child;
        } else if ( name.equals ( CHILD_USERGROUPSEL_HREF ) ) {
            CCHref child = new CCHref ( this, name,
                    null );
            return child;
        }
        else if ( name.equals ( CHILD_USER_ATTR_LABELS_HIDDEN ) ) {
            CCHiddenField child = new CCHiddenField( this, name, null);
            // Filled only when the page is filling internalmembers. Each label key is localized
            // and joined with commas in array order. With the eight user keys, the result is eight
            // labels separated by seven commas, lining up one-to-one with the names joined at 415.
            if((attrToFill != null) && (attrToFill.equals(INTERNAL_MEMBER_ATTR))) {
                String labels = null;
                CCI18N i18n = getResourceBundle();
                labels= i18n.getMessage(searchSpaUserAttrDispNames[0]);
                for(int i=1;i<searchSpaUserAttrDispNames.length;++i) {
                    labels = labels + "," + i18n.getMessage(searchSpaUserAttrDispNames[i]);
                }
                child.setValue(labels);
            }
            return child;
        }
        else if ( name.equals ( CHILD_USER_ATTR_VALUES_HIDDEN ) ) {
            CCHiddenField child = new CCHiddenField( this, name, null);
            if((attrToFill != null) && (attrToFill.equals(INTERNAL_MEMBER_ATTR))) {
                // Joins the raw attribute names with commas, in the same order as the labels. For
                // the user list this gives FIRST_NAME, LAST_NAME, then
                // "departmentnumber,title,mail,com.sun.comm.jdapi.resource,l,st".
                String vals =searchSpaUserAttrNames[0];
                for(int i=1;i<searchSpaUserAttrNames.length;++i) {
                    vals = vals + "," + searchSpaUserAttrNames[i];
                }
                child.setValue(vals);
            }
            return child;
        } else if ( name.equals ( CHILD_GROUP_ATTR_LABELS_HIDDEN ) ) {
            // Same as the user labels but for the two group entries, so the value is two localized
            // labels joined by one comma.
            CCHiddenField child = new CCHiddenField( this, name, null);
            if((attrToFill != null) && (attrToFill.equals(INTERNAL_MEMBER_ATTR))) {
                String labels = null;
                CCI18N i18n = getResourceBundle();
                labels= i18n.getMessage(searchSpaGroupAttrDispNames[0]);
                for(int i=1;i<searchSpaGroupAttrDispNames.length;++i) {
                    labels = labels + "," + i18n.getMessage(searchSpaGroupAttrDispNames[i]);
                }
                child.setValue(labels);
            }
            return child;
        }
        else if ( name.equals ( CHILD_GROUP_ATTR_VALUES_HIDDEN ) ) {
            CCHiddenField child = new CCHiddenField( this, name, null);
            if((attrToFill != null) && (attrToFill.equals(INTERNAL_MEMBER_ATTR))) {
                // Yields the DAConstants.FULL_NAME value followed by ",mail", index-matched to the
                // group labels built above.
                String vals = searchSpaGroupAttrNames[0];
                for(int i=1;i<searchSpaGroupAttrNames.length;++i) {
                    vals = vals + "," + searchSpaGroupAttrNames[i];
                }
                child.setValue(vals);
            }
            return child;
        }
        else if ( name.equals ( CHILD_SEARCH_ATTR1_DROPDOWN ) ) {
            // Every attribute dropdown is created with the user attribute list. beginDisplay
            // switches rows 1 and 2 to the group list when Users is not selected and the page is
            // not in search mode.
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchSpaUserAttrOptionsList );
            
            // Row 1 defaults to the first-name attribute; rows 2 to 5 default to indices 2 through
            // 5, so the last-name attribute is not a starting value in any row.
            child.setValue(searchSpaUserAttrNames[0]);
            
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_COND1_DROPDOWN ) ) {
            // The condition dropdowns get the four-entry user list here; beginDisplay narrows rows
            // 1 and 2 to the three-entry group list for group searches.
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchCondOptionsList );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_VAL1_TEXTFIELD ) ) {
            // Value fields start empty. In obtainSearchFilter, a row contributes only if this
            // field has a value other than "*" and constructSearchValue returns non-null for it.
            CCTextField child = new CCTextField( this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_ATTR2_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchSpaUserAttrOptionsList );
            child.setValue(searchSpaUserAttrNames[2]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_COND2_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchCondOptionsList );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_VAL2_TEXTFIELD ) ) {
            CCTextField child = new CCTextField( this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_ATTR3_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchSpaUserAttrOptionsList );
            child.setValue(searchSpaUserAttrNames[3]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_COND3_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchCondOptionsList );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_VAL3_TEXTFIELD ) ) {
            CCTextField child = new CCTextField( this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_ATTR4_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchSpaUserAttrOptionsList );
            child.setValue(searchSpaUserAttrNames[4]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_COND4_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchCondOptionsList );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_VAL4_TEXTFIELD ) ) {
            CCTextField child = new CCTextField( this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_SEARCH_ATTR5_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchSpaUserAttrOptionsList );
            child.setValue(searchSpaUserAttrNames[5]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_COND5_DROPDOWN ) ) {
            CCDropDownMenu child = new CCDropDownMenu( this, name, null);
            child.setOptions( searchCondOptionsList );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }  else if ( name.equals ( CHILD_ATTR_VAL5_TEXTFIELD ) ) {
            CCTextField child = new CCTextField( this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_ACCOUNT_STATUS_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_STATUS_ACTIVE_CHECKBOX ) ) {
            // The checkbox pairs differ in their last argument: Active and Inbox pass true, while
            // Inactive and Forward pass false.
            CCCheckBox child = new CCCheckBox( this, name, "true", "false", true);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_ACCOUNT_STATUS_ACTIVE_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_STATUS_INACTIVE_CHECKBOX ) ) {
            CCCheckBox child = new CCCheckBox( this, name, "true", "false", false);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_ACCOUNT_STATUS_INACTIVE_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_MAIL_DELIVERY_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_MAIL_DELIVERY_INBOX_CHECKBOX ) ) {
            CCCheckBox child = new CCCheckBox( this, name, "true", "false", true);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_MAIL_DELIVERY_INBOX_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_MAIL_DELIVERY_FWD_CHECKBOX ) ) {
            CCCheckBox child = new CCCheckBox( this, name, "true", "false", false);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if ( name.equals ( CHILD_MAIL_DELIVERY_FWD_TEXT ) ) {
            CCStaticTextField child = new CCStaticTextField ( this, name,
                    null );
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_SEARCH_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_MULTIGROUPATTR_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_RESET_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_CANCEL_BUTTON)) {
            CCButton child = new CCButton(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }
        else if ( name.equals ( CHILD_USER_LIST_TABLE_VIEW ) ) {
            // The users table model is prepared before the view is built, so the view sees any
            // "owner" flag set below.
            SearchUsersListTableModel smodel = getSearchUsersListTableModel();
            // Prefers the page-session value, which beginDisplay stores. On the very first request
            // the table may be built before that, so the constructor's request parameter is the
            // fallback.
            String attrName = (String)getPageSessionAttribute(MULTI_GROUP_ATTR);
            if(attrName == null)
                attrName = attrToFill;
            // For owners, matched ignoring case, the model gets "owner" = "true"; other attributes
            // leave the model's owner value untouched.
            if(attrName != null && attrName.equalsIgnoreCase(OWNER_ATTR))
                smodel.setValue("owner", "true");
            SearchUsersListTableView child = new SearchUsersListTableView( this, smodel, name );
            logger.exiting(CLASS_NAME, "createChild(" + name + "testtest)");
            return child;
        } else if ( name.equals ( CHILD_GROUP_LIST_TABLE_VIEW ) ) {
            // The groups view gets its model from getSearchGroupsListTableModel, which initializes
            // it on the first call and then returns the cached instance.
            SearchGroupsListTableView child =
                    new SearchGroupsListTableView(
                    this,
                    getSearchGroupsListTableModel(),
                    name);
            
            logger.exiting(CLASS_NAME, "createChild(" + name + "testtest)");
            return child;
        }
        else if ( name.equals ( CHILD_NUM_DATA_ROWS) ) {
            // Holds the result count that beginDisplay writes. Because it is posted back, the
            // table-model getters read it from the next request as the previous row count.
            CCStaticTextField child = new CCStaticTextField(this, CHILD_NUM_DATA_ROWS, null);
            return child;
        }
        View child = null;
        // Names not handled above, such as ones the base popup class registers, are delegated to
        // the superclass before being treated as invalid.
        if ((child = super.createChild(name)) != null) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else {
            logger.severe("Page: " + getName() + ", Invalid child name ["
                    + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name
                    + "]");
        }
    }
    
    /**
     * Called before the page is rendered. When overriding this <code>View
     * </code> method, it is imperative to call <code>super.beginDisplay()</code>. 
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        
        // Order matters: searchMode is read first, the dropdowns are then reset or the search is
        // run, whichAttr is saved, the count is written, and super.beginDisplay runs last.
        logger.entering( CLASS_NAME, "beginDisplay");
        OrgListContext ctx = null;
        String val = null;
        String searchFilter = null;
        
        // "filterPresent" is a one-shot page-session flag: it is read here and removed at 707
        // whatever its value, so it affects only this display.
        String sModel = (String) getPageSessionAttribute(SEARCH_MODE);
        String admFilter = (String) getPageSessionAttribute("filterPresent");
        if( (sModel != null) && sModel.equalsIgnoreCase("true") ) {
            searchMode = true;
        } else {
            searchMode = false;
        }
        
        CCDropDownMenu child = (CCDropDownMenu) getChild( CHILD_USERGROUP_SEL);
        
        // The user/group value decides the attribute lists, the search context, and whether the
        // user or group count is shown. Users is the default from createChild.
        val = child.stringValue();
        
        //Check if users has been selected for searching
        boolean isUserSel = (val.equals(USERS_VALUE)) ? true : false;
        
        CCDropDownMenu searchChild1 = (CCDropDownMenu) getChild( CHILD_SEARCH_ATTR1_DROPDOWN);
        CCDropDownMenu searchChild2 = (CCDropDownMenu) getChild( CHILD_SEARCH_ATTR2_DROPDOWN);
        CCDropDownMenu searchCondChild1 = (CCDropDownMenu) getChild( CHILD_ATTR_COND1_DROPDOWN);
        CCDropDownMenu searchCondChild2 = (CCDropDownMenu) getChild( CHILD_ATTR_COND2_DROPDOWN);
               
        // Outside search mode, rows 1 and 2 are reset to the first attribute of the selected type.
        // Row 2 therefore shows index 0 here instead of the index-2 default set in createChild. In
        // search mode the submitted selections are kept, so the rows still show the criteria of
        // the search that ran.
        if (!searchMode) {
            if(isUserSel) {
                searchChild1.setOptions(searchSpaUserAttrOptionsList);
                searchChild1.setValue(searchSpaUserAttrNames[0]);
                searchChild2.setOptions(searchSpaUserAttrOptionsList);
                searchChild2.setValue(searchSpaUserAttrNames[0]);
            }
            else {
                searchChild1.setOptions(searchSpaGroupAttrOptionsList);
                searchChild1.setValue(searchSpaGroupAttrNames[0]);
                searchChild2.setOptions(searchSpaGroupAttrOptionsList);
                searchChild2.setValue(searchSpaGroupAttrNames[0]);
                searchCondChild1.setOptions(searchGroupsCondOptionList);
                searchCondChild2.setOptions(searchGroupsCondOptionList);
            }
        }
        
        // For a user search with a non-empty LDAP filter the model searches
        // with that filter; otherwise it searches with the attribute value
        // pairs collected from the search fields.
        
        if (searchMode) {
            // Picks the model context: SEARCH_USERS_CTX for Users, SEARCH_GROUPS_CTX otherwise.
            // The same ctx object is passed to both execute and retrieve.
            String ctx_str = OrgListContext.SEARCH_USERS_CTX;
            if( !isUserSel )
                ctx_str = OrgListContext.SEARCH_GROUPS_CTX;
            
            searchFilter = obtainSearchFilter();
            ctx = new OrgListContext(ctx_str);

            // A user search with a non-empty filter uses the filter. A group search always uses
            // the attribute-value pairs, even though a filter was built, and so does a user search
            // whose filter is null or empty.
            if(isUserSel && searchFilter != null && searchFilter.length() > 0)
                getOrgListBaseModel().setSearchFilter(searchFilter);
            else
                getOrgListBaseModel().setSearchAttrValuePairs(theAvPairs);

            // The model's admin-filter switch is set on every search, so a stale true from an
            // earlier use of the model is cleared when the flag is absent.
            if((admFilter != null) && (admFilter.equalsIgnoreCase("true")))
                getOrgListBaseModel().setUseAdmFilter(true);
            else
                getOrgListBaseModel().setUseAdmFilter(false);
            
            // Search failures are logged and swallowed, so the page still renders; the counts
            // below then show whatever the model holds after the failed call.
            try{
                logger.finest("Executing " + ((isUserSel) ? "SEARCH_USERS_CTX" : "SEARCH_GROUPS_CTX"));
                getOrgListBaseModel().execute(ctx);
                logger.finest("Retrieving " + ((isUserSel) ? "SEARCH_USERS_CTX" : "SEARCH_GROUPS_CTX"));
                getOrgListBaseModel().retrieve(ctx);
            } catch (DAModelControlException mce1) {
                logger.severe("Failed to Obtain data from JDAPI");
                logger.log(Level.SEVERE, "JDAPI trace for search u/g(mce):", mce1);
            } catch (Exception e1) {
                e1.printStackTrace();
                logger.log(Level.SEVERE, "JDAPI trace for search u/g:", e1);
                logger.severe("Exception: Failed to Obtain data from Base Model");
            }
        }
        // Runs whether or not a search happened, so "filterPresent" never outlives the display
        // that first sees it.
        removePageSessionAttribute("filterPresent");

        //To retain the multi valued attr value across search actions, set it in the pagesession.
        ServletRequest req = getRequestContext().getRequest();
        // A fresh whichAttr parameter overwrites the page-session copy. Without one, the stored
        // copy is reused, which keeps the value across search and reset posts that do not resend
        // it.
        String attrName = req.getParameter(MULTI_GROUP_ATTR);
        if(attrName != null)
            setPageSessionAttribute(MULTI_GROUP_ATTR, attrName);
        else
            attrName = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);
        
        HttpSession sess = RequestManager.getSession();
        // Published to the HTTP session under "SearchAddAttr.whichAttr". A null attrName removes
        // that session attribute, as HttpSession.setAttribute does with null.
        sess.setAttribute("SearchAddAttr.whichAttr", attrName);
        
        // The count comes from the shared OrgListBaseModel, so it reflects the search just run, or
        // the model's prior state when not in search mode.
        int num = 0;
        if( isUserSel )
            num = getNumUsers();
        else
            num = getNumGroups();
        
        
        setDisplayFieldValue( CHILD_NUM_DATA_ROWS, String.valueOf(num));
        
        // Called last, as the javadoc above requires, after every field value for this display is
        // in place.
        super.beginDisplay(event);
        logger.exiting( CLASS_NAME, "beginDisplay");
    }
    
    /**
     * Handles the user/group link: it resets the first two attribute rows to the chosen type's
     * defaults and redisplays the page. SEARCH_MODE is left unchanged, so if it is "true", the
     * next beginDisplay runs a search and keeps these new defaults.
     */
    public void handleUserGroupSelHrefRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        HttpServletRequest req = event.
                getRequestContext().getRequest();
        // Copies whichAttr from the page session into a request attribute, or removes the request
        // attribute when the value is missing or empty, so the forwarded display sees the current
        // value.
        String attrName = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);
        //Retaining the multi valued attr value in requests as well.
        if((attrName != null) && (attrName.length() > 0)) 
            req.setAttribute(MULTI_GROUP_ATTR, attrName);
        else
            req.removeAttribute(MULTI_GROUP_ATTR);
        
        CCDropDownMenu userSel = (CCDropDownMenu)
        getChild(CHILD_USERGROUP_SEL);
        String val = (String) userSel.getValue();
        CCDropDownMenu searchChild1 = (CCDropDownMenu)
        getChild( CHILD_SEARCH_ATTR1_DROPDOWN);
        CCDropDownMenu searchChild2 = (CCDropDownMenu)
        getChild( CHILD_SEARCH_ATTR2_DROPDOWN);
        CCDropDownMenu searchCondChild1 = (CCDropDownMenu)
        getChild( CHILD_ATTR_COND1_DROPDOWN);
        CCDropDownMenu searchCondChild2 = (CCDropDownMenu)
        getChild( CHILD_ATTR_COND2_DROPDOWN);
        
        // Mirrors the non-search branch of beginDisplay: Users gets the user attributes; any other
        // value gets the group attributes plus the three-entry condition list on rows 1 and 2.
        if (val.equals(USERS_VALUE)) {
            searchChild1.setOptions(searchSpaUserAttrOptionsList);
            searchChild1.setValue(searchSpaUserAttrNames[0]);
            searchChild2.setOptions(searchSpaUserAttrOptionsList);
            searchChild2.setValue(searchSpaUserAttrNames[0]);
        } else {
            searchChild1.setOptions(searchSpaGroupAttrOptionsList);
            searchChild1.setValue(searchSpaGroupAttrNames[0]);
            searchChild2.setOptions(searchSpaGroupAttrOptionsList);
            searchChild2.setValue(searchSpaGroupAttrNames[0]);
            searchCondChild1.setOptions(searchGroupsCondOptionList);
            searchCondChild2.setOptions(searchGroupsCondOptionList);
        }
        // forwardTo redisplays this page, so beginDisplay runs next with the dropdown state set
        // here.
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Sets SEARCH_MODE to "true" so the forwarded display's beginDisplay reads the rows and runs
     * the search.
     */
    public void handleSearchButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        setPageSessionAttribute(SEARCH_MODE, "true");
        //Retaining the multi valued attr value in requests as well.
        HttpServletRequest req = event.
                getRequestContext().getRequest();
        String attrName = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);
        if((attrName != null) && (attrName.length() > 0)) 
            req.setAttribute(MULTI_GROUP_ATTR, attrName);
        else
            req.removeAttribute(MULTI_GROUP_ATTR);
        forwardTo(event.getRequestContext());
    }
    
    /**
     * Sets SEARCH_MODE to "false", so the next beginDisplay resets rows 1 and 2 to defaults and
     * skips the search. The value text fields are not cleared here.
     */
    public void handleResetButtonRequest(RequestInvocationEvent event)
    throws ServletException, IOException {
        //Retaining the multi valued attr value in requests as well.
        HttpServletRequest req = event.
                getRequestContext().getRequest();
        String attrName = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);
        if((attrName != null) && (attrName.length() > 0)) 
            req.setAttribute(MULTI_GROUP_ATTR, attrName);
        else
            req.removeAttribute(MULTI_GROUP_ATTR);
        setPageSessionAttribute(SEARCH_MODE, "false");
        forwardTo(event.getRequestContext());
    }
    /*
     Enable the Search groups widgets if attrName contains "group"
     */
    public boolean beginIsGroupSearchNeededDisplay(ChildDisplayEvent event) {
        String whichAttr = (String) getPageSessionAttribute(MULTI_GROUP_ATTR);
        boolean isNeeded = (((whichAttr != null) && (whichAttr.indexOf("group") != -1)) ? true : false);
        return isNeeded;
    }
    
    /*
     Hide the Search groups widgets if attrName contains "group"
     */
    public boolean beginIsNotGroupSearchNeededDisplay(ChildDisplayEvent event) {
        // Always the negation of the group check, so exactly one of the paired display regions is
        // shown.
        return (!beginIsGroupSearchNeededDisplay(event));
    }
    
    /*
     True when Users is selected in the user/group dropdown
     */
    public boolean beginIsUserSelectedDisplay(ChildDisplayEvent event) {
        // Reads the selector's current value and compares it to "Users". A display with any other
        // value counts as not user-selected.
        CCDropDownMenu child = (CCDropDownMenu) getChild( CHILD_USERGROUP_SEL);
        String val = (String) child.getValue();
        boolean isUserSel = (val.equals(USERS_VALUE)) ? true : false;
        return isUserSel;
    }
    
    /*
     True when Users is not selected in the user/group dropdown
     */
    public boolean beginIsNotUserSelectedDisplay(ChildDisplayEvent event) {
        return (!beginIsUserSelectedDisplay(event));
    }
    
    /**
     * Returns true while the page is in search mode.
     */
    public boolean beginIsSearchModeDisplay(ChildDisplayEvent event) {
        // Reflects the flag set at the start of beginDisplay, so it is meaningful only for
        // children rendered after that method has run.
        logger.entering(CLASS_NAME, "beginIsSearchModeDisplay()");
        if( searchMode ) {
            // In search Mode
            logger.finest("Returning TRUE");
            logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
            return true;
        }
        logger.finest("Returning FALSE");
        logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
        return false;
    }
    
    /**
     * Returns true while the page is not in search mode.
     */
    public boolean beginIsNotSearchModeDisplay(ChildDisplayEvent event) {
        logger.entering(CLASS_NAME, "beginIsNotSearchModeDisplay()");
        if( searchMode ) {
            // In search Mode
            logger.finest("Returning FALSE");
            logger.exiting(CLASS_NAME, "beginIsNotSearchModeDisplay()");
            return false;
        }
        logger.finest("Returning TRUE");
        logger.exiting(CLASS_NAME, "beginIsNotSearchModeDisplay()");
        return true;
    }
    
    /**
     * The bundle named "resources" is loaded for the current request's locale on the first call,
     * then reused for the life of this instance.
     */
    public CCI18N getResourceBundle() {
        logger.entering(CLASS_NAME, "getResourceBundle()");
        if(i18nObj == null) {
            i18nObj = new CCI18N(RequestManager.getRequest(), "resources");
        }
        logger.exiting(CLASS_NAME, "getResourceBundle()");
        return i18nObj;
    }
    
    //JTAble model for users data fetched
    public SearchUsersListTableModel getSearchUsersListTableModel() {
        // Returns the cached model if one exists. Otherwise it fetches "searchUserListModel" from
        // the request's ModelManager, initializes it, and passes it the row count posted back in
        // the NumDataRows field.
        logger.entering(CLASS_NAME, "getSearchUsersListTableModel()");
        if ( _searchUsersListTableModel != null ) {
            return _searchUsersListTableModel;
        }
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        _searchUsersListTableModel = (SearchUsersListTableModel) manager.getModel( usersListTableModelClass == null ? (usersListTableModelClass = loadClass( "com.sun.comm.da.view.organization.SearchUsersListTableModel" )) : usersListTableModelClass, "searchUserListModel" );
        if ( _searchUsersListTableModel == null ) {
            logger.severe("getSearchUsersListTableModel(): Couldn't create SearchUsersListTableModel: Returning null for SearchUsersListTableModel object");
            return _searchUsersListTableModel;
        }
        /* Initialize SLT Model
         */
        Properties modelInitProps = new Properties();
        // The maxRows page-session value is passed as "maxPageRows" only when non-empty; otherwise
        // the model initializes without that property.
        String maxPageRows =
                (String)getPageSessionAttribute("maxRows");
        if ( (maxPageRows != null) && (maxPageRows.length() > 0) ) {
            modelInitProps.put("maxPageRows", maxPageRows);
        }
        _searchUsersListTableModel.initializeModel(modelInitProps);
        
        HttpServletRequest sr = getRequestContext().getRequest();
        // Null when no request is available or the field was not posted, as on the first display;
        // the model receives that null as is.
        String numDataRows = (null == sr) ? null : sr.getParameter(CHILD_NUM_DATA_ROWS);
        
        _searchUsersListTableModel.setNumDataRowsInLastRequest(numDataRows);
        
        logger.exiting(CLASS_NAME, "getSearchUsersListTableModel()");
        return _searchUsersListTableModel;
    }
    
    //JTAble model for group data fetched
    public SearchGroupsListTableModel getSearchGroupsListTableModel() {
        // Same lifecycle as the users model, fetched under the name "searchGroupListModel", with
        // the same maxRows and previous row count inputs.
        logger.entering(CLASS_NAME, "getSearchGroupsListTableModel()");
        if ( _searchGroupsListTableModel != null ) {
            return _searchGroupsListTableModel;
        }
        ModelManager manager = RequestManager.getRequestContext().getModelManager();
        _searchGroupsListTableModel = (SearchGroupsListTableModel) manager.getModel( groupsListTableModelClass == null ? (groupsListTableModelClass = loadClass( "com.sun.comm.da.view.organization.SearchGroupsListTableModel" )) : groupsListTableModelClass,  "searchGroupListModel");
        if ( _searchGroupsListTableModel  == null ) {
            logger.severe("getSearchGroupsListTableModel(): Couldn't create SearchGroupsListTableModel: Returning null for SearchGroupsListTableModel object");
            return _searchGroupsListTableModel;
        }
        /* Initialize SLT Model
         */
        Properties modelInitProps = new Properties();
        String maxPageRows =
                (String)getPageSessionAttribute("maxRows");
        if ( (maxPageRows != null) && (maxPageRows.length() > 0) ) {
            modelInitProps.put("maxPageRows", maxPageRows);
        }
        _searchGroupsListTableModel .initializeModel(modelInitProps);
        
        HttpServletRequest sr = getRequestContext().getRequest();
        String numDataRows = (null == sr) ? null : sr.getParameter(CHILD_NUM_DATA_ROWS);
        
        _searchGroupsListTableModel .setNumDataRowsInLastRequest(numDataRows);
        
        logger.exiting(CLASS_NAME, "getSearchGroupsListTableModel()");
        return _searchGroupsListTableModel;
    }
    
    /**
     * Fetches the "orgmodel" instance once and caches it. Search execution and both counts go
     * through this one model, which is why getNumUsers and getNumGroups reflect the last search.
     */
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        if(orgListBaseModel == null) {
            orgListBaseModel = (OrgListBaseModel) RequestManager.getRequestContext().getModelManager().getModel(orgListBaseModelClass == null ? (orgListBaseModelClass = loadClass("com.sun.comm.da.model.OrgListBaseModel")) : orgListBaseModelClass, "orgmodel");
            if (null == orgListBaseModel) {
                logger.severe("getOrgListBaseModel(): Couldn't create OrgListBaseModel: Returning null for CalendarBaseModel object");
                return null;
            }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }
    
    /**
     * Reads the rows and the all/any radio and returns the LDAP filter from
     * DAGUIUtils.constructLdapFilter. It also stores the positive pairs in theAvPairs for the
     * attribute-value search path.
     */
    private String obtainSearchFilter() {
        logger.entering(CLASS_NAME, "obtainSearchFilter()");
        String constructedAttrVal = null;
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
        boolean useAnd = false;
        String searchFilter = null;
        
        
        radioChild = (CCRadioButton) getChild( CHILD_ANY_ALL_RADIO );
        if( radioChild != null )
            radioVal = radioChild.stringValue();
        
        if( (radioVal != null) && radioVal.equals(AND_COND) )
            useAnd = true;
        else
            useAnd = false;
        String userSel = (String) ((CCDropDownMenu)getChild( CHILD_USERGROUP_SEL)).getValue();
        
        // The loop runs j = 1 .. lim-1: five rows for users and two rows when Groups is selected.
        int lim = 6;
        if(userSel.equals(GROUPS_VALUE))
            lim = 3;
        
        for( int j=1; j < lim; j++) {
            //Resetting the values.
            
            dropDownChild = null;
            textFieldChild = null;
            attrName = null;
            attrCond = null;
            attrVal = null;
            constructedAttrVal = null;
            
            // Child names are the private prefix plus the row number, e.g. "AttrCond2" for row 2,
            // matching the numbered constants registered at startup.
            dropDownChild = (CCDropDownMenu) getChild( CHILD_SEARCH_ATTR + j );
            if( dropDownChild != null )
                attrName = dropDownChild.stringValue();
            dropDownChild = (CCDropDownMenu) getChild( CHILD_ATTR_COND + j );
            if( dropDownChild != null )
                attrCond = dropDownChild.stringValue();
            textFieldChild = (CCTextField) getChild( CHILD_ATTR_VAL + j );
            if( textFieldChild != null )
                attrVal = textFieldChild.stringValue();
            
            // All three parts must be non-null. A value of exactly "*" leaves constructedAttrVal
            // null, so that row adds nothing. For any other value, whether the row counts depends
            // on constructSearchValue returning non-null.
            if( (attrName != null) && (attrCond != null) && (attrVal != null) ) {
                // Only if user has entered some values
                if( !attrVal.equals("*") ) {
                    constructedAttrVal = DAGUIUtils.constructSearchValue( attrVal, attrCond );
                }
                if( constructedAttrVal != null ) {
                    // "doesnotcontain" rows go to negAvPairs and all other conditions go to
                    // avPairs. Because the maps are separate, the same attribute can appear once
                    // positively and once negatively.
                    if( attrCond.equalsIgnoreCase("doesnotcontain") ) {
                        // The first row for an attribute wins. For example, if rows 1 and 4 both
                        // use "mail" with "contains", only row 1's value is kept and row 4 is
                        // ignored.
                        if( !negAvPairs.containsKey(attrName) )
                            negAvPairs.put( attrName, constructedAttrVal );
                    } else {
                        if( !avPairs.containsKey(attrName) )
                            avPairs.put( attrName, constructedAttrVal );
                    }
                }
            }
        }
        
        
        // True only for an explicit "and" selection. The same pairs are used either way; the flag
        // tells constructLdapFilter whether to AND or OR them.
        if( useAnd ) {
            searchFilter = DAGUIUtils.constructLdapFilter( avPairs, negAvPairs, true );
        } else {
            searchFilter = DAGUIUtils.constructLdapFilter( avPairs, negAvPairs, false );
        }
        
        // Used in custom (non-filtered) search case
        theAvPairs = avPairs;        
        
        logger.finest("LDAP Search Filter being Used: " + searchFilter);
        logger.exiting(CLASS_NAME, "obtainSearchFilter()");
        return searchFilter;
    }
    
    /**
     * Counts come from the last execute/retrieve on the shared model; beginDisplay writes the
     * chosen one into NumDataRows.
     */
    public int getNumUsers() {
        return getOrgListBaseModel().getNumUsers();
    }
    
    public int getNumGroups() {
        return getOrgListBaseModel().getNumGroups();
    }

    // Loads a class by name, turning a missing class into NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
 }
