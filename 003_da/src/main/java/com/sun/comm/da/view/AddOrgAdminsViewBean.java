/*
 * Renders a popup that lets an administrator search users by up to five attribute criteria and
 * shows the matching users in a results table. The page switches between a criteria form and
 * search mode through the page-session value "searchMode". The Search and Reset handlers set it to
 * "true" or "false" and forward back to this page. beginDisplay then reads it, builds an LDAP
 * filter from the form children in obtainSearchFilter, and runs the org list model before
 * rendering. The searchMode field set in beginDisplay is what the two beginIs...Display callbacks
 * later report, so those callbacks depend on beginDisplay having run first for the request.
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

/*
 * Popup page for searching users to add as organization administrators.
 */
public class AddOrgAdminsViewBean extends DAPopupViewBeanBase {

    /**
     * Page name passed to the base class; it also forms the JSP path and prefixes the creation log
     * message.
     */
    public static final String PAGE_NAME = "AddOrgAdmins";
    public static final String CLASS_NAME = "AddOrgAdminsViewBean";
    /**
     * Resolves to "/jsp/organizations/AddOrgAdmins.jsp", which the constructor sets as the default
     * display URL.
     */
    public static final String DEFAULT_DISPLAY_URL = "/jsp/organizations/" +
        PAGE_NAME + ".jsp";
    /**
     * Logger for the "da.organizations" category, shared by all instances for entry, exit and
     * error tracing.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");

    //CCHeader Pagelet
    public static final String CHILD_HEADER_PAGELET = "Header";

    /**
     * The child names below are the keys used both in registerChildren and in the createChild
     * dispatch, so a name added here must be handled in both places, or createChild falls through
     * to the base class and throws when that also returns null.
     */
    public static final String CHILD_PAGE_TITLE = "PageTitle";

    // Child texts
    public static final String CHILD_SEARCH_TITLE_TEXT   = "AddOrgAdminText";
    public static final String CHILD_SEARCH_HELP_TEXT    = "AddOrgAdminHlpText";
    public static final String CHILD_MODIFY_SEARCH_LNK_TEXT = 
	    "ModifySearchLnkText";
    public static final String CHILD_BACK_TO_TOP_LNK_TEXT = 
	    "BackToTopLnkText";
    public static final String CHILD_MODIFY_SRCH_CRIT_TEXT = 
	    "ModifySrchCritText";
    public static final String CHILD_SEARCH_USERS_TEXT = 
	    "SearchUsersText";
    public static final String CHILD_SEARCH_RESULTS_TEXT = 
            "SearchResultsText";
    public static final String CHILD_SEARCH_FILTER_TEXT =
            "SearchFilterDisp";
    public static final String CHILD_SEARCH_ADD_TEXT   = "SearchAddText";

    /**
     * Radio button whose value, "and" or "or", decides whether obtainSearchFilter combines the
     * criteria with AND or OR.
     */
    public static final String CHILD_ANY_ALL_RADIO              = 
	    "AllAnyRadio";

    private static final String CHILD_SEARCH_ATTR               = "SearchAttr";
    private static final String CHILD_ATTR_COND                 = "AttrCond";
    private static final String CHILD_ATTR_VAL                  = "AttrVal";
    /**
     * The five criteria rows are numbered by suffixing the base names with 1 to 5, and
     * obtainSearchFilter rebuilds these names as base name plus j for j from 1 to 5, so the
     * suffixes must stay contiguous to match its loop.
     */
    public static final String CHILD_SEARCH_ATTR1_DROPDOWN     = 
	    CHILD_SEARCH_ATTR + "1";
    public static final String CHILD_ATTR_COND1_DROPDOWN        = 
	    CHILD_ATTR_COND + "1";
    public static final String CHILD_ATTR_VAL1_TEXTFIELD        = 
	    CHILD_ATTR_VAL + "1";
    public static final String CHILD_SEARCH_ATTR2_DROPDOWN     = 
	    CHILD_SEARCH_ATTR + "2";
    public static final String CHILD_ATTR_COND2_DROPDOWN        = 
	    CHILD_ATTR_COND + "2";
    public static final String CHILD_ATTR_VAL2_TEXTFIELD        = 
	    CHILD_ATTR_VAL + "2";
    public static final String CHILD_SEARCH_ATTR3_DROPDOWN     = 
	    CHILD_SEARCH_ATTR + "3";
    public static final String CHILD_ATTR_COND3_DROPDOWN        = 
	    CHILD_ATTR_COND + "3";
    public static final String CHILD_ATTR_VAL3_TEXTFIELD        = 
	    CHILD_ATTR_VAL + "3";
    public static final String CHILD_SEARCH_ATTR4_DROPDOWN     = 
	    CHILD_SEARCH_ATTR + "4";
    public static final String CHILD_ATTR_COND4_DROPDOWN        = 
	    CHILD_ATTR_COND + "4";
    public static final String CHILD_ATTR_VAL4_TEXTFIELD        = 
	    CHILD_ATTR_VAL + "4";
    public static final String CHILD_SEARCH_ATTR5_DROPDOWN     = 
	    CHILD_SEARCH_ATTR + "5";
    public static final String CHILD_ATTR_COND5_DROPDOWN        = 
	    CHILD_ATTR_COND + "5";
    public static final String CHILD_ATTR_VAL5_TEXTFIELD        = 
	    CHILD_ATTR_VAL + "5";

