package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Class implementing WizardInterface for the service packages wizard.
 * The following code concentrates on the different pageIds handled
 * and the subsequent actions depending on the user choices.
 */  
public class WizardImplementation implements WizardInterface, WizardInterfaceExt {
    
    private static Logger logger = DALogger.getLogger("da.organizations" );       
    
    final String name = "OrgPackagesWizardImplementation";
    final String title = "orgpackages.wizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";
        
    private WizardPageModel	thePageModel = null;
    private boolean		showResultsPage;
    /**
     * -1 means no page set has been chosen yet; setArrays only chooses one while the field holds
     * this value.
     */
    private int                 _currentServiceType = -1; 
    private boolean             _isSharedOrg = true;
    
  /*
    *********************************************
    *       DEFAULT PAGESET - INITIALIZING      *
    *  Service type - -1                        *     
    *********************************************    
  */
    private String initFirstPageId  = "1";
    private String initLastPageId = "3";
    private String initFinishPageId = "3";    
    /**
     * Entry k is the page that follows page k+1, and null marks the end. Example: page "2" is step
     * 1 and leads to "3".
     */
    private String[] initStepToNextPageId = { "2","3",null	}; 

    /*
    *********************************************
    *       MAIL PACKAGE ASSIGNED               *
    *  Service type -  1                        *
    *********************************************
    */   
    private String mailFirstPageId = "1";
    private String mailLastPageId ="4";
    private String mailFinishPageId = "4";
    /**
     * Four pages. The page11 class is added at id 2, which shifts the page2 and page3 classes to
     * ids 3 and 4.
     */
    private String[] mailStepToNextPageId = { "2","3","4",null };
    
    /*
    *********************************************
    *     CALENDAR PACKAGE ASSIGNED             *
    * Service type -  2                         *
    *********************************************
    */
    private String calFirstPageId  = "1";
    private String calLastPageId = "4";
    private String calFinishPageId = "4";
    /**
     * Four pages. The page12 class is added at id 2, which shifts the page2 and page3 classes to
     * ids 3 and 4.
     */
    private String[] calStepToNextPageId = { "2","3","4",null };
   
    /*
    *********************************************
    *      BOTH PACKAGES  - ASSIGNED            *
    *      Service type -  3                    *
    *********************************************
    */
    private String bothFirstPageId  = "1";
    private String bothLastPageId ="5";
    private String bothFinishPageId = "5";
    /**
     * Five pages. The page11 and page12 classes follow page 1, which shifts the page2 and page3
     * classes to ids 4 and 5.
     */
    private String[] bothStepToNextPageId = { "2","3","4","5",null };               
   
    /*
    *********************************************
    *        Default pageset strings.           *
    *********************************************    
    */
    private String[] initCancelmsg    
	=  { "orgpackages.wizard.step1.canceltxt",
	     "orgpackages.wizard.step2.canceltxt",
            "orgpackages.wizard.step3.canceltxt" };
    private String[] initPlaceHolders = { null,null,null };

    private String[][] initStepHelp   
	= {	{"orgpackages.wizard.step1.help"}, 
	    {"orgpackages.wizard.step2.help" }, 
	    {"orgpackages.wizard.step3.help" } };

    private String [] initStepInstruction = {
        "orgpackages.wizard.page1.instruction",
        "orgpackages.wizard.page2.instruction",
        "orgpackages.wizard.page3.instruction"};

    private String[] initStepText 
	= { 	"orgpackages.wizard.step1.text",
	    "orgpackages.wizard.step2.text",
	    "orgpackages.wizard.step3.text" };
        
