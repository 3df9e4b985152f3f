/*
 * A JATO page view bean that lists the groups of the current organization, or the results of a
 * search among them, in a table backed by GroupListTableModel. The constructor fetches the table
 * model and registers child classes; createChild later builds each child by name on demand.
 * handleSearchPrimaryButtonRequest saves the chosen attribute and entered text as page-session
 * attributes and forwards back to the page, and the next beginDisplay reads them to run either a
 * search or a full listing and to set the page title. The searchMode field is set in beginDisplay
 * and read by beginShowSearchTextDisplay, so that callback reflects the last beginDisplay on this
 * instance.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.view.SecuredButton;
import com.sun.comm.da.security.view.SecuredTextField;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.group.GroupListTableModel;
import com.sun.comm.da.view.group.GroupListTableView;
import com.sun.comm.jdapi.DAConstants;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class GroupListViewBean extends DAPageViewBeanBase  {

        /**
         * Passed to the superclass as the page name and also used as the prefix of the exception
         * message for unknown child names.
         */
        public static final String PAGE_NAME = "GroupList";
        public static final String DEFAULT_DISPLAY_URL = "/jsp/groups/GroupList.jsp";

        //basic filter constants
 	public static final String BASIC_FILTER_ADMINISTRATORS = "administrators";

        /**
         * Static, so one logger is shared by every instance of this page.
         */
        private static Logger logger = DALogger.getLogger("da.groups"); 
        /**
         * Stays null until beginDisplay runs, which creates a new bundle on each display.
         */
        private CCI18N bundle = null;

        public static final String CHILD_PAGE_TITLE = "PageTitle";
        public static final String CHILD_ALERT = "Alert";
        public static final String CHILD_GROUP_LIST_TABLE_VIEW = "GroupListTableView";

        public static final String CHILD_SEARCH_MENU = "SearchMenu";
        public static final String CHILD_SEARCH_TEXTFIELD = "SearchTextField";
        public static final String CHILD_PRIMARY_BUTTON = "SearchPrimaryButton";
        public static final String CHILD_ORGANIZATION_MENU_VIEW =
	                                 "OrganizationMenuView";  
        public static final String CHILD_ORGANIZATION_DN = "HiddenOrganizationDN";  
        public static final String CHILD_ORGANIZATION_NAME =
					 "HiddenOrganizationName";  
        public static final String CHILD_SEARCH_MODE_TEXT = "SearchModeText";  
        public static final String CHILD_SEARCH_CRITERIA_TEXT =
					 "SearchCriteriaVal";  
        public static final String CHILD_CHECK_GROUP_DELETE_ALERT_TEXT =
         "CheckGroupDeleteAlertText";
        public static final String CHILD_CHECK_GROUP_ASSIGN_ALERT_TEXT =
         "CheckGroupAssignAlertText";


        public static final String SEARCH_BY_NAME = "SEARCH_BY_NAME";
        public static final String SEARCH_BY_EAMIL_ADDRESS = 
				 "SEARCH_BY_EAMIL_ADDRESS";
        public static final String SEARCH_BY_NAME_RESULTS_DISPLAY_TEXT =
				 "grouplist.searchByNameResultsDisplayText";
        public static final String SEARCH_BY_EAMIL_ADDRESS_RESULTS_DISPLAY_TEXT = 
    "grouplist.searchByEmailAddressResultsDisplayText";



	/**
	 * Labels are the first array and values the second, matched by position. The values are the
	 * constants that beginDisplay compares, ignoring case, to choose the query attribute.
	 */
	private OptionList searchOptions = new OptionList
			(
			 new String[] {
                         		"grouplist.searchByName",
                        		"grouplist.searchByEmailAddress" ,
				      },
			 new String[] {
				        SEARCH_BY_NAME,
					SEARCH_BY_EAMIL_ADDRESS,
				      }
			);
 
	//Table Model used for controlling the UI
	private GroupListTableModel tableModel = null;

	/**
	 * Page-session key whose value is the string "true" or "false", not a Boolean. beginDisplay
	 * treats only a case-insensitive "true" as search mode.
	 */
	public static final String SEARCH_MODE = "searchMode" ;
	/**
	 * Page-session keys for the selected search attribute and the entered search text, written by
	 * the search handler and read back in beginDisplay.
	 */
	private String SEARCH_MODE_ATTR = "searchAttr" ;
	private String SEARCH_MODE_VAL  = "searchVal" ;
	/**
	 * Set on every beginDisplay and read by beginShowSearchTextDisplay.
	 */
	private boolean searchMode = false;
        /**
         * Updated only when the session holds a non-null organization DN, so it keeps its previous
         * value otherwise.
         */
        private String currOrgDN = null;
	public static final String
			ADVANCED_FILTER_ACTIVE = "advancedFilterActive" ;
	public static final String ADVANCED_FILTER = "advancedFilter" ;
        
        /**
         * The table model must be fetched before any child is created, because createChild hands
         * tableModel to the GroupListTableView. registerChildren only records classes and creates
         * no child.
         */
        public GroupListViewBean () {


               super ( PAGE_NAME ) ;

               setDefaultDisplayURL ( DEFAULT_DISPLAY_URL ) ;

               //Initialize the table model
               tableModel = getGroupListTableModel();

               //Add view child objects
               registerChildren();
        }


       /**
        * Fixed tab identifier 15 for this page.
        */
       public int getTabId() {
		return 15;
       }


       /**
        * Each child class is loaded by name at most once and then kept in a static field. The two
        * hidden fields share hiddenFieldClass, and the four static text children share
        * staticTextFieldClass.
        */
       protected void registerChildren() {
		super.registerChildren() ;
		registerChild ( CHILD_PAGE_TITLE , pageTitleClass == null ?
			  ( pageTitleClass = classLiteral 
			     ( "com.sun.web.ui.view.pagetitle.CCPageTitle" )
				 )
                        : pageTitleClass );
		registerChild ( CHILD_ALERT , alertInlineClass == null ?
			(
			 alertInlineClass = classLiteral
			 ( "com.sun.web.ui.view.alert.CCAlertInline" )
			  ) : alertInlineClass );
		registerChild ( CHILD_GROUP_LIST_TABLE_VIEW , groupListTableViewClass == null ?
			(
			 groupListTableViewClass = classLiteral
			 ( "com.sun.comm.da.view.group.GroupListTableView" )
			 ) : groupListTableViewClass );
		registerChild ( CHILD_SEARCH_MENU, dropDownMenuClass == null ?
			(
			 dropDownMenuClass = classLiteral
			 ( "com.sun.web.ui.view.html.CCDropDownMenu" )
			) : dropDownMenuClass );
		registerChild ( CHILD_SEARCH_TEXTFIELD, securedTextFieldClass == null ?
			(
			 securedTextFieldClass = classLiteral
			 ( "com.sun.comm.da.security.view.SecuredTextField" )
			) : securedTextFieldClass );
		registerChild ( CHILD_PRIMARY_BUTTON , securedButtonClass == null ?
			(
			 securedButtonClass = classLiteral
			 ( "com.sun.comm.da.security.view.SecuredButton" )
                ) : securedButtonClass );
		registerChild( CHILD_ORGANIZATION_MENU_VIEW , organizationMenuViewClass == null ?
			(
			 organizationMenuViewClass = classLiteral
			 ( "com.sun.comm.da.view.OrganizationMenuView" )
			) : organizationMenuViewClass );
		registerChild ( CHILD_ORGANIZATION_DN , hiddenFieldClass == null ?
		       (
                        hiddenFieldClass = classLiteral
			( "com.meltatra.jato.view.html.HiddenField" )
		       ) : hiddenFieldClass );
		registerChild ( CHILD_ORGANIZATION_NAME , hiddenFieldClass == null ?
		       (
			hiddenFieldClass = classLiteral
			      ( "com.meltatra.jato.view.html.HiddenField" )
			) : hiddenFieldClass );
		registerChild ( CHILD_SEARCH_MODE_TEXT , staticTextFieldClass == null ?
		       (
			staticTextFieldClass = classLiteral
		( "com.sun.web.ui.view.html.CCStaticTextField" )
			 ) : staticTextFieldClass );
                registerChild ( CHILD_SEARCH_CRITERIA_TEXT , staticTextFieldClass == null ?
                       (
                        staticTextFieldClass = classLiteral
                ( "com.sun.web.ui.view.html.CCStaticTextField" )
                         ) : staticTextFieldClass );
                registerChild ( CHILD_CHECK_GROUP_DELETE_ALERT_TEXT , 
			       staticTextFieldClass == null ?
                       (
                        staticTextFieldClass = classLiteral
                ( "com.sun.web.ui.view.html.CCStaticTextField" )
                 ) : staticTextFieldClass);
                registerChild ( CHILD_CHECK_GROUP_ASSIGN_ALERT_TEXT , 
			       staticTextFieldClass == null ?
                       (
                        staticTextFieldClass = classLiteral
                ( "com.sun.web.ui.view.html.CCStaticTextField" )
                 ) : staticTextFieldClass);
	}

	/**
	 * Builds the child for a registered name. Names not handled here go to the superclass; if it
	 * also returns null, the name is logged as severe and an IllegalArgumentException is thrown.
	 */
	protected View createChild ( String name ) {

                View superChild = null ;

		if ( name.equals( CHILD_PAGE_TITLE )) {
                        CCPageTitleModel pageTitleModel = 
			                     new CCPageTitleModel() ;
			CCPageTitle child = new CCPageTitle
				( this, pageTitleModel, name ) ;
                        return child ;

		} else if ( name.equals( CHILD_ALERT )) {

                        CCAlertInline child = new CCAlertInline
				( this, name , null ) ;
			// The inline alert starts with type "info"; setAlertMessage can later replace both
			// type and summary.
			child.setValue( "info" ) ;
                        return child ;

		} else if ( name.equals( CHILD_SEARCH_MENU  )) {
			CCDropDownMenu child = new CCDropDownMenu 
				( this, name , null ) ;
			child.setOptions( searchOptions );
                        return child ;

                } else if ( name.equals( CHILD_SEARCH_TEXTFIELD )) {
			SecuredTextField child = new SecuredTextField 
				( this, name , null ) ;
			// The search box starts out holding "*", so pressing search without editing it still
			// sends a non-empty value and enters search mode.
			child.setValue( "*" ) ;
                        return child ;

		} else if ( name.equals( CHILD_PRIMARY_BUTTON )) {
			SecuredButton child = new SecuredButton 
				( this, name , null ) ;
                        return child ;

		} else if ( name.equals( CHILD_GROUP_LIST_TABLE_VIEW ) ){

			GroupListTableView child = new GroupListTableView
				( this, tableModel , name ) ;
                        return child ;

		} else if ( name.equals( CHILD_ORGANIZATION_MENU_VIEW )) {

			OrganizationMenuView child =
				new OrganizationMenuView ( this, name);
                        return child ;

		} else if ( name.equals( CHILD_ORGANIZATION_NAME ) ) {
			// The hidden field takes its value from the session attribute when it is created. If
			// the attribute is missing, the value is null.
			HttpSession sess = RequestManager.getSession() ;
			String orgName = (String)
				sess.getAttribute
				("CURRENT_ORGANIZATION");
			HiddenField child = new HiddenField 
				( this , name , orgName );
                        return child ;

                } else if ( name.equals( CHILD_ORGANIZATION_DN )) {
                        HttpSession sess = RequestManager.getSession() ;
                        String orgDN = ( String ) sess.getAttribute
                                                 ("CURRENT_ORGANIZATION_DN");
                        HiddenField child = new HiddenField
                                ( this , name, orgDN );
                        return child ;
		} else if( name.equals( CHILD_SEARCH_CRITERIA_TEXT ) ) {
			 
			// Both static texts start empty; beginDisplay fills them only in search mode.
			CCStaticTextField child =
				new CCStaticTextField( this, name, null );
			return child;

		} else if( name.equals ( CHILD_SEARCH_MODE_TEXT ) ) {
			 
			CCStaticTextField child =
				new CCStaticTextField( this, name, null );
			return child;

                } else if( name.equals ( CHILD_CHECK_GROUP_DELETE_ALERT_TEXT )
                      ) {
                         
                        CCStaticTextField child =
                                new CCStaticTextField( this, name, null );
       
			// The identifier string is stored as the field value as-is; it is not passed through
			// the bundle here.
			child.setValue("grouplist.nothingToDeleteError");
                        return child;
		} else if( name.equals ( CHILD_CHECK_GROUP_ASSIGN_ALERT_TEXT ) ) {
                         
                        CCStaticTextField child =
                                new CCStaticTextField( this, name, null );
       
			child.setValue(
			    "AssignSrvPkgsToGroups.Error.NoGroupsSelectedToAssignServicePackages");
                        return child;

	        } else if (( superChild = super.createChild( name ) ) != null ) {
                       return superChild ;

                } else {

                        //Log error and throw an exception
                        logger.severe( "Page: "+this.getName() +
                                       ", Invalid child name [" + name + "]");

                        throw new IllegalArgumentException( PAGE_NAME +
			      "  Invalid child name" +
			      " [" + name + "]");

                }

	}

	/**
	 * These static caches are shared by all instances and are filled on first use by
	 * registerChildren and getGroupListTableModel.
	 */
	static Class pageTitleClass;
	static Class alertInlineClass;
	static Class groupListTableViewClass;
	static Class dropDownMenuClass;
	static Class securedTextFieldClass;
	static Class securedButtonClass;
	static Class organizationMenuViewClass;
	static Class hiddenFieldClass;
	static Class staticTextFieldClass;
	static Class groupListTableModelClass;

	/**
	 * Asks the request context's ModelManager for the model by class and by the instance name
	 * "group_list_model", then sets 25 rows on it every time it is called.
	 */
	public GroupListTableModel getGroupListTableModel() {

		Class modelClass = groupListTableModelClass == null ?
		       (
                        groupListTableModelClass = classLiteral
                        ( "com.sun.comm.da.view.group.GroupListTableModel" )
                       ) : groupListTableModelClass;                         
		ModelManager manager =
                       RequestManager.getRequestContext().getModelManager();
		GroupListTableModel tabModel = ( GroupListTableModel )
				    manager.getModel(modelClass,
					"group_list_model");
		tabModel.setNumRows( 25 );
		return tabModel;
	}

	/**
	 * Chooses between search and list mode, drives the table model, and sets the page title, all
	 * before calling super.beginDisplay.
	 */
	public void beginDisplay ( DisplayEvent event )
                throws ModelControlException {


	       String isSearchMode = null;
	       String searchAttrText = null;
	       String searchValueEntered = null;
	       String queryAttrName = null;
	       String basicFilterValue = null;
	       boolean onlyAdmins = false;
	       Boolean advFilterActive = null;
	       Hashtable advFilterCrit = null;

	       // The bundle is rebuilt from the current request each display, so messages follow that
	       // request.
	       bundle = new CCI18N( RequestManager.getRequest(),
			"resources" ) ;

	       HttpSession sess = RequestManager.getSession() ;

	       String orgName = ( String ) sess.getAttribute
			       ( "CURRENT_ORGANIZATION" ) ;
	       String orgDN = ( String  ) sess.getAttribute
			       ( "CURRENT_ORGANIZATION_DN" ) ;
	       logger.fine("FlowAttr - current organization: "+orgName);
	       logger.fine("FlowAttr - current organization dn: "+orgDN);
	       
	       //store the current organization at the module level for 
	       //later use
	       if ( orgDN != null )
			currOrgDN = orgDN;
	       // Calling getChild here makes the table view exist before the model is loaded.
	       GroupListTableView tView = ( GroupListTableView )
			       getChild(CHILD_GROUP_LIST_TABLE_VIEW);

	       // Because basicFilterValue is set to null here, the check below leaves onlyAdmins
	       // false, and both table-model calls receive false.
	       basicFilterValue = null;
	       logger.fine("Begin display - basic filter: "+basicFilterValue);

	       if ( basicFilterValue != null &&
		    basicFilterValue.equals ( GroupListViewBean.
				BASIC_FILTER_ADMINISTRATORS ) )
				onlyAdmins = true;

	       // reset the tablemodel to search mode or non-search mode
	       // based on user action
	       isSearchMode = ( String )
		    getPageSessionAttribute(SEARCH_MODE) ;
	       logger.fine("Begin display search mode: "+isSearchMode);
	       // Any case of "true" counts, for example "TRUE". A null value, "false" or anything else
	       // takes the list branch.
	       if ( isSearchMode != null &&
		    isSearchMode.equalsIgnoreCase("true") ) {
			//search operation
		    searchMode = true;	
		    searchAttrText = ( String )
			    getPageSessionAttribute ( SEARCH_MODE_ATTR );
	            logger.fine("Search attribute: "+searchAttrText);
		    searchValueEntered = ( String )
			    getPageSessionAttribute ( SEARCH_MODE_VAL );
	            logger.fine("Search value: "+searchValueEntered);

                    CCStaticTextField enteredVal =
			       (CCStaticTextField)getChild
				     (
				      CHILD_SEARCH_CRITERIA_TEXT
				);
                    // The entered text is shown in quotes after a leading space. For example, abc
                    // becomes  "abc".
                    if ( enteredVal != null && searchValueEntered != null )
                            enteredVal.setValue ( " \""+searchValueEntered+
				      "\"" );

                    CCStaticTextField modeDisplayText =
			       (CCStaticTextField) getChild
				      (
				       CHILD_SEARCH_MODE_TEXT
				);
                    // The display text and the query attribute are set only for a non-empty
                    // attribute. If the attribute matches neither search option, queryAttrName
                    // stays null and is still passed to search.
                    if ( modeDisplayText != null &&
			 searchAttrText != null &&
			 searchAttrText.length() > 0 ) {
		       if ( searchAttrText.equalsIgnoreCase
				( SEARCH_BY_NAME ) )	{
			    modeDisplayText.setValue
				  ( SEARCH_BY_NAME_RESULTS_DISPLAY_TEXT );
			    // A name search queries DAConstants.FULL_NAME, while an email search uses the
			    // literal attribute "mail".
			    queryAttrName = com.sun.comm.jdapi.DAConstants.
						  FULL_NAME;
		       } else if ( searchAttrText.equalsIgnoreCase 
					( SEARCH_BY_EAMIL_ADDRESS )) {
			    modeDisplayText.setValue
				  ( SEARCH_BY_EAMIL_ADDRESS_RESULTS_DISPLAY_TEXT 
				  );
			    queryAttrName = "mail";
			}
		    }

		    logger.fine("GroupLIstViewBean - invoking search on "+ 
					 "tablemodel...");
                    // searchValueEntered and queryAttrName may both be null if the page-session
                    // entries are missing.
                    tableModel.search( searchValueEntered,
					queryAttrName,
					onlyAdmins);
	       } else {
		    //List operation
		    removePageSessionAttribute ( SEARCH_MODE );
		    searchMode = false;
		    logger.fine("GroupListViewbean - retrieving all org " +
							"groups on tablemodel...");
                    tableModel.retrieveAllOrgGroups(onlyAdmins);
	       }
                

	       // In search mode the title is made of two bundle messages; otherwise it is the
	       // organization name followed by the page-title message.
	       CCPageTitle pTitle = (CCPageTitle) getChild
				(CHILD_PAGE_TITLE);
	       if ( searchMode ) {
		   //set the page title for search mode
		    pTitle.getModel().setPageTitleText
			( bundle.getMessage("grouplist.searchResultsTitle") +
			  bundle.getMessage("grouplist.pagetitle") );
	       } else {    
		   // If the session has no organization name, the name of the logged-in principal's login
		   // organization is used and a severe message is logged.
		   if ( null == orgName ) {
			orgName = DAPrincipal.getPrincipal().
			getDAConnection().
			getLoginOrganization().getName();
			logger.severe("Flow attribute CURRENT_ORGANIZATION "+
				"is empty - reading logged in org...");
		   }
		   pTitle.getModel().setPageTitleText( orgName +
				  bundle.getMessage("grouplist.pagetitle") );
	       }

	       //Set the back page as the default page
	       setBackPage();
	       //Call super begin display
	       super.beginDisplay ( event ) ;
        }

        /**
         * Returns true only when the most recent beginDisplay on this instance chose search mode,
         * so the search-text area is shown only for search results.
         */
        public boolean beginShowSearchTextDisplay (ChildDisplayEvent event ) {

               logger.entering("GroupListViewBean", "beginShowSearchTextDisplay()");
	       if ( searchMode ){
		       logger.exiting("GroupListViewBean",
				       "beginShowSearchTextDisplay()");
		       return true;
	       }
	       else {
		       logger.exiting("groupListViewBean",
				       "beginShowSearchTextDisplay()");
		       return false;
	       }
        }

	/**
	 * Stores the search request in the page session and re-displays this page. An empty or null
	 * text sets search mode to "false" and leaves the saved attribute and value unchanged, but
	 * beginDisplay reads them only in search mode.
	 */
	public void handleSearchPrimaryButtonRequest (
			RequestInvocationEvent event )
                throws ServletException, IOException {
               //Read value entered in the searchtext box
               CCDropDownMenu dropDown = (CCDropDownMenu) getChild
                        (CHILD_SEARCH_MENU);
               // The menu value is one of the option values, SEARCH_BY_NAME or
               // SEARCH_BY_EAMIL_ADDRESS.
               String searchAttr = dropDown.stringValue();
               logger.fine("handle search - Search Attr - "+searchAttr);
               SecuredTextField textChild = (SecuredTextField) getChild
                        (CHILD_SEARCH_TEXTFIELD);
               String searchVal = textChild.stringValue();
               if ( searchVal != null && searchVal.length() > 0 ) {
                        setPageSessionAttribute( SEARCH_MODE,"true");
                        setPageSessionAttribute ( SEARCH_MODE_ATTR,
                                                        searchAttr);
                        setPageSessionAttribute ( SEARCH_MODE_VAL,
                                                        searchVal);
               } else {
                        setPageSessionAttribute(SEARCH_MODE,"false");
               }
	       GroupListTableView tView = ( GroupListTableView )
			       getChild(CHILD_GROUP_LIST_TABLE_VIEW) ;
	       logger.fine("handle search - Search Val - "+searchVal);

               // Forwarding re-renders this page, so the beginDisplay that follows reads the
               // attributes set above.
               forwardTo(event.getRequestContext());
	}


	/**
	 * Sets only the summary and type of the inline alert. It does not forward, so the caller must
	 * trigger the display.
	 */
	public void setAlertMessage ( String summary, String alertType ) {
		 logger.entering("groupListViewBean", "setAlertMessage()");
		 CCAlertInline alert =
			      ( CCAlertInline ) getChild( CHILD_ALERT ) ;
		  alert.setSummary( summary );
		  alert.setValue( alertType );

                logger.exiting("GroupListViewBean", 
			       "setAlertMessage():used to have forwardTo()");
	}
       
        /**
         * Returns the DN captured by beginDisplay. It is null until a display has seen a non-null
         * session DN.
         */
        public String getCurrentOrgDN() {
                return currOrgDN;
        }

	/**
	 * Unlike getCurrentOrgDN, this reads the session on every call, so it reflects the current
	 * attribute and may be null.
	 */
	public String getCurrentOrgDNFlowAttr() {
		HttpSession sess = RequestManager.getSession();
		return (String) sess.getAttribute
			( "CURRENT_ORGANIZATION_DN" ) ;
	}

	/**
	 * Loads a class by its fully qualified name. A ClassNotFoundException is rethrown as a
	 * NoClassDefFoundError with the same message, so callers need no checked-exception handling.
	 */
	static Class classLiteral ( String className ) {
		try {
			return Class.forName 
				( className );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError
				( e.getMessage() );
		}
	}

}