    public static final String CHILD_ACCOUNT_STATUS_TEXT        = 
	    "AcctStatusText";
    public static final String CHILD_STATUS_ACTIVE_CHECKBOX     = 
	    "StatusActive";
    public static final String CHILD_ACCOUNT_STATUS_ACTIVE_TEXT = 
	    "AcctStatusActiveText";
    public static final String CHILD_STATUS_INACTIVE_CHECKBOX    = 
	    "StatusInActive";
    public static final String CHILD_ACCOUNT_STATUS_INACTIVE_TEXT = 
	    "AcctStatusInActiveText";
    public static final String CHILD_MAIL_DELIVERY_TEXT         = 
	    "MailDeliveryText";
    public static final String CHILD_MAIL_DELIVERY_INBOX_CHECKBOX      = 
	    "MailDeliveryInBox";
    public static final String CHILD_MAIL_DELIVERY_INBOX_TEXT   = 
	    "MailDeliveryInboxText";
    public static final String CHILD_MAIL_DELIVERY_FWD_CHECKBOX        = 
	    "MailDeliveryFwd";
    public static final String CHILD_MAIL_DELIVERY_FWD_TEXT     = 
	    "MailDeliveryFwdText";

    /**
     * Button names follow the framework's handle<Name>Request convention, so clicks on
     * SearchButton and ResetButton are served by handleSearchButtonRequest and
     * handleResetButtonRequest below.
     */
    public static final String CHILD_SEARCH_BUTTON              = 
	    "SearchButton";
    public static final String CHILD_RESET_BUTTON               = 
	    "ResetButton";
    public static final String CHILD_CANCEL_BUTTON              = 
	    "CancelButton";
    public static final String CHILD_ADMINS_BUTTON              =
            "AddAdminsButton";

    /**
     * Results table view, built in createChild over the model returned by
     * getSearchUsersListTableModel.
     */
    public static final String CHILD_USER_LIST_TABLE_VIEW = 
	    "SearchUsersListTableView";
    /**
     * Static field whose display value beginDisplay sets to the user count;
     * getSearchUsersListTableModel reads a request parameter of this same name and hands it to the
     * table model.
     */
    public static final String CHILD_NUM_DATA_ROWS = "NumDataRows";

    // Wildcard
    public static final String SEARCH_ALL                  = "all";

    // Search Attributes
    public static final String SEARCH_BY_FIRST_NAME        = "fName";
    public static final String SEARCH_BY_LAST_NAME         = "lName";
    public static final String SEARCH_BY_MAIL_DOMAIN   = "mailDomain";
    public static final String SEARCH_BY_DEPARTMENT        = "dept";
    public static final String SEARCH_BY_ROLE              = "role";
    public static final String SEARCH_BY_JOB_TITLE         = "jobTitle";
    public static final String SEARCH_BY_EMAIL             = "mail";
    public static final String SEARCH_BY_PACKAGE           = "package";
    public static final String SEARCH_BY_MAIL_STATUS       = "status";
    public static final String SEARCH_BY_CITY              = "city";
    public static final String SEARCH_BY_STATE             = "state";

    public static final String CUSTOM_PAGE                 = "CUSTOM";

    // Display Text for Search Attributes
    public static final String SEARCH_ATTR_DISPLAY_TEXT_ALL              =
        "addOrgAdms.searchAll";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_FIRST_NAME        =
        "addOrgAdms.searchByFirstName";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_LAST_NAME         =
        "addOrgAdms.searchByLastName";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_MAIL_DOMAIN          =
        "addOrgAdms.searchByMailDomain";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_DEPARTMENT        =
        "addOrgAdms.searchByDepartment";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_ROLE              =
        "addOrgAdms.searchByRole";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_JOB_TITLE         =
        "addOrgAdms.searchByJobTitle";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_EMAIL             =
        "addOrgAdms.searchByEmail";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_PACKAGE           =
        "addOrgAdms.searchByPackage";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_MAIL_STATUS       =
        "addOrgAdms.searchByMailStatus";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_CITY              =
        "addOrgAdms.searchByCity";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_STATE             =
        "addOrgAdms.searchByState";

    // Display Text for Search conditions
    public static final String SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH       =
        "addOrgAdms.searchBeginsWith";
    public static final String SEARCH_COND_DISPLAY_TEXT_END_WITH          =
        "addOrgAdms.searchEndsWith";
    public static final String SEARCH_COND_DISPLAY_TEXT_CONTAINS          =
        "addOrgAdms.searchContains";
    public static final String SEARCH_COND_DISPLAY_TEXT_NOT_CONTAINS          =
        "addOrgAdms.searchNotContains";

    /**
     * Values of the match-all and match-any radio options; obtainSearchFilter tests only for
     * AND_COND, so any other value, including a missing one, yields an OR filter.
     */
    public static final String AND_COND = "and";
    public static final String OR_COND = "or";

    /**
     * Resource keys shown in each condition dropdown, paired by index with searchCondNames, so the
     * two arrays must keep the same length and order; for example index 3, the "not contains"
     * label, maps to "doesnotcontain".
     */
    private String[] searchCondDispNames = {
        SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH,
        SEARCH_COND_DISPLAY_TEXT_END_WITH, 
        SEARCH_COND_DISPLAY_TEXT_CONTAINS,
	SEARCH_COND_DISPLAY_TEXT_NOT_CONTAINS
    };