    /**
     * Rows exist only for pages before the last: row 0 lists what follows page 1, and row 1 what
     * follows page 2.
     */
    private String[][] initFuturePages
	= { { "2", "3" },  { "3" }  };
    /**
     * Must stay after initStepText, since Java rejects reading a later field by simple name in an
     * initializer.
     */
    private String[][] initFutureSteps   
	= {
            { initStepText[1], initStepText[2] },
            { initStepText[2] }	
	};
    /**
     * Each ternary resolves a page class once and stores it in the shared static field, so later
     * sets and instances reuse it. A missing class fails construction with NoClassDefFoundError
     * from classForName.
     */
    private Class[] initPageClass 
	= {
	    page1ViewBeanClass == null ?
	    page1ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage1ViewBean"):
	    page1ViewBeanClass,          
	    page2ViewBeanClass == null ?
	    page2ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage2ViewBean"):
	    page2ViewBeanClass,    
	    page3ViewBeanClass == null ?
	    page3ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage3ViewBean"):
	    page3ViewBeanClass };
    /*
    *********************************************
    *             MAIL SERVICE                  *
    *********************************************
    */
    String[] mailCancelmsg    
	=  { "orgpackages.wizard.step1.canceltxt",
	     "orgpackages.wizard.step11.canceltxt",
	     "orgpackages.wizard.step2.canceltxt",
            "orgpackages.wizard.step3.canceltxt" };
    String[] mailPlaceHolders = { null,null,null,null };

    String[][] mailStepHelp   
	= {	{"orgpackages.wizard.step1.help"}, 
	    {"orgpackages.wizard.step11.help"}, 
	    {"orgpackages.wizard.step2.help" }, 
	    {"orgpackages.wizard.step3.help" } };

    String [] mailStepInstruction = {
        "orgpackages.wizard.page1.instruction",
        "orgpackages.wizard.page11.instruction",
        "orgpackages.wizard.page2.instruction",
        "orgpackages.wizard.page3.instruction"};

    String[] mailStepText 
	= { 	"orgpackages.wizard.step1.text",
	    "orgpackages.wizard.step11.text",
	    "orgpackages.wizard.step2.text",
	    "orgpackages.wizard.step3.text" };
    
    String[][] mailFuturePages
	= { { "2", "3", "4" },  { "3", "4" },  { "4" } };
    String[][] mailFutureSteps   
	= {
            { mailStepText[1], mailStepText[2], mailStepText[3] },
            { mailStepText[2], mailStepText[3] },		
            { mailStepText[3] }	
	};
    Class[] mailPageClass 
	= {
	    page1ViewBeanClass == null ?
	    page1ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage1ViewBean"):
	    page1ViewBeanClass,          
	    page11ViewBeanClass == null ?
	    page11ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage11ViewBean"):
	    page11ViewBeanClass,  
	    page2ViewBeanClass == null ?
	    page2ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage2ViewBean"):
	    page2ViewBeanClass,    
	    page3ViewBeanClass == null ?
	    page3ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage3ViewBean"):
	    page3ViewBeanClass };
    /*
    *********************************************
    *             CALENDAR SERVICE              *
    *********************************************
    */
    String[] calCancelmsg    
	=  { "orgpackages.wizard.step1.canceltxt",
	     "orgpackages.wizard.step12.canceltxt",
	     "orgpackages.wizard.step2.canceltxt",
            "orgpackages.wizard.step3.canceltxt" };
    String[] calPlaceHolders = { null,null,null,null };

    String[][] calStepHelp   
	= {	{"orgpackages.wizard.step1.help"}, 
	    {"orgpackages.wizard.step12.help"}, 
	    {"orgpackages.wizard.step2.help" }, 
	    {"orgpackages.wizard.step3.help" } };

