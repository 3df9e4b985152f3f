/*
 * Backs a popup page for searching organizations by up to two attribute, condition and value rows,
 * combined by a match-all or match-any choice, with results shown in a domain list table. The
 * search button handler stores a "true" search-mode flag in the page session and forwards back to
 * this page; beginDisplay then reads the flag, builds the criteria with obtainSearchFilter, hands
 * the resulting attribute-value map to the org list base model, and executes and retrieves it.
 * Reset stores "false" so the next render skips the search. Both models are fetched lazily from
 * the request's model manager and cached per instance, and the widget classes are cached in static
 * fields.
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
import com.sun.comm.da.view.organization.SearchDomainsListTableModel;
import com.sun.comm.da.view.organization.SearchDomainsListTableView;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Popup view bean whose children are registered by name in registerChildren and built on demand in
 * createChild; per-request state such as searchMode and theAvPairs is set during beginDisplay and
 * read by later callbacks.
 */
public class SearchAddDomainsViewBean extends com.sun.comm.da.view.common.DAPopupViewBeanBase
    {
    public static final String PAGE_NAME                    = "SearchAddDomains"; // The internal name for the page
    public static final String CLASS_NAME                   = "SearchAddDomainsViewBean"; // The implementation class name
    /**
     * JSP that renders this page; the constructor installs it as the default display URL.
     */
    public static final String DEFAULT_DISPLAY_URL          = "/jsp/organizations/SearchAddDomains.jsp";

    /**
     * Static and shared by every instance; most methods log entry and exit through it, and search
     * failures are logged at SEVERE.
     */
    private static Logger logger      = DALogger.getLogger("da.users"); // The logger

    // Page level Child names
    public static final String CHILD_HEADER_PAGELET         = "Header";
    /**
     * Built in createChild with a new, empty CCPageTitleModel each time the child is created.
     */
    public static final String CHILD_PAGE_TITLE             = "PageTitle";
    public static final String CHILD_SEARCH_TITLE_TEXT      = "SearchAddDomainsText"; // Search Domains
    public static final String CHILD_SEARCH_HELP_TEXT       = "SearchAddDomainsHlpText";  //To search for domains, enter search criteria and click the search button.
    public static final String CHILD_MODIFY_SEARCH_LNK_TEXT = "ModifySearchLnkText"; //Modify Search Criteria
    public static final String CHILD_BACK_TO_TOP_LNK_TEXT   = "BackToTopLnkText"; //Back to Top
    public static final String CHILD_MODIFY_SRCH_CRIT_TEXT = "ModifySrchCritText"; //Modify Search Criteria
    public static final String CHILD_SEARCH_TEXT  		    = "SearchText"; // Search
    public static final String CHILD_SEARCH_DOMAINS_TEXT    = "SearchDomainsText"; // Search Domains
    public static final String CHILD_SEARCH_RESULTS_TEXT    = "SearchResultsText"; // Results
    public static final String CHILD_SEARCH_FILTER_TEXT     = "SearchFilterDisp"; // (Filter: )
    public static final String CHILD_SEARCH_ADD_TEXT        = "SearchAddText"; // Search
    /**
     * Radio group whose submitted value, "and" or "or", decides in obtainSearchFilter whether the
     * rows are combined with AND or OR.
     */
    public static final String CHILD_ANY_ALL_RADIO          = "AllAnyRadio"; // (Match any criteria               Match all criteria)

    public static final String CHILD_USERGROUP_SEL          = "UserGroupSel"; // User Group Selector
    public static final String CHILD_USERGROUPSEL_HREF      = "UserGroupSelHref"; // UserGroupSel Href

    // Search criteria fields
    private static final String CHILD_SEARCH_ATTR           = "SearchAttr"; // User Attributes
    /**
     * obtainSearchFilter appends the row number to these base names, so row 2 reads "SearchAttr2",
     * "AttrCond2" and "AttrVal2"; they must stay equal to the numbered child names below or the
     * loop finds no children.
     */
    private static final String CHILD_ATTR_COND             = "AttrCond";   // Conditions (begins with, etc)
    private static final String CHILD_ATTR_VAL              = "AttrVal";    // Attribute value entry field

    /**
     * Only rows 1 and 2 are registered and created, and the search loop reads exactly those two
     * rows.
     */
    public static final String CHILD_SEARCH_ATTR1_DROPDOWN  = "SearchAttr1"; // User Attributes
    public static final String CHILD_ATTR_COND1_DROPDOWN    = "AttrCond1";   // Conditions (begins with, etc)
    public static final String CHILD_ATTR_VAL1_TEXTFIELD    = "AttrVal1";    // Attribute value entry field

    public static final String CHILD_SEARCH_ATTR2_DROPDOWN  = "SearchAttr2"; // User Attributes
    public static final String CHILD_ATTR_COND2_DROPDOWN    = "AttrCond2";   // Conditions (begins with, etc)
    public static final String CHILD_ATTR_VAL2_TEXTFIELD    = "AttrVal2";    // Attribute value entry field

    public static final String CHILD_SEARCH_ATTR3_DROPDOWN  = "SearchAttr3"; // User Attributes
    public static final String CHILD_ATTR_COND3_DROPDOWN    = "AttrCond3";   // Conditions (begins with, etc)
    public static final String CHILD_ATTR_VAL3_TEXTFIELD    = "AttrVal3";    // Attribute value entry field

    public static final String CHILD_SEARCH_ATTR4_DROPDOWN  = "SearchAttr4"; // User Attributes
    public static final String CHILD_ATTR_COND4_DROPDOWN    = "AttrCond4";   // Conditions (begins with, etc)
    public static final String CHILD_ATTR_VAL4_TEXTFIELD    = "AttrVal4";

    public static final String CHILD_SEARCH_ATTR5_DROPDOWN  = "SearchAttr5"; // User Attributes
    public static final String CHILD_ATTR_COND5_DROPDOWN    = "AttrCond5";   // Conditions (begins with, etc)
    public static final String CHILD_ATTR_VAL5_TEXTFIELD    = "AttrVal5";

    public static final String CHILD_ACCOUNT_STATUS_TEXT            = "AcctStatusText";
    public static final String CHILD_STATUS_ACTIVE_CHECKBOX         = "StatusActive";
    public static final String CHILD_ACCOUNT_STATUS_ACTIVE_TEXT     = "AcctStatusActiveText";
    public static final String CHILD_STATUS_INACTIVE_CHECKBOX       = "StatusInActive";
    public static final String CHILD_ACCOUNT_STATUS_INACTIVE_TEXT   = "AcctStatusInActiveText";
    public static final String CHILD_MAIL_DELIVERY_TEXT             = "MailDeliveryText";
    public static final String CHILD_MAIL_DELIVERY_INBOX_CHECKBOX   = "MailDeliveryInBox";
    public static final String CHILD_MAIL_DELIVERY_INBOX_TEXT       = "MailDeliveryInboxText";
    public static final String CHILD_MAIL_DELIVERY_FWD_CHECKBOX     = "MailDeliveryFwd";
    public static final String CHILD_MAIL_DELIVERY_FWD_TEXT         = "MailDeliveryFwdText";

    public static final String CHILD_SEARCH_BUTTON          = "SearchButton";
    public static final String CHILD_RESET_BUTTON           = "ResetButton";
    public static final String CHILD_CANCEL_BUTTON          = "CancelButton";
    public static final String CHILD_ADDDOMAIN_BUTTON       = "SearchAddDomainButton";
    /**
     * Created in createChild around getTableModel(), so building this child is what first
     * initializes the table model.
     */
    public static final String CHILD_DOMAIN_LIST_TABLE_VIEW      = "SearchDomainsListTableView";
    /**
     * Set in beginDisplay to the organization count; on the next request getTableModel reads the
     * submitted parameter of this name and passes it to the table model as the row count of the
     * last request.
     */
    public static final String CHILD_NUM_DATA_ROWS          = "NumDataRows";

    /**
     * Shown with the "whichAttr" value that beginDisplay takes from the request or, failing that,
     * from the page session.
     */
    public static final String CHILD_MULTI_ATTR_HID         = "WhichAttrHid";

    // Search attributes
    public static final String SEARCH_ALL               = "all";
    public static final String SEARCH_BY_FIRST_NAME     = "fName";
    public static final String SEARCH_BY_LAST_NAME      = "lName";
    public static final String SEARCH_BY_DEPARTMENT     = "dept";
    public static final String SEARCH_BY_JOB_TITLE      = "jobTitle";
    public static final String SEARCH_BY_EMAIL          = "mail";
    public static final String SEARCH_BY_PACKAGE        = "package";
    public static final String SEARCH_BY_CITY           = "city";
    public static final String SEARCH_BY_STATE          = "state";
    /**
     * Used as a request parameter name, a page-session key and a request attribute name;
     * beginDisplay stores the request parameter in the page session, and both button handlers copy
     * it back onto the request before forwarding.
     */
    public static final String MULTI_GROUP_ATTR         = "whichAttr";

    // Options list for search attributes
    public static final String SEARCH_ATTR_DISPLAY_TEXT_ALL = "SearchAddDomains.searchAll";
    /**
     * Resource keys for the attribute menu, paired by position with searchSpaDomainAttrNames.
     */
    public static final String SEARCH_ATTR_DISPLAY_TEXT_ORG_NAME = "SearchAddDomains.searchByOrgName";
    public static final String SEARCH_ATTR_DISPLAY_TEXT_DOMAIN_NAME = "SearchAddDomains.searchByDomainName";

    // Search conditions
    public static final String SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH = "SearchAddDomains.searchBeginsWith";
    public static final String SEARCH_COND_DISPLAY_TEXT_END_WITH    = "SearchAddDomains.searchEndsWith";
    public static final String SEARCH_COND_DISPLAY_TEXT_CONTAINS    = "SearchAddDomains.searchContains";
    public static final String SEARCH_COND_DISPLAY_TEXT_NOT_CONTAINS = "SearchAddDomains.searchNotContains";
    /**
     * The radio options and obtainSearchFilter use the literal strings "and" and "or", which match
     * these values.
     */
    public static final String AND_COND = "and";
    public static final String OR_COND = "or";

    // Option lists
    private String[] searchCondDispNames = { SEARCH_COND_DISPLAY_TEXT_BEGINS_WITH, SEARCH_COND_DISPLAY_TEXT_END_WITH,
        SEARCH_COND_DISPLAY_TEXT_CONTAINS };
    /**
     * Submitted values of the condition menus, paired by index with searchCondDispNames; the
     * chosen one is passed to DAGUIUtils.constructSearchValue as the condition.
     */
    private String[] searchCondNames    = { "beginswith", "endswith", "contains", };

    /**
     * Display keys for both attribute menus, paired by index with searchSpaDomainAttrNames.
     */
    private String[] searchSpaDomainAttrDispNames =
    {
        SEARCH_ATTR_DISPLAY_TEXT_ORG_NAME,
        SEARCH_ATTR_DISPLAY_TEXT_DOMAIN_NAME
    };

    /**
     * Values submitted by the attribute menus and used as keys in the attribute-value maps; row 1
     * defaults to index 0 and row 2 to index 1, so the two rows start on different attributes.
     */
    private String[] searchSpaDomainAttrNames = { "o", "sunpreferreddomain"  };

    /**
     * One OptionList per view bean instance, shared by the menus of both rows.
     */
    private OptionList searchCondOptionsList    = new OptionList (searchCondDispNames, searchCondNames);
    /**
     * Attribute options shared by both attribute menus of this instance.
     */
    private OptionList searchSpaDomainAttrOptionsList  = new OptionList (searchSpaDomainAttrDispNames, searchSpaDomainAttrNames);
    /**
     * Static and shared across instances; maps the match-all key to "and" and the match-any key to
     * "or", and createChild preselects "and".
     */
    private static OptionList radioButtonOptions  = new OptionList (new String[]
    {
        "SearchAddDomains.MatchAllCriteria",
        "SearchAddDomains.MatchAnyCriteria"
    },
    new String []{ "and", "or" });

    /**
     * Page-session key holding the string "true" or "false"; beginDisplay treats anything other
     * than a case-insensitive "true", including an absent value, as not searching.
     */
    public static final String SEARCH_MODE = "searchMode";
    private String SEARCH_ATTR_ATTR = "searchAttr";
    private String SEARCH_ATTR_VAL = "searchVal";

    /**
     * Recomputed at the start of beginDisplay from the page session and read by
     * beginIsSearchModeDisplay and beginIsNotSearchModeDisplay, so those callbacks rely on
     * beginDisplay having run first.
     */
    private boolean searchMode = false;

    private static boolean isCustom = false;
    /**
     * Created on the first getResourceBundle call and reused by that instance afterwards.
     */
    private com.sun.web.ui.common.CCI18N i18nObj = null;

    /**
     * Null until obtainSearchFilter runs; it then holds the positive attribute-value pairs plus
     * the business org type entry, and beginDisplay passes it to the base model.
     */
    private HashMap theAvPairs = null;

    // Base Model
    private OrgListBaseModel orgListBaseModel = null;

    // Model Classes
    private com.sun.comm.da.view.organization.SearchDomainsListTableModel _searchDomainsListTableModel = null;

    private static final String JDAPI_FETCH_ORGS_ERR_SUMMARY = "SearchAddDomains.SearchAddDomainError";


    /**
     * Class caches filled on first use by the "x == null ? x = classForName(...) : x" pattern;
     * after the first assignment, later registrations and model lookups reuse the stored Class.
     */
    static Class ccPageTitleClass;
    static Class ccStaticTextFieldClass;
    static Class ccRadioButtonClass;
    static Class ccDropDownMenuClass;
    static Class ccTextFieldClass;
    static Class ccButtonClass;
    static Class searchDomainsListTableViewClass;
    static Class searchDomainsListTableModelClass;
    static Class orgListBaseModelClass;

    /**
     * Order matters here: the page name goes to the superclass first, then the default JSP is set,
     * and registerChildren runs last so the superclass children are registered before this page's
     * children.
     */
    public SearchAddDomainsViewBean()
        {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
        }

        /**
         * Registers every child name with its widget class so the framework can create children
         * lazily through createChild; each name registered here must be handled by createChild or
         * the superclass, or creation fails with an IllegalArgumentException.
         */
        @Override
    protected void registerChildren()
        {
        super.registerChildren();
        // Each registration resolves the class through classForName on its first use and reuses
        // the cached static afterwards.
        registerChild(CHILD_PAGE_TITLE, ccPageTitleClass == null ? ccPageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle") : ccPageTitleClass);
        registerChild(CHILD_SEARCH_TITLE_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_SEARCH_HELP_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_MODIFY_SEARCH_LNK_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_BACK_TO_TOP_LNK_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_MODIFY_SRCH_CRIT_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_SEARCH_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_SEARCH_DOMAINS_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_SEARCH_RESULTS_TEXT,  ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_SEARCH_FILTER_TEXT, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        registerChild(CHILD_SEARCH_ADD_TEXT,  ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);

        // Single radio group choosing match-all or match-any for the two criteria rows.
        registerChild(CHILD_ANY_ALL_RADIO,  ccRadioButtonClass == null ? ccRadioButtonClass = classForName("com.sun.web.ui.view.html.CCRadioButton") : ccRadioButtonClass);

        // Attribute, condition and value widgets for criteria row 1; row 2 follows, matching the
        // two passes of the obtainSearchFilter loop.
        registerChild(CHILD_SEARCH_ATTR1_DROPDOWN, ccDropDownMenuClass == null ? ccDropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu") : ccDropDownMenuClass);
        registerChild(CHILD_ATTR_COND1_DROPDOWN, ccDropDownMenuClass == null ? ccDropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu") : ccDropDownMenuClass);
        registerChild(CHILD_ATTR_VAL1_TEXTFIELD, ccTextFieldClass == null ? ccTextFieldClass = classForName("com.sun.web.ui.view.html.CCTextField") : ccTextFieldClass);
        registerChild(CHILD_SEARCH_ATTR2_DROPDOWN, ccDropDownMenuClass == null ? ccDropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu") : ccDropDownMenuClass);
        registerChild(CHILD_ATTR_COND2_DROPDOWN, ccDropDownMenuClass == null ? ccDropDownMenuClass = classForName("com.sun.web.ui.view.html.CCDropDownMenu") : ccDropDownMenuClass);
        registerChild(CHILD_ATTR_VAL2_TEXTFIELD, ccTextFieldClass == null ? ccTextFieldClass = classForName("com.sun.web.ui.view.html.CCTextField") : ccTextFieldClass);


        registerChild(CHILD_SEARCH_BUTTON, ccButtonClass == null ? ccButtonClass = classForName("com.sun.web.ui.view.html.CCButton") : ccButtonClass);
        registerChild(CHILD_RESET_BUTTON, ccButtonClass == null ? ccButtonClass = classForName("com.sun.web.ui.view.html.CCButton") : ccButtonClass);
        registerChild(CHILD_CANCEL_BUTTON, ccButtonClass == null ? ccButtonClass = classForName("com.sun.web.ui.view.html.CCButton") : ccButtonClass);
        registerChild(CHILD_ADDDOMAIN_BUTTON, ccButtonClass == null ? ccButtonClass = classForName("com.sun.web.ui.view.html.CCButton") : ccButtonClass);

        // The results table; its model is supplied by getTableModel when createChild builds it.
        registerChild(CHILD_DOMAIN_LIST_TABLE_VIEW, searchDomainsListTableViewClass == null ? searchDomainsListTableViewClass = classForName("com.sun.comm.da.view.organization.SearchDomainsListTableView") : searchDomainsListTableViewClass);

        // Required for the TiledView to display number of data rows
        registerChild(CHILD_NUM_DATA_ROWS, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);

        // Hidden field holding the "whichAttr" request value
        registerChild(CHILD_MULTI_ATTR_HID, ccStaticTextFieldClass == null ? ccStaticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField") : ccStaticTextFieldClass);
        }

        /**
         * Builds the widget for a registered child name by checking the names in turn; a null name
         * returns null, unmatched names go to the superclass, and a name neither handles is logged
         * as severe and rejected with an IllegalArgumentException.
         */
        @Override
    protected View createChild(String name)
        {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        // Returns before any exit log entry, so a null name leaves only the entering trace.
        if(name == null)
            {
            return null;
            }

        if(name.equals(CHILD_PAGE_TITLE))
            {
            // Each page-title child gets its own fresh model, so no title state carries over from
            // an earlier creation.
            CCPageTitleModel pageTitleModel = new CCPageTitleModel();
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        if(name.equals(CHILD_SEARCH_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        if(name.equals(CHILD_SEARCH_DOMAINS_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        if(name.equals(CHILD_MODIFY_SRCH_CRIT_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        if(name.equals(CHILD_BACK_TO_TOP_LNK_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        if(name.equals(CHILD_MODIFY_SEARCH_LNK_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        if(name.equals(CHILD_SEARCH_HELP_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        if(name.equals(CHILD_SEARCH_TITLE_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        if(name.equals(CHILD_SEARCH_RESULTS_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        if(name.equals(CHILD_SEARCH_FILTER_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        if(name.equals(CHILD_SEARCH_ADD_TEXT))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        // The radio is preset to "and", so a search with an untouched radio combines rows with
        // AND.
        if(name.equals(CHILD_ANY_ALL_RADIO))
            {
            CCRadioButton child = new CCRadioButton(this, name, null);
            child.setOptions(radioButtonOptions);
            child.setValue("and");
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        // Row 1 starts on the first attribute option, "o".
        if(name.equals(CHILD_SEARCH_ATTR1_DROPDOWN))
            {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchSpaDomainAttrOptionsList);
            child.setValue(searchSpaDomainAttrNames[0]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        // Condition menus get the shared options, but no initial value is set here.
        if(name.equals(CHILD_ATTR_COND1_DROPDOWN))
            {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchCondOptionsList);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        if(name.equals(CHILD_ATTR_VAL1_TEXTFIELD))
            {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        // Row 2 starts on the second attribute option, "sunpreferreddomain", unlike row 1.
        if(name.equals(CHILD_SEARCH_ATTR2_DROPDOWN))
        {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchSpaDomainAttrOptionsList);
            child.setValue(searchSpaDomainAttrNames[1]);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        if(name.equals(CHILD_ATTR_COND2_DROPDOWN))
        {
            CCDropDownMenu child = new CCDropDownMenu(this, name, null);
            child.setOptions(searchCondOptionsList);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        if(name.equals(CHILD_ATTR_VAL2_TEXTFIELD))
        {
            CCTextField child = new CCTextField(this, name, null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
        }

        if(name.equals(CHILD_SEARCH_BUTTON))
            {
            CCButton child=new CCButton(this,name,null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        if(name.equals(CHILD_ADDDOMAIN_BUTTON))
            {
            CCButton child=new CCButton(this,name,null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        if( name.equals(CHILD_RESET_BUTTON))
            {
            CCButton child=new CCButton(this,name,null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        if( name.equals(CHILD_CANCEL_BUTTON))
            {
            CCButton child=new CCButton(this,name,null);
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }

        // Calls getTableModel, which on its first call also sets the page size and the previous
        // row count on the model.
        if( name.equals(CHILD_DOMAIN_LIST_TABLE_VIEW))
            {
            SearchDomainsListTableView child = new SearchDomainsListTableView(this, getTableModel(), name);
            logger.exiting(CLASS_NAME, "createChild(" + name + "testtest)");
            return child;
            }


        // Built with the constant rather than the name parameter; the two are equal here, because
        // this branch only runs when they match.
        if (name.equals(CHILD_NUM_DATA_ROWS))
            {
            CCStaticTextField child = new CCStaticTextField(this, CHILD_NUM_DATA_ROWS, null);
            return child;
            }

        if (name.equals(CHILD_MULTI_ATTR_HID))
            {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
            }
        // Unknown names fall back to the superclass; only if it returns null too is the name
        // treated as invalid.
        View child = null;
        if((child = super.createChild(name)) != null)
            {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return child;
            }
        logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
        throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }

        /**
         * Runs before the page renders: it decides search mode from the page session, runs the
         * organization search when that mode is on, then publishes the whichAttr value and the
         * organization count to their fields before handing over to the superclass.
         */
        @Override
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException
        {
        logger.entering(CLASS_NAME, "beginDisplay");
        OrgListContext ctx = null;
        String searchFilter = null;
        String sModel = (String)getPageSessionAttribute(SearchAddDomainsViewBean.SEARCH_MODE);
        String admFilter = (String)getPageSessionAttribute("filterPresent");
        // Only a case-insensitive "true" enables search mode; null or any other string disables
        // it.
        if (sModel != null && sModel.equalsIgnoreCase("true"))
          searchMode = true;
        else
          searchMode = false;
        // In search mode, run the search with the entered criteria.
        if(searchMode)
            {
            // The search runs in the business-organization search context.
            String ctx_str = OrgListContext.SEARCH_BUSINESS_ORG_CTX;
            // Must run before setSearchAttrValuePairs, because obtainSearchFilter is what fills
            // theAvPairs from the submitted rows; the returned filter string is kept only in the
            // local variable.
            searchFilter = obtainSearchFilter();
            ctx = new OrgListContext(ctx_str);
            // Hands over the map built from the form rows, with the business org type entry added.
            getOrgListBaseModel().setSearchAttrValuePairs(theAvPairs);
            // Execute comes before retrieve, both with the same context object, so retrieve reads
            // the results of that search.
            try
                {
                logger.finest("Executing SEARCH_BUSINESS_ORG_CTX");
                getOrgListBaseModel().execute(ctx);
                logger.finest("Retrieving SEARCH_BUSINESS_ORG_CTX");
                getOrgListBaseModel().retrieve(ctx);
                }
            catch (DAModelControlException mce1)
                {
                logger.severe("Failed to Obtain data from JDAPI");
                logger.log(Level.SEVERE, "JDAPI trace for search u/g(mce):", mce1);
                }
            catch (Exception e1)
                {
                e1.printStackTrace();
                logger.log(Level.SEVERE, "JDAPI trace for search u/g:", e1);
                logger.severe("Exception: Failed to Obtain data from Base Model");
                }
            }
        // Cleared on every display, whether or not a search ran.
        removePageSessionAttribute("filterPresent");
        ServletRequest req = getRequestContext().getRequest();
        // A whichAttr parameter on this request takes priority and is saved in the page session;
        // without one, the saved value is reused, which keeps it across the handler forwards.
        String attrName = req.getParameter (MULTI_GROUP_ATTR);
        if (attrName != null)
          setPageSessionAttribute (MULTI_GROUP_ATTR, attrName);
        else
          attrName = (String)getPageSessionAttribute (MULTI_GROUP_ATTR);
        setDisplayFieldValue (CHILD_MULTI_ATTR_HID, attrName);
        // Counted in both modes, so before any search the field shows whatever count the base
        // model returns.
        int num = getNumOrgs();
        setDisplayFieldValue(CHILD_NUM_DATA_ROWS, String.valueOf(num));
        // Runs last, after the hidden field and row count are set.
        super.beginDisplay(event);
        logger.exiting(CLASS_NAME, "beginDisplay");
        }

    /**
     * Turns search mode on, puts the saved whichAttr value on the request as an attribute (or
     * removes a stale one when none or an empty one is saved), then forwards to this page so
     * beginDisplay performs the search.
     */
    public void handleSearchButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
        {
        setPageSessionAttribute(SearchAddDomainsViewBean.SEARCH_MODE, "true");
        HttpServletRequest req = event.getRequestContext().getRequest();
        String attrName = (String)getPageSessionAttribute(MULTI_GROUP_ATTR);
        if (attrName != null && attrName.length() > 0)
          req.setAttribute (MULTI_GROUP_ATTR, attrName);
        else
          req.removeAttribute (MULTI_GROUP_ATTR);
        forwardTo(event.getRequestContext());
        }

    /**
     * Same request handling as the search handler, but stores "false" so the forwarded display
     * skips the search and shows only the criteria.
     */
    public void handleResetButtonRequest(RequestInvocationEvent event)
        throws ServletException, IOException
        {
        HttpServletRequest req = event.getRequestContext().getRequest();
        String attrName = (String)getPageSessionAttribute(MULTI_GROUP_ATTR);
        if (attrName != null && attrName.length() > 0)
          req.setAttribute (MULTI_GROUP_ATTR, attrName);
        else
          req.removeAttribute (MULTI_GROUP_ATTR);
        setPageSessionAttribute(SearchAddDomainsViewBean.SEARCH_MODE, "false");
        forwardTo(event.getRequestContext());
        }

    /**
     * Returns searchMode as set by beginDisplay, so content bound to this callback displays only
     * when a search ran on this request.
     */
    public boolean beginIsSearchModeDisplay(ChildDisplayEvent event)
        {
        logger.entering(CLASS_NAME, "beginIsSearchModeDisplay()");
        if(searchMode)
            {
            logger.finest("Returning TRUE");
            logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
            return true;
            }
        logger.finest("Returning FALSE");
        logger.exiting(CLASS_NAME, "beginIsSearchModeDisplay()");
        return false;
        }

    /**
     * Exact complement of beginIsSearchModeDisplay, for content shown only when no search is
     * active.
     */
    public boolean beginIsNotSearchModeDisplay(ChildDisplayEvent event)
        {
        logger.entering(CLASS_NAME,"beginIsNotSearchModeDisplay()");
        if(searchMode)
            {
            logger.finest("Returning FALSE");
            logger.exiting(CLASS_NAME,"beginIsNotSearchModeDisplay()");
            return false;
            }
        logger.finest("Returning TRUE");
        logger.exiting(CLASS_NAME,"beginIsNotSearchModeDisplay()");
        return true;
        }

    /**
     * Builds the "resources" bundle from the current request on the first call and reuses it for
     * this instance.
     */
    public com.sun.web.ui.common.CCI18N getResourceBundle()
        {
        logger.entering(CLASS_NAME,"getResourceBundle()");
        if(i18nObj == null)
            {
            i18nObj = new com.sun.web.ui.common.CCI18N(RequestManager.getRequest() , "resources");
            }
        logger.exiting(CLASS_NAME,"getResourceBundle()");
        return i18nObj;
        }

    // get the SearchDomainsListTableModel
    public com.sun.comm.da.view.organization.SearchDomainsListTableModel getTableModel()
        {
        // Returns the cached model when present; otherwise fetches it from the model manager under
        // "searchDomainListModel", initializes it with the page size from the "maxRows"
        // page-session value, and passes in the NumDataRows parameter from the submitted request
        // before caching it.
        logger.entering(CLASS_NAME,"getSearchDomainsListTableModel()");
        if(_searchDomainsListTableModel != null)
            {
            return _searchDomainsListTableModel;
            }
        final ModelManager manager = RequestManager.
        getRequestContext().
        getModelManager();

        _searchDomainsListTableModel = (SearchDomainsListTableModel)manager.getModel(
            searchDomainsListTableModelClass == null ? searchDomainsListTableModelClass = classForName("com.sun.comm.da.view.organization.SearchDomainsListTableModel") : searchDomainsListTableModelClass,
            "searchDomainListModel");

        // A null model is returned as is, without initialization and without an exit log entry,
        // and stays uncached, so the next call tries the lookup again.
        if(_searchDomainsListTableModel == null)
            {
            logger.severe("getSearchDomainsListTableModel(): Couldn't create SearchDomainsListTableModel: Returning null for SearchDomainsListTableModel object");
            return _searchDomainsListTableModel;
            }

        // Initialize model
        // Create the property list for the rowset model
        Properties modelInitProps = new Properties();

        // Populate property list
        // set the maxPageRows
        String maxPageRows = (String)getPageSessionAttribute("maxRows");
        // An absent or empty "maxRows" value leaves "maxPageRows" out of the properties.
        if(maxPageRows != null && maxPageRows.length() > 0)
            {
            modelInitProps.put("maxPageRows", maxPageRows);
            }

        // Initialization happens only on the first successful lookup, because later calls return
        // the cached model early.
        _searchDomainsListTableModel.initializeModel(modelInitProps);

        HttpServletRequest sr = getRequestContext().getRequest();
        // With no request available, null is passed as the last row count.
        String numDataRows = (null == sr) ?
                             null : sr.getParameter(CHILD_NUM_DATA_ROWS);
        _searchDomainsListTableModel.setNumDataRowsInLastRequest(numDataRows);

        logger.exiting(CLASS_NAME,"getSearchDomainsListTableModel()");
        return _searchDomainsListTableModel;
        }


    /** Return the Base Model.
     */
    private OrgListBaseModel getOrgListBaseModel()
        {
        // Fetches the base model once from the model manager under "orgmodel" and caches it; if
        // the manager returns null, this returns null and the next call tries the lookup again.
        logger.entering(CLASS_NAME,"getOrgListBaseModel()");
        if(orgListBaseModel == null)
            {
            orgListBaseModel = (OrgListBaseModel) com.meltatra.jato.RequestManager.getRequestContext().
                                                  getModelManager().getModel((orgListBaseModelClass == null ? orgListBaseModelClass = classForName("com.sun.comm.da.model.OrgListBaseModel") : orgListBaseModelClass),
                                                                             "orgmodel");
            if(null == orgListBaseModel)
                {
                logger.severe("getOrgListBaseModel(): Couldn't create OrgListBaseModel: Returning null for CalendarBaseModel object");
                return null;
                }
            }
        logger.exiting(CLASS_NAME,"getOrgListBaseModel()");
        return orgListBaseModel;
        }


    /**
     * Reads the match choice and the two criteria rows, building a map of positive conditions and
     * a map of "doesnotcontain" conditions keyed by attribute, then turns both into an LDAP filter
     * with DAGUIUtils.constructLdapFilter. Only the positive map is kept in theAvPairs; for
     * example, row 1 "o", beginswith, "ab" and row 2 "o", contains, "x" keep only row 1, because
     * the first row for an attribute wins.
     */
    private String obtainSearchFilter()
        {
        logger.entering(CLASS_NAME, "obtainSearchFilter()");

        HashMap avPairs = new HashMap();
        HashMap negAvPairs = new HashMap();
        CCDropDownMenu dropDownChild = null;
        CCRadioButton radioChild = null;
        CCTextField textFieldChild = null;
        CCCheckBox  checkBoxChild = null;
        String attrName = null;
        String attrCond = null;
        String attrVal = null;

        String radioVal = null;
        String constructedAttrVal = null;
        boolean useAnd  = false;
        String searchFilter = null;


        // Get the AND/OR radio button value
        radioChild = (CCRadioButton)getChild(CHILD_ANY_ALL_RADIO);
        // A missing radio or any value other than "and" leaves useAnd false, which gives an OR
        // filter.
        if (radioChild != null)
        {
            radioVal = radioChild.stringValue();
            if (radioVal != null && radioVal.equals("and"))
                useAnd = true;
            else
                useAnd = false;
        }

        // The loop runs for j = 1 and 2, matching the two rows created in createChild.
        int lim = 3;

        // Search constraints
        for (int j = 1; j < lim; j++)
        {
            // Clearing every variable per row keeps one row's values from leaking into the next;
            // this matters most for constructedAttrVal, which is only assigned on some paths.
            dropDownChild = null;
            textFieldChild = null;
            attrName = null;
            attrCond = null;
            attrVal = null;
            constructedAttrVal = null;

            // Get the attribute name
            dropDownChild = (CCDropDownMenu)getChild(CHILD_SEARCH_ATTR + j);
            if (dropDownChild != null)
            {
                attrName = dropDownChild.stringValue();
            }

            // Get the condition
            dropDownChild = (CCDropDownMenu)getChild(CHILD_ATTR_COND + j);
            if (dropDownChild != null)
                attrCond = dropDownChild.stringValue();

            // Get the value
            textFieldChild = (CCTextField)getChild(CHILD_ATTR_VAL + j);
            if (textFieldChild != null)
                attrVal = textFieldChild.stringValue();

            if (attrName != null && attrCond != null && attrVal != null)
            {
                // A lone "*" is never passed to constructSearchValue, so constructedAttrVal stays
                // null and the row adds no condition.
                if (!attrVal.equals("*"))
                { // Construct the search value (handles wildcards and disallows invlaid characters)
                    // A null result from constructSearchValue also drops the row, through the
                    // check below.
                    constructedAttrVal = DAGUIUtils.constructSearchValue(attrVal, attrCond);
                }

                // Add to map of attr-value pairs for Business Organizations
                if (constructedAttrVal != null)
                {
                    // The condition is compared case-insensitively, and a match routes the row to
                    // the negated map.
                    if (attrCond.equalsIgnoreCase("doesnotcontain"))
                    {
                        // If both rows name the same attribute, the first row's value is kept and
                        // the later one is ignored.
                        if (!negAvPairs.containsKey(attrName))
                            negAvPairs.put(attrName, constructedAttrVal);
                    }
                    else
                    {
                        // Same first-wins rule for positive conditions: with two rows on "o", only
                        // row 1 reaches avPairs.
                        if (!avPairs.containsKey(attrName))
                            avPairs.put(attrName, constructedAttrVal);
                    }
                }
            }
        }

        // Generate the search filter using AND or OR as chosen
        if (useAnd)
            searchFilter = DAGUIUtils.constructLdapFilter(avPairs, negAvPairs, true);
        else
            searchFilter = DAGUIUtils.constructLdapFilter(avPairs, negAvPairs, false);

        // theAvPairs refers to the same map object as avPairs, and the type entry is added after
        // the filter string has been built, so it is not part of that string.
        theAvPairs = avPairs;
        theAvPairs.put(com.sun.comm.jdapi.DAConstants.BUSINESS_ORG_TYPE,"full");
        logger.exiting(CLASS_NAME,"obtainSearchFilter()");
        return searchFilter;
        }


    /**
     *  get NumOrgs
     */
    public int getNumOrgs()
        {
        // Reports the count held by the base model after its most recent retrieve, whether or not
        // this request ran a search.
        return getOrgListBaseModel().getNumOrgs();
        }


    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the inline
     * lazy-cache expressions can call it without a try block; a missing class therefore fails as
     * an Error at registration or model lookup.
     */
    static Class classForName (String className)
        {
        try
            {
            return Class.forName (className);
            }
        catch (ClassNotFoundException e)
            {
            throw new NoClassDefFoundError (e.getMessage());
            }
        }

    }