    // Allowed search filter conditions.
    private String[] searchCondNames = {
        "beginswith",
        "endswith",
        "contains",
        "doesnotcontain"
    };

    // Display names for the search by attribute selected
    private String[] searchSpaAttrDispNames  = {
        SEARCH_ATTR_DISPLAY_TEXT_FIRST_NAME,
        SEARCH_ATTR_DISPLAY_TEXT_LAST_NAME, 
        SEARCH_ATTR_DISPLAY_TEXT_DEPARTMENT,
        SEARCH_ATTR_DISPLAY_TEXT_JOB_TITLE,
        SEARCH_ATTR_DISPLAY_TEXT_EMAIL,
        SEARCH_ATTR_DISPLAY_TEXT_PACKAGE,
        SEARCH_ATTR_DISPLAY_TEXT_CITY,
        SEARCH_ATTR_DISPLAY_TEXT_STATE
    };

    // Allowed search by attributes.
    private String[] searchSpaAttrNames = {
        DAConstants.FIRST_NAME,
        DAConstants.LAST_NAME,
        "departmentnumber",
        "title",
        "mail",
        "com.sun.comm.jdapi.resource",
        "l",
        "st"
    };

    /**
     * Built once per instance from the two parallel condition arrays and shared by all five
     * condition dropdowns; createChild sets no initial value on those dropdowns.
     */
    private OptionList searchCondOptionsList =
	    new OptionList(searchCondDispNames,
            searchCondNames);

    /**
     * Pairs the eight attribute labels with attribute names by index; the selected value, not the
     * label, is what obtainSearchFilter uses as the map key, for example "title" for the job-title
     * entry and "l" for the city entry.
     */
    private OptionList searchSpaAttrOptionsList =
	    new OptionList(searchSpaAttrDispNames,
            searchSpaAttrNames);

    /**
     * Static and so shared by all instances; the first label, match all criteria, carries "and"
     * and the second, match any, carries "or".
     */
    private static OptionList radioButtonOptions =
	    new OptionList(
            new String[] { "addOrgAdms.MatchAllCriteria",
                            "addOrgAdms.MatchAnyCriteria"},
            new String[] {
                            AND_COND,
                            OR_COND} );

    /**
     * Page-session key holding "true" or "false"; written by the two button handlers and read in
     * beginDisplay to decide whether to run the search.
     */
    public static final String SEARCH_MODE = "searchMode";

    private String SEARCH_ATTR_ATTR = "searchAttr";
    private String SEARCH_ATTR_VAL = "searchVal";

    /**
     * Set on every beginDisplay from the page-session value and read by the beginIs...Display
     * callbacks; it starts false, so before beginDisplay runs those callbacks report the
     * criteria-form state.
     */
    private boolean searchMode = false;
    private static boolean isCustom = false;

    /**
     * Created on the first getResourceBundle call and reused for the life of this view bean.
     */
    private CCI18N i18nObj = null;

    /**
     * Cached by getOrgListBaseModel after the first successful lookup; the search in beginDisplay
     * and getNumUsers both go through that getter.
     */
    private OrgListBaseModel orgListBaseModel = null;
    /**
     * Cached by getSearchUsersListTableModel, which also initializes it on the call that first
     * obtains it.
     */
    private SearchUsersListTableModel _searchUsersListTableModel = null;

    private static final String JDAPI_FETCH_ORGS_ERR_SUMMARY =
	    "addOrgAdms.addOrgAdmsError";

    /**
     * Class objects for child and model types, resolved through classForName on first use and
     * reused by later registrations and model lookups in every instance, since the fields are
     * static.
     */
    static Class pageTitleClass;
    static Class staticTextFieldClass;
    static Class radioButtonClass;
    static Class dropDownMenuClass;
    static Class textFieldClass;
    static Class checkBoxClass;
    static Class buttonClass;
    static Class searchUsersListTableViewClass;
    static Class searchUsersListTableModelClass;
    static Class orgListBaseModelClass;