    String [] calStepInstruction = {
        "orgpackages.wizard.page1.instruction",
        "orgpackages.wizard.page12.instruction",
        "orgpackages.wizard.page2.instruction",
        "orgpackages.wizard.page3.instruction"};
    String[] calStepText 
	= { 	"orgpackages.wizard.step1.text",
	    "orgpackages.wizard.step12.text",
	    "orgpackages.wizard.step2.text",
	    "orgpackages.wizard.step3.text" };
    
	
    String[][] calFuturePages
	= { { "2", "3", "4" },  { "3", "4" },  { "4" } };
    String[][] calFutureSteps   
	= {
            { calStepText[1], calStepText[2], calStepText[3] },
            { calStepText[2], calStepText[3] },
            { calStepText[3] }	
	};
    Class[] calPageClass 
	= {
	    page1ViewBeanClass == null ?
	    page1ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage1ViewBean"):
	    page1ViewBeanClass,          
	    page12ViewBeanClass == null ?
	    page12ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage12ViewBean"):
	    page12ViewBeanClass,  
	    page2ViewBeanClass == null ?
	    page2ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage2ViewBean"):
	    page2ViewBeanClass,    
	    page3ViewBeanClass == null ?
	    page3ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage3ViewBean"):
	    page3ViewBeanClass  };

    /*
    *********************************************
    *             BOTH SERVICES                 *
    *********************************************
    */
    String[] bothCancelmsg    
	=  { "orgpackages.wizard.step1.canceltxt",
	     "orgpackages.wizard.step11.canceltxt",
	     "orgpackages.wizard.step12.canceltxt",
	     "orgpackages.wizard.step2.canceltxt",
            "orgpackages.wizard.step3.canceltxt" };
    String[] bothPlaceHolders = { null,null,null,null,null };

    String[][] bothStepHelp   
	= {	{"orgpackages.wizard.step1.help"},
	    {"orgpackages.wizard.step11.help"},
	    {"orgpackages.wizard.step12.help"},
	    {"orgpackages.wizard.step2.help" }, 
	    {"orgpackages.wizard.step3.help" } };

    String [] bothStepInstruction = {
        "orgpackages.wizard.page1.instruction",
        "orgpackages.wizard.page11.instruction",
        "orgpackages.wizard.page12.instruction",
        "orgpackages.wizard.page2.instruction",
        "orgpackages.wizard.page3.instruction"};

    String[] bothStepText 
	= { 	"orgpackages.wizard.step1.text",
	    "orgpackages.wizard.step11.text",
	    "orgpackages.wizard.step12.text",
	    "orgpackages.wizard.step2.text",
	    "orgpackages.wizard.step3.text" };
    
    String[][] bothFuturePages
	= { { "2", "3", "4", "5" },  { "3", "4", "5" },  { "4", "5" }, { "5" } };
    String[][] bothFutureSteps   
	= {
            { bothStepText[1], bothStepText[2], bothStepText[3], bothStepText[4] },
            { bothStepText[2], bothStepText[3], bothStepText[4] },
            { bothStepText[3], bothStepText[4]  },		
            { bothStepText[4] }	
	};
    Class[] bothPageClass 
	= {
	    page1ViewBeanClass == null ?
	    page1ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage1ViewBean"):
	    page1ViewBeanClass,          
	    page11ViewBeanClass == null ?
	    page11ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage11ViewBean"):
	    page11ViewBeanClass,  
	    page12ViewBeanClass == null ?
	    page12ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage12ViewBean"):
	    page12ViewBeanClass,  
	    page2ViewBeanClass == null ?
	    page2ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage2ViewBean"):
	    page2ViewBeanClass,    
	    page3ViewBeanClass == null ?
	    page3ViewBeanClass = classForName("com.sun.comm.da.view.OrgPackagesPage3ViewBean"):
	    page3ViewBeanClass };
    /*
    *********************************************    
    *             DEFAULT VALUES                *
    *********************************************
    */    
    private String[]        _cancelmsg        = initCancelmsg;
    /**
     * These fields start on the default set and must stay after the init arrays they read.
     */
    private String[]        _placeHolders     = initPlaceHolders;
    private String[][]      _stepHelp         = initStepHelp;
    private String[]        _stepInstruction  = initStepInstruction;
    private String[]        _stepText         = initStepText;
    private String[][]      _futurePages      = initFuturePages;
    private String[][]      _futureSteps      = initFutureSteps;
    private Class[]         _pageClass        = initPageClass;
    private String          _firstPageId      = initFirstPageId;
    private String          _lastPageId       = initLastPageId;
    private String          _finishPageId     = initFinishPageId;
    private String[]        _stepToNextPageId = initStepToNextPageId;

    // Lazily resolved classes of the wizard pages and the page model
    static Class page1ViewBeanClass;
    static Class page2ViewBeanClass;
    static Class page3ViewBeanClass;
    static Class page11ViewBeanClass;
    static Class page12ViewBeanClass;
    static Class wizardPageModelClass;

    public WizardImplementation() {
    }

    private String getParameter( String name,
    RequestContext context ) {
	// Only the first value of a repeated parameter is returned, and null when the parameter is
	// absent.
	Map map = context.getRequest().getParameterMap();
	String[] paramValues = (String[])(map.get( name ) );
	return (paramValues == null) ? null : paramValues[0];
    }    
    
    private void getWizardPageModel( RequestContext context ) {
        
	String modelInstanceName =
		getParameter( "OrgPackagesPageModel", context );
	
	ModelManager mm = context.getModelManager();               
	// When the OrgPackagesPageModel parameter is absent, the instance name passed here is null.
	thePageModel = (WizardPageModel)mm.getModel(
	wizardPageModelClass == null ?
	wizardPageModelClass = classForName(
        "com.sun.comm.da.view.organization.servicepackages.WizardPageModel"):
	wizardPageModelClass,
	modelInstanceName,
	true,
	true
	);
	// The model stays in the wizard context until done switches it back to the default one.
	thePageModel.selectWizardContext();
	// the organization the wizard runs for, from the DNs the organization list stored
	thePageModel.storeOrganization( (String[])thePageModel.getWizardValue( "orgDNs" ) );
        
    }

    private boolean validate( WizardEvent wizardEvent ) {
        
        PageSave page = (PageSave) wizardEvent.getView();
        String errMsg = page.saveStep();
                
	// saveStep returns null when the page saved. Any message keeps the wizard on this page and is
	// shown as the error.
	if ( errMsg != null ) {
            wizardEvent.setSeverity( 0 );
	    wizardEvent.setErrorMessage( errMsg );
            return false;	    
        }        
        return true;
    }
    
    
    public static WizardInterface create( RequestContext context ) {
	WizardImplementation wiz =	
		new WizardImplementation( context );
	return wiz;
    }

    public WizardImplementation( RequestContext context ) {
	getWizardPageModel( context );
	showResultsPage = false;
    }

    	
    /** Returns the name of the page given the name of the page 
    *  @param pageId the Id of the page whose name is needed
    */
    public String getPageName( String pageId ) {
	return null;
    }
    
    /** Gets the model associated with this page
    * @param pageId the id of the page
    */
    public Model getPageModel( String pageId ) {
	return thePageModel;
    }

    public Class getPageClass( String pageId ) {
         // All per-page arrays are indexed by step, which is the page id minus one, so every array
         // of the active set needs one entry per page in the same order. A non-numeric id throws
         // NumberFormatException, and an id past the set throws ArrayIndexOutOfBoundsException.
         return _pageClass[pageIdToStep(pageId)];
    }

    public String getFirstPageId() {
	return _firstPageId;
    }
    
    public String getResultsPageId( String finishPageId ) {
	return null;
    }

    public String getNextPageId ( String currentPageId ) {
	// With no results page, the finish page has no next page. showResultsPage is only ever set to
	// false, so this branch always applies on the finish page.
	if ( isFinishPageId( currentPageId ) &&
		!showResultsPage ) {
	    return null;
	}

        int step = pageIdToStep( currentPageId );
        // The last entry of every next-page table is null. Example: in the mail set, page "2" is
        // step 1 and maps to "3".
        return _stepToNextPageId[step];        
    }