    /*
     * Constructor function
     */
    public AddOrgAdminsViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Children are declared at construction so the framework can later ask createChild for any
        // of them by name.
        registerChildren();
        logger.finest(PAGE_NAME + " VB created");
    }


    /*
     * This is a framework method. Initialize child views.
     */
    protected void registerChildren() {
        // Lets the base class register its own children first; createChild likewise falls back to
        // the base class for names it does not handle.
        super.registerChildren();

        // Each registration follows the same pattern: if the static Class field is still null,
        // resolve it through classForName and store it, otherwise reuse the stored value, so the
        // reflective lookup is normally done once per type.
        registerChild(CHILD_PAGE_TITLE, (pageTitleClass == null) ?
            (pageTitleClass = 
                    classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")) : 
            pageTitleClass);

	// Static texts
        registerChild(CHILD_SEARCH_TITLE_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = 
                    classForName("com.sun.web.ui.view.html.CCStaticTextField")) : 
            staticTextFieldClass);
        registerChild(CHILD_SEARCH_HELP_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = 
                    classForName("com.sun.web.ui.view.html.CCStaticTextField")) : 
            staticTextFieldClass);
        registerChild(CHILD_MODIFY_SEARCH_LNK_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_BACK_TO_TOP_LNK_TEXT, 
           (staticTextFieldClass == null) ?
           (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_MODIFY_SRCH_CRIT_TEXT,
           (staticTextFieldClass == null) ?
           (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_SEARCH_USERS_TEXT,
           (staticTextFieldClass == null) ?
           (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

        registerChild(CHILD_SEARCH_RESULTS_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

        registerChild(CHILD_SEARCH_FILTER_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_SEARCH_ADD_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

        //    Search By Attribute Predicates
        registerChild(CHILD_ANY_ALL_RADIO,
            (radioButtonClass == null) ?
            (radioButtonClass = classForName("com.sun.web.ui.view.html.CCRadioButton")) : radioButtonClass);

	// 1st Filter Criteria    
	    registerChild(CHILD_SEARCH_ATTR1_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_COND1_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_VAL1_TEXTFIELD,
                (textFieldClass == null) ?
                (textFieldClass = classForName("com.sun.web.ui.view.html.CCTextField")) : textFieldClass);

	// 2nd Filter Criteria    
	    registerChild(CHILD_SEARCH_ATTR2_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_COND2_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_VAL2_TEXTFIELD,
                (textFieldClass == null) ?
                (textFieldClass = classForName("com.sun.web.ui.view.html.CCTextField")) : textFieldClass);

	// 3rd Filter Criteria    
	    registerChild(CHILD_SEARCH_ATTR3_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_COND3_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_VAL3_TEXTFIELD,
                (textFieldClass == null) ?
                (textFieldClass = classForName("com.sun.web.ui.view.html.CCTextField")) : textFieldClass);

	// 4th Filter Criteria    
	    registerChild(CHILD_SEARCH_ATTR4_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_COND4_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
            registerChild(CHILD_ATTR_VAL4_TEXTFIELD,
                (textFieldClass == null) ?
                (textFieldClass = classForName("com.sun.web.ui.view.html.CCTextField")) : textFieldClass);

	// 5th Filter Criteria    
	    registerChild(CHILD_SEARCH_ATTR5_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
        registerChild(CHILD_ATTR_COND5_DROPDOWN,
                (dropDownMenuClass == null) ?
                (dropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu")) : dropDownMenuClass);
        registerChild(CHILD_ATTR_VAL5_TEXTFIELD,
                (textFieldClass == null) ?
                (textFieldClass = classForName("com.sun.web.ui.view.html.CCTextField")) : textFieldClass);

        registerChild(CHILD_ACCOUNT_STATUS_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_STATUS_ACTIVE_CHECKBOX,
            (checkBoxClass == null) ?
            (checkBoxClass = classForName("com.sun.web.ui.view.html.CCCheckBox")) : checkBoxClass);
        registerChild(CHILD_ACCOUNT_STATUS_ACTIVE_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_STATUS_INACTIVE_CHECKBOX,
            (checkBoxClass == null) ?
            (checkBoxClass = classForName("com.sun.web.ui.view.html.CCCheckBox")) : checkBoxClass);
        registerChild(CHILD_ACCOUNT_STATUS_INACTIVE_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

        registerChild(CHILD_MAIL_DELIVERY_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_MAIL_DELIVERY_INBOX_CHECKBOX,
            (checkBoxClass == null) ?
            (checkBoxClass = classForName("com.sun.web.ui.view.html.CCCheckBox")) : checkBoxClass);
        registerChild(CHILD_MAIL_DELIVERY_INBOX_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
        registerChild(CHILD_MAIL_DELIVERY_FWD_CHECKBOX,
            (checkBoxClass == null) ?
            (checkBoxClass = classForName("com.sun.web.ui.view.html.CCCheckBox")) : checkBoxClass);
        registerChild(CHILD_MAIL_DELIVERY_FWD_TEXT,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);

        registerChild(CHILD_SEARCH_BUTTON,
            (buttonClass == null) ?
            (buttonClass = classForName("com.sun.web.ui.view.html.CCButton")) : buttonClass);
        registerChild(CHILD_RESET_BUTTON,
            (buttonClass == null) ?
            (buttonClass = classForName("com.sun.web.ui.view.html.CCButton")) : buttonClass);
        registerChild(CHILD_CANCEL_BUTTON,
            (buttonClass == null) ?
            (buttonClass = classForName("com.sun.web.ui.view.html.CCButton")) : buttonClass);
        registerChild(CHILD_ADMINS_BUTTON,
            (buttonClass == null) ?
            (buttonClass = classForName("com.sun.web.ui.view.html.CCButton")) : buttonClass);

        // The table view class is resolved by name like the framework components; createChild
        // builds the instance with this page's table model.
        registerChild(CHILD_USER_LIST_TABLE_VIEW,
            (searchUsersListTableViewClass == null) ?
            (searchUsersListTableViewClass = classForName("com.sun.comm.da.view.organization.SearchUsersListTableView")) : searchUsersListTableViewClass);
        registerChild(CHILD_NUM_DATA_ROWS,
            (staticTextFieldClass == null) ?
            (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
    }

    /*
     *
     * This is the framework method.
     *
     * Initialize the specified child View object prior to its 
     * being acessed by a request.
     */

    protected View createChild(String name) {
	// Called by the framework when a registered child is first needed; each branch builds the
	// component, applies its defaults and returns it, unknown names go to the base class, and a
	// name neither recognizes ends in an IllegalArgumentException.
	logger.entering(CLASS_NAME, "createChild(" + name + ")");

        // A null name is answered with null rather than with the exception used for unknown names.
        if (name == null) {
            return null;
        } 

        if (name.equals(CHILD_PAGE_TITLE)) {
 	    // The page title is backed by a new, empty CCPageTitleModel created just for this child.
 	    CCPageTitleModel pageTitleModel = new CCPageTitleModel();
 	    CCPageTitle child = new CCPageTitle(this, pageTitleModel,
 		  name);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
 	    return child;
        } else if (name.equals(CHILD_SEARCH_USERS_TEXT)) {
            // Static texts are created with no initial value; beginDisplay fills only the
            // row-count field among them.
            CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
            return child;
        } else if (name.equals(CHILD_MODIFY_SRCH_CRIT_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
            return child;
        } else if (name.equals(CHILD_BACK_TO_TOP_LNK_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
            return child;
        } else if (name.equals(CHILD_MODIFY_SEARCH_LNK_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
            return child;
        } else if (name.equals(CHILD_SEARCH_HELP_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
            return child;
        } else if (name.equals(CHILD_SEARCH_TITLE_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
            return child;
        } else if (name.equals(CHILD_SEARCH_RESULTS_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        } else if (name.equals(CHILD_SEARCH_FILTER_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
	} else if (name.equals(CHILD_SEARCH_ADD_TEXT)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
//
// Radio button for and and or resolution...
//
	} else if (name.equals(CHILD_ANY_ALL_RADIO)) {
	    // Defaults to AND_COND, so a fresh form matches all criteria unless the user picks match
	    // any.
	    CCRadioButton child = new CCRadioButton(this, name, null);
	    child.setOptions(radioButtonOptions);
	    child.setValue(AND_COND);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
	    return child;

// Names of attributes...
// Values for attrCond dropdown...
	} else if (name.equals(CHILD_SEARCH_ATTR1_DROPDOWN)) {
	    // Each attribute dropdown starts on a different entry of searchSpaAttrNames so the rows
	    // begin on distinct attributes: row 1 uses index 0 (DAConstants.FIRST_NAME), row 2 index 2
	    // ("departmentnumber"), row 3 index 3 ("title"), row 4 index 4 ("mail") and row 5 index 5
	    // ("com.sun.comm.jdapi.resource"); index 1, the last name, is not a default for any row.
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchSpaAttrOptionsList);
	    child.setValue(searchSpaAttrNames[0]);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");    
	    return child;
	} else if (name.equals(CHILD_ATTR_COND1_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchCondOptionsList);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_VAL1_TEXTFIELD)) {
	    // Whatever is typed here is combined with the row's condition in obtainSearchFilter; a
	    // value of exactly "*" adds nothing to the filter.
	    CCTextField child = new CCTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_SEARCH_ATTR2_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchSpaAttrOptionsList);
	    child.setValue(searchSpaAttrNames[2]);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_COND2_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchCondOptionsList);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_VAL2_TEXTFIELD)) {
	    CCTextField child = new CCTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_SEARCH_ATTR3_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchSpaAttrOptionsList);
	    child.setValue(searchSpaAttrNames[3]);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_COND3_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchCondOptionsList);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_VAL3_TEXTFIELD)) {
	    CCTextField child = new CCTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_SEARCH_ATTR4_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchSpaAttrOptionsList);
	    child.setValue(searchSpaAttrNames[4]);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_COND4_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchCondOptionsList);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_VAL4_TEXTFIELD)) {
	    CCTextField child = new CCTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_SEARCH_ATTR5_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchSpaAttrOptionsList);
	    child.setValue(searchSpaAttrNames[5]);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_COND5_DROPDOWN)) {
	    CCDropDownMenu child = new CCDropDownMenu(this, name, null);
	    child.setOptions(searchCondOptionsList);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ATTR_VAL5_TEXTFIELD)) {
	    CCTextField child = new CCTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ACCOUNT_STATUS_TEXT)) {
	    CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_STATUS_ACTIVE_CHECKBOX)) {
	    // The checkbox submits "true" when checked and "false" otherwise, and the final flag sets
	    // its starting state: active accounts and inbox delivery start checked, inactive accounts
	    // and forwarded delivery start unchecked.
	    CCCheckBox child = new CCCheckBox(this, name, 
                "true", "false", true);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ACCOUNT_STATUS_ACTIVE_TEXT)) {
	    CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_STATUS_INACTIVE_CHECKBOX)) {
	    CCCheckBox child = new CCCheckBox(this, name, 
                "true", "false", false);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ACCOUNT_STATUS_INACTIVE_TEXT)) {
	    CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_MAIL_DELIVERY_TEXT)) {
	    CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_MAIL_DELIVERY_INBOX_CHECKBOX)) {
	    CCCheckBox child = new CCCheckBox(this, name, 
                "true", "false", true);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_MAIL_DELIVERY_INBOX_TEXT)) {
	    CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_MAIL_DELIVERY_FWD_CHECKBOX)) {
	    CCCheckBox child = new CCCheckBox(this, name, 
                "true", "false", false);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_MAIL_DELIVERY_FWD_TEXT)) {
	    CCStaticTextField child = new CCStaticTextField(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_SEARCH_BUTTON)) {
	    // Buttons get no value; the framework routes their clicks by child name to the
	    // handle...Request methods.
	    CCButton child = new CCButton(this, name, null);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_ADMINS_BUTTON)) {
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
	} else if (name.equals(CHILD_USER_LIST_TABLE_VIEW)) {
	    // The table model getter may perform its one-time initialization here, reading the page
	    // session's maxRows and the posted row count.
	    SearchUsersListTableView child = 
                new SearchUsersListTableView(this,
                getSearchUsersListTableModel(), name);
	    logger.exiting(CLASS_NAME, "createChild(" + name + ")");
	    return child;
	} else if (name.equals(CHILD_NUM_DATA_ROWS))  {
	    // Uses the constant as the child name, which equals the name argument because of the
	    // branch test.
	    CCStaticTextField child = new CCStaticTextField(
            this, CHILD_NUM_DATA_ROWS, null);
            return child;
	} else {
	    View child = null;
	    // Names this class does not handle, such as children registered by the base class, are
	    // delegated; a non-null child from the base class is returned as is.
	    if ((child = super.createChild(name)) != null) {
		logger.exiting(CLASS_NAME, "createChild(" + name + ")");
		return child;
	    }
        }
        /*
         * Invalid child name
         */
        logger.severe("Page: " + getName() + ", " + "Invalid child name [" + name + "]");
	// Reached only when neither this class nor the base class recognizes the name.
	throw new IllegalArgumentException(
            "Invalid child name [" + name + "]");
    }

    /**
     * Runs before rendering; the user search happens only when the page session's searchMode value
     * is "true", so a display without that value shows just the criteria form. It also records the
     * custom-page request flag and fills the row-count field before handing off to the base class.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        logger.entering(CLASS_NAME, "beginDisplay");

	OrgListContext ctx = null;
	String searchFilter = null;
	// Compared case-insensitively below, so "TRUE" also turns search mode on, while null or any
	// other value turns it off.
	String sModel = (String)getPageSessionAttribute(SEARCH_MODE);
	// "filterPresent" is read here and removed after the search block, so it affects only this one
	// display.
	String admFilter =
	    (String)getPageSessionAttribute(
	    "filterPresent");
	if ((sModel != null) && sModel.equalsIgnoreCase("true")) {
		searchMode = true;
	} else {
		searchMode = false;
	}
	if (searchMode) {
		// The filter is built from the submitted criteria children; a null or empty result leaves
		// the model's search filter unchanged rather than clearing it.
		searchFilter = obtainSearchFilter();
		ctx = new OrgListContext(
		    OrgListContext.SEARCH_USERS_CTX);
		if ((searchFilter != null) &&
		    (searchFilter.length() > 0)) {
			getOrgListBaseModel().
		    setSearchFilter(searchFilter);
		}
		// The administrator-filter setting is written on every search, true only when
		// "filterPresent" equals "true" ignoring case and false in every other case, including
		// when it is absent.
		if ((admFilter != null) &&
		    admFilter.equalsIgnoreCase("true")) {
			getOrgListBaseModel().
		    setUseAdmFilter(true);
		} else {
			getOrgListBaseModel().
		    setUseAdmFilter(false);
		}
		try {
			logger.finest(
		    "Executing SEARCH_USERS_CTX...");
			// Both calls use the same SEARCH_USERS_CTX context, execute first and retrieve second.
			getOrgListBaseModel().execute(ctx);
			logger.finest(
		    "Retrieving SEARCH_USERS_CTX...");
			getOrgListBaseModel().retrieve(ctx);
		} catch (DAModelControlException mce) {
			// Failures from either call are only logged, so the page still renders and the row
			// count below shows whatever the model then reports.
			logger.severe(
		    "Failed to Obtain data from JDAPI");
		} catch (Exception e) {
			e.printStackTrace();
			logger.severe(
		    "Exception: Failed to Obtain data from Base Model");
		}
	}
	// Removed whether or not search mode ran, so a stale value cannot reach a later display.
	removePageSessionAttribute("filterPresent");
	// Remember in the page session whether the custom page was requested
        ServletRequest req = getRequestContext().getRequest();
        // A CUSTOM request parameter with any value marks the page session with "yes"; when the
        // parameter is absent an earlier mark is left in place, so the flag persists across later
        // postbacks of this page.
        String cust = req.getParameter(CUSTOM_PAGE);
	if (cust != null) {
		setPageSessionAttribute(CUSTOM_PAGE, "yes");
	}
	// Writes the model's user count into the row-count field as text, for example "12" after a
	// search that found twelve users.
	setDisplayFieldValue(CHILD_NUM_DATA_ROWS, 
	    String.valueOf(getNumUsers()));
	// The base-class display runs last, after the model has been loaded and the row count set.
	super.beginDisplay(event);
	logger.exiting(CLASS_NAME, "beginDisplay");
    }

    /**
     * Search button: sets searchMode to "true" and forwards back to this page, so the following
     * beginDisplay runs the search with the submitted criteria.
     */
    public void handleSearchButtonRequest(RequestInvocationEvent event)
	throws
	ServletException,
	IOException {
	setPageSessionAttribute(SEARCH_MODE, "true");
	HttpServletRequest req = event.getRequestContext().getRequest();
	// The custom-page mark is copied from the page session into a request attribute: set to "yes"
	// when the page session holds "yes" ignoring case, removed otherwise, so the forwarded display
	// sees the current state.
	String cust = (String)getPageSessionAttribute(CUSTOM_PAGE);
	boolean isCust =
	    ((cust != null) && cust.equalsIgnoreCase("yes"))
	    ? true : false;
	if (isCust) {
		req.setAttribute(CUSTOM_PAGE, "yes");
	} else {
		req.removeAttribute(CUSTOM_PAGE);
	}
	// Forwarding redisplays this same view bean in the current request.
	forwardTo(event.getRequestContext());
    }

    /**
     * Reset button: same custom-page handling as the Search button, but sets searchMode to "false"
     * so the next display runs no search and shows the criteria form.
     */
    public void handleResetButtonRequest(RequestInvocationEvent event)
	throws
	ServletException,
	IOException {
	HttpServletRequest req = event.getRequestContext().getRequest();
        
	String cust = (String)getPageSessionAttribute(CUSTOM_PAGE);
	boolean isCust =
	    ((cust != null) && cust.equalsIgnoreCase("yes"))
	    ? true : false;
	if (isCust) {
		req.setAttribute(CUSTOM_PAGE, "yes");
	} else {
		req.removeAttribute(CUSTOM_PAGE);
	} 
	setPageSessionAttribute(SEARCH_MODE, "false");
	forwardTo(event.getRequestContext());
    }

    /**
     * Display callback for the search-mode region; it returns the searchMode field set by the last
     * beginDisplay, and beginIsNotSearchModeDisplay returns the opposite, so the two always
     * disagree.
     */
    public boolean beginIsSearchModeDisplay(ChildDisplayEvent event) {
        logger.entering(CLASS_NAME, "beginIsSearchModeDisplay()");
        if (searchMode) {
            logger.finest("Returning TRUE");
            logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
            return true;
        }
        logger.finest("Returning FALSE");
        logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
        return false;
    }

    public boolean beginIsNotSearchModeDisplay(ChildDisplayEvent event) {
        logger.entering(CLASS_NAME, "beginIsNotSearchModeDisplay()");
        if (searchMode) {
            logger.finest("Returning FALSE");
            logger.exiting(CLASS_NAME, "beginIsNotSearchModeDisplay()");
            return false;
        }
        logger.finest("Returning TRUE");
        logger.exiting(CLASS_NAME, "beginIsNotSearchModeDisplay()");
        return true;
    }

    
    /**
     * Built from the request current at the first call for the "resources" bundle, then returned
     * unchanged on later calls.
     */
    public CCI18N getResourceBundle() {
	    logger.entering(CLASS_NAME, "getResourceBundle()");
	    if (i18nObj == null) {	
		    i18nObj = new CCI18N(RequestManager.getRequest(), 
			    "resources");
	    }
	    logger.exiting(CLASS_NAME, "getResourceBundle()");
	    return i18nObj;
    }

    /**
     * Returns the cached table model, or obtains it from the request context's ModelManager by
     * class and the instance name "searchUserListModel" and initializes it once; a null lookup is
     * logged and returned without being cached, so the next call tries again.
     */
    public SearchUsersListTableModel getSearchUsersListTableModel() {
        
	logger.entering(CLASS_NAME, "getSearchUsersListTableModel()");

        if (_searchUsersListTableModel != null) {
            return _searchUsersListTableModel;
        }

        ModelManager manager = 
            com.meltatra.jato.RequestManager.getRequestContext().getModelManager();
    
        _searchUsersListTableModel = (SearchUsersListTableModel)manager.getModel
                ((searchUsersListTableModelClass == null) ?
                       (searchUsersListTableModelClass =
	    classForName("com.sun.comm.da.view.organization.SearchUsersListTableModel")) :
                     searchUsersListTableModelClass, "searchUserListModel");

        if (_searchUsersListTableModel == null) {
                logger.severe( "getSearchUsersListTableModel(): Couldn't create SearchUsersListTableModel: Returning null for SearchUsersListTableModel object");
                return _searchUsersListTableModel;
        }

	// Initialization properties carry only "maxPageRows", and only when the page session's
	// "maxRows" is a non-empty string: "25" is passed on as is, while null or an empty string adds
	// nothing.
	Properties modelInitProps = new Properties();

	// Pass the page's max rows setting to the model, if any
	String maxPageRows =
	    (String)getPageSessionAttribute("maxRows");
	if ((maxPageRows != null) &&
	    (maxPageRows.length() > 0))
		modelInitProps.put("maxPageRows", maxPageRows);

        _searchUsersListTableModel.initializeModel(modelInitProps);

	// When no request is available, null is passed to the model as the previous row count.
	HttpServletRequest sr = getRequestContext().getRequest();
	String numDataRows =
	    (null == sr) ? null :
	        sr.
	    getParameter(CHILD_NUM_DATA_ROWS);
	// Hands the model the row count posted under the NumDataRows name; this runs only on the
	// initializing call, because later calls return the cached model before reaching it.
	_searchUsersListTableModel.setNumDataRowsInLastRequest(
	    numDataRows);

        logger.exiting(CLASS_NAME, "getSearchUsersListTableModel()");
        return _searchUsersListTableModel;
    }

    /**
     * Obtains the org list model by class and the instance name "orgmodel" and caches it; a null
     * lookup is logged and null is returned without caching.
     */
    private OrgListBaseModel getOrgListBaseModel() {
        logger.entering(CLASS_NAME, "getOrgListBaseModel()");
        if (orgListBaseModel == null)  {
            orgListBaseModel  =
		    (com.sun.comm.da.model.OrgListBaseModel)
		RequestManager.getRequestContext().getModelManager().getModel
                        ((orgListBaseModelClass == null) ?
	(orgListBaseModelClass =
	    classForName("com.sun.comm.da.model.OrgListBaseModel")):
                          orgListBaseModelClass, "orgmodel");
            if (null == orgListBaseModel)  {
                logger.severe("getOrgListBaseModel(): Couldn't create OrgListBaseModel: Returning null for CalendarBaseModel object");
                return null;
            }
        }
        logger.exiting(CLASS_NAME, "getOrgListBaseModel()");
        return orgListBaseModel;
    }

    /*
     * Constructs the LDAP search filter from the values entered in the form.
     */
    private String obtainSearchFilter() {
	// Reads the match mode and the five criteria rows and passes the collected maps to
	// DAGUIUtils.constructLdapFilter; positive conditions go to avPairs and "doesnotcontain"
	// conditions to negAvPairs, so the helper receives the two kinds separately.
	logger.entering(CLASS_NAME, "obtainSearchFilter()");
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

        String searchFilter = null;

        /*    Search By Attribute Predicates   */
        /*    Get Condition ( AND / OR )       */
        radioChild = (CCRadioButton)getChild(CHILD_ANY_ALL_RADIO);
        // A missing radio child, a null value or any value other than exactly "and" leaves useAnd
        // false, giving an OR filter.
        if (radioChild != null) {
            radioVal = radioChild.stringValue();
            if ((radioVal != null) && radioVal.equals(AND_COND)) {
                useAnd = true;
	    } else {
                useAnd = false;
	    }
	}

        /* Iterate over <Attr, Cond, Value> triplet */
        for (int j=1; j<6; j++) {
            /* Reset search attributes for each iteration.*/
            /* Get Attribute name from corr. drop down.   */
            dropDownChild = null;
            // All row values are reset each pass so nothing from the previous row can leak into
            // this one.
            textFieldChild = null;
            attrName = null;
            attrCond = null;
            attrVal = null;
            constructedAttrVal = null;
            // Child names are rebuilt from the base names plus the row number; for j = 3 the row
            // reads SearchAttr3, AttrCond3 and AttrVal3.
            dropDownChild = (CCDropDownMenu)getChild(
                CHILD_SEARCH_ATTR + j);
            if (dropDownChild != null)
                attrName = dropDownChild.stringValue();
            /* Get dropdown Condition value */
            dropDownChild = (CCDropDownMenu)getChild(
                CHILD_ATTR_COND + j);
            if (dropDownChild != null)
                attrCond = dropDownChild.stringValue();
            /* Get text field entered value */
            textFieldChild = (CCTextField)getChild(
                CHILD_ATTR_VAL + j);
            if (textFieldChild != null)
                attrVal = textFieldChild.stringValue();
            // A row counts only when its attribute, condition and value are all non-null; a row
            // with any of them missing is skipped.
            if (attrName != null &&
	attrCond != null &&
	                attrVal != null) {
                /* A lone wildcard adds no condition. */
                if (!attrVal.equals("*")) {
                        // The typed value and condition are combined by
                        // DAGUIUtils.constructSearchValue; a null result skips the row, as does a
                        // value of exactly "*", which never reaches that call.
                        constructedAttrVal =
	    DAGUIUtils.constructSearchValue(
	    attrVal, attrCond);
                }
                /* Only the first value per attribute is used. */
                if (constructedAttrVal != null) {
                        // The condition is matched case-insensitively, so "DoesNotContain" also
                        // goes to the negative map.
                        if (attrCond.
                                equalsIgnoreCase(
                                "doesnotcontain")) {
                                // Within each map the first row for an attribute wins: if rows 1
                                // and 4 both pick "mail" with "contains", only row 1's value is
                                // kept, but "contains" in row 1 and "doesnotcontain" in row 4 on
                                // "mail" are both kept because they land in different maps.
                                if (!negAvPairs.
			containsKey(attrName))
                                        negAvPairs.put(
	    attrName,
	    constructedAttrVal);
                        } else {
                                if (!avPairs.
	containsKey(attrName))
                                        avPairs.put(
	    attrName,
	    constructedAttrVal);
                        }
                }
            }
	}
        // The two branches differ only in the final flag, true for an AND filter and false for an
        // OR filter.
        if (useAnd) {
                searchFilter =
	    DAGUIUtils.constructLdapFilter(
	    avPairs, negAvPairs, true);
	} else {
                searchFilter =
	    DAGUIUtils.constructLdapFilter(
	    avPairs, negAvPairs, false);
	}
        // The full filter string is logged at finest level for tracing.
        logger.finest(
	"LDAP Search Filter being Used: " + searchFilter);
	logger.exiting(CLASS_NAME, "obtainSearchFilter()");
	return searchFilter;
    }

    /**
     * Delegates to the model returned by getOrgListBaseModel, the same one beginDisplay searched
     * with.
     */
    public int getNumUsers() {
	return getOrgListBaseModel().getNumUsers();
    }

    /**
     * Loads a class given its fully qualified name.
     */
    static Class classForName(String fullyQualifiedClassName) {
        // Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so callers
        // inside field initializers and conditional expressions need no try/catch; only the
        // exception message is carried over, not the exception itself.
        try {
            return Class.forName(fullyQualifiedClassName); 
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());    
        }
    }
 }