    /** Returns the name of the wizard if specified, Called by Wizard only, not display
    */
    public String getName() {
	return this.name;
    }

    /** Called by Wizard only, not display; the name is fixed and the new one is ignored
    * @param name the new name of the wizard
    */
     public void setName(String name) {
     }

    /** Return true of the wizard generates a prompt when visiting a step already visited
    */
    public boolean warnOnRevisitStep() {
	return true;
    }

    /** Returns the name of the optional resource bundle for the wizard, Called by Wizard only, not display
    */
    public String getResourceBundle() {
	return resourceBundle;
    }

    /** Returns the Id(or label) of the optional resource bundle for the wizard
    */
    public String getTitle() {
	return title;
    }
    
    /** Returns the title of the given step
    */
    public String getStepTitle( String pageId ) {
         return _stepText[pageIdToStep(pageId)];
    }
       
    /** Returns an array  of the future pages given the id of the page
    * @param currentPageId the id of the current page
    */
    public String[] getFuturePages( String currentPageId ) {
        // The last page has no future pages and no row in _futurePages, because rows exist only
        // for pages 1 up to the last but one. Example: in the both set, page "3" gives row 2,
        // {"4","5"}.
        if ( currentPageId.equals( _lastPageId ) ) {
            return null;
        }    
	int i = Integer.parseInt( currentPageId );
	return _futurePages[ i - 1 ];
    }

    /** Returns an array of the future steps given the id of the page
    * @param currentPageId the id of the page whose future steps are needed
    */
    public String[] getFutureSteps( String currentPageId ) {
       // Same row layout as getFuturePages. For the last page, null is returned before any
       // indexing.
       if ( currentPageId.equals( _lastPageId ) ) {
            return null;
        }     
	int i = Integer.parseInt( currentPageId );
	return _futureSteps[ i - 1 ];
    }  
	
    /** Returns the instructions for the given step.
    * @param pageId the id of the page whose instructional text is needed
    */
    public String getStepInstruction( String pageId ) {
	String s = null;	
	try{        
	    s = _stepInstruction[pageIdToStep(pageId)];        
	    // An empty instruction key is returned as null. Any exception, such as one from a bad page
	    // id, is logged and also gives null.
	    if ( s.length() == 0 ){
                s = null;
            } 
	} catch ( Exception e ) { dumpexception( e ); 
        }
        
	return s;   
    }
    
    /** Returns the the text that describes the given step
    * @param pageId the Id of the page whose text is needed
    */
    public String getStepText( String pageId ) {        
	return _stepText[pageIdToStep( pageId )];	
    }
    
    /** Returns an array of strings that are help tips for a particular step
    * @param pageId the Id of the page whose help is needed
    */
    public String[] getStepHelp( String pageId ) {	
	String s[] =  null;	
	try{
	    // A bad page id is logged and yields null help instead of throwing.
	    s =  _stepHelp[pageIdToStep(pageId)];    
	} catch ( Exception e ) { dumpexception( e ); 
        }        
	return s;
    }

    /** Returns true if the passed pageId is the finish page of the
    * current page set.
    */
    public boolean isFinishPageId( String pageId ) {
	return ((pageId.equals( _finishPageId )));
    }

   /**
    * Returns true if this page id has previous page.
    *
    * @param pageId Page id.
    * @return true if this page id has previous page;
    *		false otherwise.
    */
    public boolean hasPreviousPageId (String pageId) {
        
	// Compares step numbers rather than strings, so only the page that maps to step 0 has no
	// previous page.
	return pageIdToStep(getFirstPageId()) != pageIdToStep(pageId);
    }

    /** Wizard actions:****************
    *
    */

    /** Return true to allow the wizard to finish.
    *without saving or verifying any past steps finish anyways.
    */
    
     public boolean done( String wizardName ) {
         // Switches the shared page model back from the wizard context selected in the
         // constructor.
         thePageModel.selectDefaultContext();        
        return true;
    }

    /** Back button pressed or 'previous' ( "<**") link used
    *<pre>
    * leaving page 2 resets the page set to the default one
    * returns false on the first page, true otherwise
    *</pre>
    */
    public boolean previousStep( WizardEvent wizardEvent  ) {
	String aCurrentPageId = wizardEvent.getPageId();
        if(aCurrentPageId.equals("2"))
        {
            // Going back from page 2 drops to the default three-page set and the -1 type, so
            // setArrays can pick a new set once page 1 is saved again.
            reInitialize();
        }
	// Back is refused only on the first page.
	return !aCurrentPageId.equals( getFirstPageId() );
    }
    
    /** Visit a link from the steps in the side panel
     * @see #isSubstep
     */
    public boolean gotoStep( WizardEvent wizardEvent ) {
        return true;
    }

    /** The finish button on the wizard and finsh ("**>") link used to visit
     * the current step.
     *
     */
    public boolean finishStep( WizardEvent wizardEvent ) {
	boolean aResult = validate( wizardEvent );  // Save data
	if ( !aResult ) { 
            return aResult; 
        }
	// Wizard data is cleared only after the final page saved without error; on failure it is kept
	// so the user can correct it.
	thePageModel.clearWizardData();
	return true; 
    }

    /** The cancel button on the wizard, and cancel ( "Exit" ) link used to visit
     * the current step, the cancel link displays a confim prompt dialog
     * @see #getCancelPrompt 
     */
    public boolean cancelStep( WizardEvent wizardEvent ) {
	    // Cancel discards the wizard data without saving the current page.
	    thePageModel.clearWizardData();
	    return true;
    }
    
    /** A next ("N**")link used to leave the current step
    * @param wizardEvent the event of the step being left
    */
    public boolean nextStep( WizardEvent wizardEvent ) {	        
               
	boolean result = validate( wizardEvent );   
        if ( !result ) {
            

           return result;
            
        }
        // The page set is chosen only after the current page saved without error, so the package
        // names it reads are the ones just entered.
        setArrays(); 
        
	return result;
    }
    
    /** Called after the next button and the next ("N**")link used to leave the current step
    * @param wizardEvent the event of the step that is closed
    */
    public void closeStep( WizardEvent wizardEvent ) {        
    }
   
    /** Returns the prompt shown when the wizard cancel button is pressed
    * or the cancel ( 'x' ) icon used
    * @param pageId the current page id displayed
    */
    public String getCancelPrompt( String pageId ) {        
	// Unlike the instruction and help lookups, this one throws on a bad page id.
	String s =  _cancelmsg[pageIdToStep(pageId)];
	return s;
    }

    /** Returns true if this is a substep of another step
    * prefrably do not make true for all steps, it makes for
    *an ugly looking wizard for steps with subsrteps.
    * @param pageId Page id.
    * @return true if this is a substep of another step
    *false otherwise.
    */
    public boolean isSubstep(String pageId) {    
        
	// Substeps are the pages that exist only because a package was assigned: page 2 in the mail
	// and calendar sets, and pages 2 and 3 in the both set. Type -1 and any other value report no
	// substeps.
	if(_currentServiceType == 0 ) // No service
        return false;
        
        if((_currentServiceType == 1 ) || (_currentServiceType== 2))// Either mail or cal
                return pageId.equals("2");
        
        if(_currentServiceType == 3 ) // Both services assigned.
                return pageId.equals("2")||pageId.equals("3");
        
        return false;
    } 
    
    /** Returns Place holder text if any for a particular step
    * @param pageId the Id of the page whose place holder taxt if nay is needed
    */
     public String getPlaceholderText( String pageId ) {
	// No placeholder is returned while a results page is shown, and every placeholder entry in
	// these sets is null anyway.
	if ( showResultsPage ) {
	    return null;
	}	
	String s =  null;	
	try{
	    s =  _placeHolders[pageIdToStep(pageId)];    
	} catch ( Exception e ) { dumpexception( e );  
        }        
	return s;       
    }

    /**  
    * user clicks on the "HELP" tab pane
    */
    public boolean helpTab( WizardEvent wizardEvent ) {
        return true;
    }
    
    /**  
    * user clicks on the "STEPS" tab pane
    */
    public boolean stepTab( WizardEvent wizardEvent ) {
            return true; 
    }

    /** Return true if the wizard prompts before being rerun
    */
    public boolean warnOnRerunWizard() {
	return true;
    }

    /** Custom prompt message shown before the wizard is rerun, none here
    */
    public String getRerunWizardPrompt() {
        return null;
    }
    
    /** Return true to cause the wizard to do a replace the previous   
    *wizard data etc.
    * allows the wizard to be rerun, return false if it should 
    * 
    */
    public boolean isRerunnable() {
	return true;
    }
    
    /** Return true if the step can have a link   
    * to revisit or to go to a future step 
    */
    public boolean canBeStepLink( String pageId ) {
	return true;
    }
    
    /** Custom prompt message shown when revisiting a step, none here
    */
    public String getRevisitStepPrompt() {
	return null;
    }
    
    
    private String stepToPageId( int step ) {
        // Inverse of pageIdToStep: step 0 gives "1".
        return Integer.toString( step + 1 );
    }
    
    private int pageIdToStep( String pageId ) {        
        return Integer.parseInt( pageId ) - 1;
    }

    public String toString() {
	return this.name;
    }

   /** Prints out the exception message to the logger
    * @param e the exception
    */
    private void dumpexception( Exception e ){
        // Swallowed lookup exceptions reach the log only at FINER level, so they are not seen
        // unless that level is enabled.
        logger.finer( CCDebug.getClassMethod( 1 ) + " : " + e.getMessage());
    }
    
    private boolean isTrue( String tOrf ) {
        // Null, and any text other than "true" in any case, gives false.
        return tOrf == null ? false : tOrf.equalsIgnoreCase( "true" );
    }
   
   /**
    * Re-initializes the instance variables to start fresh when no
    * packages are assigned.
    */
    protected void reInitialize() {
        
	// Restores the three-page default set and the -1 type that lets setArrays choose a set again.
	// All set fields must be switched together, or the arrays would disagree in length with the
	// page ids.
	_currentServiceType = -1;	
        _cancelmsg        = initCancelmsg;
        _placeHolders     = initPlaceHolders;
        _stepHelp         = initStepHelp;
        _stepInstruction  = initStepInstruction;
        _stepText         = initStepText;
        _futurePages      = initFuturePages;
        _futureSteps      = initFutureSteps;
        _pageClass        = initPageClass;        
        _firstPageId      = initFirstPageId;
        _lastPageId       = initLastPageId;
        _finishPageId     = initFinishPageId;
        _stepToNextPageId = initStepToNextPageId;
    }
   
   /**
    * Sets the instance variables depending on which services/packages
    * have been assigned.
    */
    protected void setArrays() {
        
        String[] aSpNamesArray =
                DAGUIUtils.convertObjectArrayToString( (Object[])thePageModel.getValue( "pkgNames" ) );        
        String aOrgType = null;
	DAOrganization aOrganization = null;

	// Only the first successful call after a reset picks a page set; every later call returns
	// here. The type goes back to -1 only through reInitialize, which previousStep runs when
	// leaving page 2, so going back to page 1 and forward again re-reads the chosen packages.
	if ( _currentServiceType != -1 ) {
                return;
        }
            _currentServiceType =
                DAGUIUtils.setServiceType( aSpNamesArray, _currentServiceType );

        aOrganization = (DAOrganization)thePageModel.getValue( "daOrganization" );
        if ( aOrganization != null ) {
            aOrgType = aOrganization.getFirstValue( DAConstants.BUSINESS_ORG_TYPE );
                if ( aOrgType != null ) {
                    // _isSharedOrg starts true and keeps its earlier value when the organization
                    // or its type attribute is missing, so such an organization is handled as
                    // shared.
                    _isSharedOrg = aOrgType.equalsIgnoreCase( "shared" );
                }
        }
        if ( !_isSharedOrg ) {
                switch ( _currentServiceType ) {  
            case ( 1 ) :
                /* mail assigned */
           _cancelmsg        = mailCancelmsg;
           _placeHolders     = mailPlaceHolders;
           _stepHelp         = mailStepHelp;
           _stepInstruction  = mailStepInstruction;
           _stepText         = mailStepText; 
           _futurePages      = mailFuturePages;
           _futureSteps      = mailFutureSteps;
           _pageClass        = mailPageClass;         
           _firstPageId      = mailFirstPageId;
           _lastPageId       = mailLastPageId;
           _finishPageId     = mailFinishPageId;
           _stepToNextPageId = mailStepToNextPageId;

                break;
        case ( 2 ) :        
            /* cal assigned */
           _cancelmsg        = calCancelmsg;
           _placeHolders     = calPlaceHolders;
           _stepHelp         = calStepHelp;
           _stepInstruction  = calStepInstruction;
           _stepText         = calStepText; 
           _futurePages      = calFuturePages;
           _futureSteps      = calFutureSteps;
           _pageClass        = calPageClass;         
           _firstPageId      = calFirstPageId;
           _lastPageId       = calLastPageId;
           _finishPageId     = calFinishPageId;
           _stepToNextPageId = calStepToNextPageId;
            
                break;
            case ( 3 ) :        
                /* both services assigned */
           _cancelmsg        = bothCancelmsg;
           _placeHolders     = bothPlaceHolders;
           _stepHelp         = bothStepHelp;
           _stepInstruction  = bothStepInstruction;
           _stepText         = bothStepText; 
           _futurePages      = bothFuturePages;
           _futureSteps      = bothFutureSteps;
           _pageClass        = bothPageClass;         
           _firstPageId      = bothFirstPageId;
           _lastPageId       = bothLastPageId;
           _finishPageId     = bothFinishPageId;           
           _stepToNextPageId = bothStepToNextPageId;
            
                break;            
            // Any other type, such as 0, keeps the current set. Since the type is no longer -1,
            // later calls return early until reInitialize runs.
            default :        
             /* No services assigned */            
                
                }
            }
        else {                         // It is a shared org
        
        switch ( _currentServiceType ) {
            case ( 1 ) :
            case ( 3 ) :  
            /* mail assigned */
         
           _cancelmsg        = mailCancelmsg;
           _placeHolders     = mailPlaceHolders;
           _stepHelp         = mailStepHelp;
           _stepInstruction  = mailStepInstruction;
           _stepText         = mailStepText; 
           _futurePages      = mailFuturePages;
           _futureSteps      = mailFutureSteps;
           _pageClass        = mailPageClass;         
           _firstPageId      = mailFirstPageId;
           _lastPageId       = mailLastPageId;
           _finishPageId     = mailFinishPageId;
           _stepToNextPageId = mailStepToNextPageId;
            // Set service type = 1 to avoid displaying step 
            // for cal and clients.
           _currentServiceType = 1;
                break;
            case ( 2 ) :
            // Calendar alone in a shared org keeps the three-page default set. reInitialize also
            // puts the type back to -1, so the next call to this method decides again.
            reInitialize();                  
                break;
            default :
            /* No services assigned */            
                }
        }

    }
        
    /* ***************************************************************** */
    // Loads a class by name, failing like a missing class definition
    /* ***************************************************************** */
        
    static Class classForName( String className ) {
        // Turns the checked ClassNotFoundException into an Error, so this can be called inside
        // field initializers and expressions without a try.
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
