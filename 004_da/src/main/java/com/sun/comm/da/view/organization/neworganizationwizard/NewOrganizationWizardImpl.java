/*
 * Runs a six-step wizard that creates an organization. Extra pages "4.1" and "4.2" are added after
 * step 4 when the chosen service packages include mail or calendar services. The constructor
 * fetches one page model from the ModelManager, and every page reads and writes values on it. The
 * wizard framework asks the navigation methods which page, class, text and future steps to show,
 * and it calls the event handlers as the user moves through the pages. nextStep checks pages 1 and
 * 3, records the package selection on page 4 (which sets the flags that later navigation reads)
 * and quantities on page 5. finishStep creates the organization, and finishing or cancelling
 * clears the wizard data.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable1Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2Model;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.Map;
import java.util.logging.Logger;

public class NewOrganizationWizardImpl	implements WizardInterface,
						 WizardInterfaceExt {
    
    // instance variables
    final String name = "NewOrganizationWizardImpl";
    /**
     * Resource key, looked up in the bundle named by resourceBundle.
     */
    final String title = "neworganization.wizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";
    

    //
    // Page ids
    // 
    final String firstPageId		    = "1";
    /**
     * Page "6" is the summary page, and finishPageId equals it, so isFinishPageId is true only for
     * "6".
     */
    final String lastPageId		    = "6";
    final String finishPageId		    = lastPageId;
    final String mailPageId		    = "page41";
    final String calendarPageId		    = "page42";
    

    /**
     * Indexed by pageIdToStep, so entry k belongs to page id k+1; stepText, stepHelp, cancelmsg,
     * placeHolders and pageClass follow the same order and must keep six entries each.
     */
    final String [] stepInstruction = {
	"neworganization.wizard.page1.instruction",
	"neworganization.wizard.page2.instruction",
	"neworganization.wizard.page3.instruction",
	"neworganization.wizard.page4.instruction",
	"neworganization.wizard.page5.instruction",
	"neworganization.wizard.page6.instruction",

    };


    final String[] stepText = {
	"neworganization.wizard.step1.text",
	"neworganization.wizard.step2.text",
	"neworganization.wizard.step3.text",
	"neworganization.wizard.step4.text",
	"neworganization.wizard.step5.text",
	"neworganization.wizard.step6.text"
    };

    /**
     * Each step's help is an array of keys; here every step has exactly one.
     */
    final String[][] stepHelp = {
	{"neworganization.wizard.step1.help"},
	{"neworganization.wizard.step2.help"},
	{"neworganization.wizard.step3.help"},
	{"neworganization.wizard.step4.help"},
	{"neworganization.wizard.step5.help"},
	{"neworganization.wizard.step6.help"},

    };

    
    /**
     * Returned by getCancelPrompt for main steps; every entry is empty.
     */
    final String[] cancelmsg = { "", "", "", "", "", "" };
    
    /**
     * Every entry is null, so getPlaceholderText yields null for each main step.
     */
    final String[] placeHolders = {
	null,
	null,
	null,
	null,
	null,
	null
	
    };

    // -- future pages/steps

    final String[][] futurePages1 = {
	{"2","3","4","5", "6"},
	{"3", "4", "5", "6"},
	{"4", "5", "6"},
	{"5", "6" },
	{"6"}

    };
 
    /**
     * Used by getFuturePages on page "4.1": row 1 when calendar is also selected, which lists
     * "4.2" before 5 and 6, otherwise row 0.
     */
    final String[][] mailFuturePages = {
	{"5","6"},
	{"4.2", "5", "6"}
    };

    /**
     * From the calendar page only steps 5 and 6 remain.
     */
    final String[] calendarFuturePages = {
	"5","6"
    };

    /**
     * Keys for the two extra pages, returned by getStepTitle, getStepText, getStepInstruction and
     * getStepHelp instead of indexing the six-entry arrays.
     */
    final String mailStepText = "neworganization.wizard.step41.text";
    final String calendarStepText = "neworganization.wizard.step42.text";
    final String mailStepInstr = "neworganization.wizard.page41.instruction";
    final String calendarStepInstr = "neworganization.wizard.page42.instruction";
    final String[] mailStepHelp = { "neworganization.wizard.step41.help" };
    final String[] calendarStepHelp = { "neworganization.wizard.step42.help" };

    /**
     * Row i lists the step text keys after page i+1, parallel to futurePages1; e.g. page "3" uses
     * row 2, the texts of steps 4, 5 and 6.
     */
    final String [][] futureSteps1 = {
	{stepText[1], stepText[2], stepText[3], stepText[4], stepText[5]},
	{stepText[2], stepText[3], stepText[4], stepText[5]},
	{stepText[3], stepText[4], stepText[5]},
	{stepText[4], stepText[5]},
	{stepText[5]},
    };

    /**
     * Parallel to mailFuturePages; row 1 adds the calendar step text key before steps 5 and 6.
     */
    final String [][] mailFutureSteps = {
	{stepText[4], stepText[5]},
	{"neworganization.wizard.step42.text", stepText[4], stepText[5]},
    };

    final String [] calendarFutureSteps = {
	stepText[4], stepText[5]
    };
	
   
    /**
     * Set only by SaveSelectedSPList when page 4 is submitted and read by the navigation methods,
     * so routing through "4.1"/"4.2" reflects the latest page-4 selection.
     */
    private boolean mailServiceSelected = false;
    private boolean calendarServiceSelected = false;

    /**
     * Shared by every step and obtained in the constructor; values entered on one page stay here
     * for later pages and for finishStep.
     */
    private NewOrganizationWizardPageModel thePageModel;

    /**
     * Set false in the constructor; while false getNextPageId returns null on the finish page and
     * getPlaceholderText reads placeHolders.
     */
    private boolean showResultsPage;

    //start of step sequence
    // - use to instantiate different steps for diff configs

    private String[][] futurePages = futurePages1;
    private String[][] futureSteps = futureSteps1;

    private int[] stepSequence1 = { 1, 2, 3, 4, 5, 6};
    private int[] pageIdToStepSequenceIndex1 = {0, 1, 2, 3, 4, 5 };
    /**
     * Indexed by step; the last entry is null, so no page follows the summary page.
     */
    private String[] stepToNextPageId1 =  {"2", "3", "4", "5", "6", null };
    
    private int[] stepSequence = stepSequence1;
    private int[] pageIdToStepSequenceIndex = pageIdToStepSequenceIndex1;
    /**
     * Read by getNextPageId for main pages only; the extra pages are routed before it is
     * consulted.
     */
    private String[] stepToNextPageId = stepToNextPageId1;

    //end of step sequence
    
    
    // view bean class of each main step, indexed by step
    final Class[] pageClass =
    {
	page1ViewBeanClass != null ? page1ViewBeanClass : (page1ViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage1ViewBean")),
	page2ViewBeanClass != null ? page2ViewBeanClass : (page2ViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage2ViewBean")),
	page3ViewBeanClass != null ? page3ViewBeanClass : (page3ViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage3ViewBean")),
	page4ViewBeanClass != null ? page4ViewBeanClass : (page4ViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage4ViewBean")),
	page5ViewBeanClass != null ? page5ViewBeanClass : (page5ViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage5ViewBean")),
	summaryPageViewBeanClass != null ? summaryPageViewBeanClass : (summaryPageViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationSummaryPageViewBean")),
    };


     /**
      * Shared by all instances; nextStep and the package-list helpers log their progress here.
      */
     private static Logger logger =
	DALogger.getLogger("da.organizations");


    /**
     *   Return a model parameter specified as a part of a GET request.
     */
    private String getParameter(String name, RequestContext requestContext) {
        // The map holds a String array per name; only the first value is returned, and null when
        // the parameter is absent.
        Map parameterMap = requestContext.getRequest().getParameterMap();
        String[] values = (String[]) parameterMap.get(name);
        return (values == null) ? null : values[0];
    }
    
    /**
     *   Get WizardPageModel instance and select a personality on it.
     */
    private void getWizardPageModel(RequestContext requestContext) {
	// The model instance name comes from the request, so each wizard run can address its own model
	// instance.
	String modelInstanceName =
	    getParameter("NewOrganizationWizardPageModelName", requestContext);

	
	ModelManager mm = requestContext.getModelManager();


	// The class reference is resolved once through classForName and cached in the static
	// wizardPageModelClass.
	thePageModel = (NewOrganizationWizardPageModel) mm.getModel(wizardPageModelClass != null ? wizardPageModelClass : (wizardPageModelClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationWizardPageModel")), modelInstanceName, true, true);

	// Paired with selectDefaultContext in done(), which switches the model back when the wizard
	// ends.
	thePageModel.selectWizardContext();
    }


    
    /**
     * Always true, so nextStep's outcome depends only on its page-specific checks.
     */
    private boolean validate(WizardEvent wizardEvent) {
	// no general validation..
	return true;
    }
	

    
    // Create WizardInterface impl
    //////////////////////////////////////////////////////////////////////
    
    public static WizardInterface create(RequestContext requestContext) {
	NewOrganizationWizardImpl wiz = new NewOrganizationWizardImpl(requestContext);
	return wiz;
    }

    /** instantiate thru the create method so you get the wizardimpl returned.
     */
    public NewOrganizationWizardImpl(RequestContext requestContext) {
	    // The model must be in place before any other method runs, since nearly all of them use
	    // thePageModel.
	    getWizardPageModel(requestContext);
	    showResultsPage = false;
    }

    
    public String getResultsPageId(String pageId) {
	return null;
    }
    
    /**
     *    No separate page name is used.
     */
    public String getPageName(String pageId) {
	return null;
    }
    

    /**
     *    Return the model for the specified wizard step.  A single model
     *    is used for every step.
     */
    public Model getPageModel(String pageId) {
	return thePageModel;
    }

    /**
     * The extra ids get their own view beans only while the matching flag is set; other ids are
     * parsed and index pageClass, e.g. "5" gives index 4, the page-5 view bean.
     */
    public Class getPageClass(String pageId) {

	
	// the mail and calendar substep pages are shown only when
	// the matching service was selected
	if (pageId.equals("4.1") && mailServiceSelected){
	    // The view bean for "4.1" is held in page6ViewBeanClass and resolved on first use.
	    return page6ViewBeanClass != null ? page6ViewBeanClass : (page6ViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage6ViewBean"));

	} else  if (pageId.equals("4.2") && calendarServiceSelected){
	    return calendarPageViewBeanClass != null ? calendarPageViewBeanClass : (calendarPageViewBeanClass = classForName("com.sun.comm.da.view.organization.neworganizationwizard.NewOrgCalendarPageViewBean"));
	}
	return pageClass[pageIdToStep(pageId)];
    }
    
    

    /**
     * Page id of the first page of the wizard.
     */
    public String getFirstPageId() {
	return firstPageId;
    }
    
    
    public String getNextPageId(String pageId) {

	// no page after the summary page
	if (isFinishPageId(pageId) && !this.showResultsPage) {
	    return null;
	}


	// From page 4 the mail page comes first; if neither flag is set, control falls through to
	// stepToNextPageId[3], which is "5".
	if (pageId.equals("4") ) {  // assumes that service package selection is page 4
	    if (mailServiceSelected){
	     
		return "4.1";
	    } else if (calendarServiceSelected) {
		return "4.2";
	    }


	}
	
	// E.g. with both services: 4, 4.1, 4.2, 5; with calendar only: 4, 4.2, 5; with mail only: 4,
	// 4.1, 5.
	if (pageId.equals("4.1")){
	    if (calendarServiceSelected) {
		return "4.2";
	    }
	    return "5";
	}
	
	if (pageId.equals("4.2")){
	    return "5";
	}

	// Main pages only; e.g. "2" maps to step 1 and returns "3".
	int step =  pageIdToStep(pageId);
        
	return stepToNextPageId[step];

    }


    public String getName() {
	return name;
    }
    
    /**
     * The argument is ignored; getName keeps returning the fixed name.
     */
    public void setName(String name) {
    }


    /**
     *    If the user goes back to an earlier step, warn that the data
     *    entered after that step will be lost before doing the navigation.
     */
    public boolean warnOnRevisitStep() {
	return true;
    }
    
    
    public String getResourceBundle() {
	return this.resourceBundle;
    }

    
    // Title to show on wizard
    public String getTitle() {
	return title;
    }


    /**
     * Extra pages get their own keys; other ids index stepText after conversion to a step.
     */
    public String getStepTitle(String pageId) {
	if (isSubstep(pageId)) {
	    if (pageId.equals("4.1")){
		return mailStepText;
	    } else if (pageId.equals("4.2")){

		return calendarStepText;
	    }
	}
	return stepText[pageIdToStep(pageId)];
    }
    
    
    /**
     * For main pages the row is chosen by the parsed id; e.g. "4" gives futurePages[3] =
     * {"5","6"}, which does not list "4.1" or "4.2" even when they will be shown.
     */
    public String[] getFuturePages(String currentPageId) {
	// the summary page has no future pages
	if (currentPageId.equals("6")) {
	    return null;
	}


	if (currentPageId.equals("4.1") && mailServiceSelected) {
	    return mailFuturePages[calendarServiceSelected ? 1 : 0];
	}

	if (currentPageId.equals("4.2") && calendarServiceSelected){
	    return calendarFuturePages;
	}
	    
	// Reached only by integer ids, since "6" and the selected extra pages returned above.
	int i = Integer.parseInt(currentPageId);
	return futurePages[i-1];
    }


    /**
     * Mirrors getFuturePages, returning step text keys in place of page ids.
     */
    public String[] getFutureSteps(String currentPageId) {
	// the summary page has no future steps
	if (currentPageId.equals("6")) {
	    return null;
	}


	if (currentPageId.equals("4.1") && mailServiceSelected) {
	    return mailFutureSteps[calendarServiceSelected ? 1 : 0];
	}

	if (currentPageId.equals("4.2") && calendarServiceSelected){
	    return calendarFutureSteps;
	}
	    
	int i = Integer.parseInt(currentPageId);
	return futureSteps[i-1];
    }
    
    /**
     * An empty instruction key becomes null; if the lookup throws, the exception is printed and
     * null is returned.
     */
    public String getStepInstruction(String pageId) {
	
	String s = null;
 
	if(isSubstep(pageId)) {
	    if (pageId.equals("4.1")){
		return mailStepInstr;
	    } else if (pageId.equals("4.2")){
		return calendarStepInstr;
	    }
	}

	try {
	    s = stepInstruction[pageIdToStep(pageId)];
	    if (s.length() == 0) {
		s = null;
	    }
	} catch (Exception e) { 
	   dumpexception(e); 
	}

	return  s;
    }

    /**
     *    text for a relative step, like an individual page in a substep.
     */
    public String getStepText(String pageId) {
	// if its a substep
	if (isSubstep(pageId)) {
	    if (pageId.equals("4.1")){
		return mailStepText;
	    } else if (pageId.equals("4.2")){
		return calendarStepText;
	    }
	    
	}
	return stepText[pageIdToStep(pageId)];
    }


    /**
     *    Help for the current step.
     */
    public String[] getStepHelp(String pageId) {
	String s[] = null;

	if (isSubstep(pageId)) {
	    if(pageId.equals("4.1")){
		return mailStepHelp;
	    } else if (pageId.equals("4.2")){
		return calendarStepHelp;
	    }
	}

	try {
	    s = stepHelp[pageIdToStep(pageId)];
	} catch(Exception e) {
	    dumpexception(e);
	}
	return s;
    }

  public boolean isFinishPageId(String pageId)   {
	return (pageId.equals(finishPageId));
  }
   

    /**
     * Extra pages always report a previous page; main pages do so for every id except "1".
     */
    public boolean hasPreviousPageId(String pageId) {

	if (isSubstep(pageId)) {
	    return true;
	}

	// hasPreviousPageId actually means "has previous editable pageId"
	return (pageIdToStep(getFirstPageId()) != pageIdToStep(pageId));

    }

    
    
    /**
     *    Switch the page model back to its default context when done.
     */
    public boolean done(String wizardName) {
	// Returns the model to its default context, undoing selectWizardContext from the constructor.
	thePageModel.selectDefaultContext();

	return true;
    }
    
    
	
    
    /**
     * Returning false keeps the user on the current page; pages 1, 3, 4 and 5 run their own checks
     * or saves before the shared validate call.
     */
    public boolean nextStep(WizardEvent wizardEvent) {
	logger.finest("Entering nextStep ....");

        String pageId = wizardEvent.getPageId();
    	thePageModel.dumpRecordValues();

	// An empty or missing organization name stops navigation with severity 0 and the step-1 error
	// key.
	if (pageId.equals("1" )) {
		String name = (String)thePageModel.getValue("OrganizationNameValue");
                if(name == null || name.length() == 0){
			wizardEvent.setSeverity(0);
			wizardEvent.setErrorMessage(
				 "neworganization.wizard.step1.noname");
			return false;
		}
		// Runs only after the name check passes.
		thePageModel.setGlobalAddressBookValue();

	}

	
	// When this submit came from the search button, the marker is cleared and the page stays, so
	// the next submit advances.
	if (pageId.equals("4" )) {
	    String searchButtonClicked = (String)thePageModel.getValue("SPSearchedButtonValue");

		// a search was run; stay on the page
		 if ((searchButtonClicked != null) && (searchButtonClicked.equals("search"))) {
			thePageModel.setValue("SPSearchedButtonValue", "");
			return false;
		}

	    // save data from table to wizard record
		NewOrganizationPage4ViewBean page4vb = (NewOrganizationPage4ViewBean) wizardEvent.getView();
		// The table's state is restored from the request so the selected rows are current before
		// SaveSelectedSPList reads them; a failure is only logged.
		CCActionTable table = (CCActionTable)page4vb.getChild("SPListActionTable");
		try {
			table.restoreStateData();
		} catch (Exception e) {
			logger.finer("[PL] exception - SPTable.restoreStateData()");
		}
		SaveSelectedSPList();

	} else if (pageId.equals("3")) {
		// A domain name is needed when DomainValue is null or "newdomain"; NewDomainValue is tried
		// first, then TLANewDomainValue, and if both are empty the page reports the step-3 error.
		String domainType = (String)thePageModel.getValue("DomainValue");

		if (domainType == null ||
			domainType.equals("newdomain")) {
			String domain = (String)thePageModel.getValue("NewDomainValue");
			if (domain == null || domain.length() == 0) {
				domain  = (String)thePageModel.getValue("TLANewDomainValue");
			}
			if (domain == null || domain.length() == 0) {
				wizardEvent.setSeverity(0);
				wizardEvent.setErrorMessage(
                                         "neworganization.wizard.step3.nodomain");
                        	return false;
                	}
        	}
	
	
	} else if(pageId.equals("5")) {
		// Quantities are saved first; saveSPQuantList returns false when the quantity table has no
		// rows, which keeps the user on page 5.
		RequestContext rqCtx = wizardEvent.getRequestContext();
		if( !saveSPQuantList( rqCtx ) ) {
		    wizardEvent.setSeverity(0);
		    wizardEvent.setErrorMessage(
			"verify error");
		    return false;
		}
		

		// isNewDomainValue becomes "selectfromavail" only when DomainValue equals it; any other
		// value, null included, gives "newdomain".
		String domainType = (String)thePageModel.getValue("DomainValue");
		if(null != domainType) {
		    if(domainType.equals("selectfromavail")){
			thePageModel.setValue("isNewDomainValue", "selectfromavail");
		    } else { // should be newdomain
			thePageModel.setValue("isNewDomainValue", "newdomain");
		    }
		} else {
		    // shouldn't normally happen
		    thePageModel.setValue("isNewDomainValue", "newdomain");
		}

		if(null != domainType){
		    if(domainType.equals("selectfromavail")){

			// new Boolean(String) is true only for "true" ignoring case; a null value gives false,
			// so defAdminChecked always holds a Boolean.
			String def = (String) thePageModel.getWizardValue("DefaultSharedAdminstratorValue");
			Boolean bdef = (def != null ? new Boolean(def) 
				    : new Boolean(false));
			 thePageModel.setValue("defAdminChecked", bdef);
			}
		}
		// Loaded here so the summary page shown next sees the values entered so far.
		thePageModel.loadSummaryPageValues();
		
		logger.finer("leaving page5 (sp quantity) next handler");
 	   } 

	
    	boolean result = validate(wizardEvent);
	if(!result) return result;

	return result;
    }


    /**
     * Going back is refused only from page "1".
     */
    public boolean previousStep(WizardEvent wizardEvent) {
		
	logger.finest("Going to Previous Step, Current Step is " + 
		     wizardEvent.getPageId());
	return (!wizardEvent.getPageId().equals(getFirstPageId()));
    }
    
    
    public boolean gotoStep(WizardEvent wizardEvent) {

	return true;	
    }
    
    public boolean finishStep(WizardEvent wizardEvent) {

	// The organization is created first; only on success is the last page saved and the wizard
	// data cleared, and on failure the data stays in the model.
	boolean ret = thePageModel.createBusinessOrganization();
	if(ret){
	    
	    //save values from last page
	    PageSave page = (PageSave)wizardEvent.getView();
	
	    // The current view must implement PageSave for this cast to succeed.
	    page.saveStep();
	    
	    thePageModel.clearWizardData();
	    
	    thePageModel.clear();
	    return true;
	} else {
	    return false;
	}
	

    }
  
   

    /**
     *    Remove this instance's wizard data.
     */
    public boolean cancelStep(WizardEvent wizardEvent) {
	// Clears the same data as a successful finish, without creating anything.
	thePageModel.clearWizardData();
	thePageModel.clear();


	return true;
    }
    
  

    public void closeStep(WizardEvent wizardEvent) {
	// nothing to do
    }

    /**
     * Extra pages return an empty prompt; main steps return their cancelmsg entry, also empty.
     */
    public String getCancelPrompt(String pageId) {
	
	
	if(isSubstep(pageId)) {
	    return "";
	}
	return cancelmsg[pageIdToStep(pageId)];


    }
    
    

    /**
     * Any id containing a dot counts as an extra page; all other ids are treated as integer page
     * numbers.
     */
    public boolean isSubstep(String pageId) {
	if(pageId.indexOf('.') != -1) return true; 
	return false;
    }
  


    /**
     * Extra pages and the results mode give null; otherwise the placeHolders entry, with lookup
     * failures printed.
     */
    public String getPlaceholderText(String pageId) {
	if (showResultsPage || isSubstep(pageId)) {
		return null;
	} else {
	    String s = null;
	    try { 
		s= placeHolders[pageIdToStep(pageId)]; 
	    } catch (Exception e) { 
		dumpexception(e); 
	    }
	    return s;
	}
    }
    


    // don't need to implement, just return true
    public boolean helpTab(WizardEvent wizardEvent) {
	return true;
    }
    public boolean stepTab(WizardEvent wizardEvent) {
	return true;
    }


    
    /**
     * Return true if the wizard should display a prompt when someone visits
     * first step.
     */
    public boolean warnOnRerunWizard() {
        return true;
    }

    /**
     * if a warning message should be shown when the wizard starts, the
     * return String from this method will be the text on that page. return
     * null if you don't want this message.
     */
    public String getRerunWizardPrompt()
    {
        return null;
    }

    public boolean isRerunnable()  {
	return true;
    }


    public boolean canBeStepLink(String pageId) {
	return true;
    }
    


    /**
     * Return some String (not null) to get a popup message when
     * revisiting a step.
     */
    public String getRevisitStepPrompt() {
        return null;
    }

    // Utility methods -------------------------------------------------------
    private String stepToPageId(int step)
    {
        // Inverse of pageIdToStep: step 0 gives "1".
        return Integer.toString(step + 1);
    }


    private int pageIdToStep(String pageId)
    {
        // "1" gives 0 and "6" gives 5; a dotted id such as "4.1" throws NumberFormatException, so
        // callers handle those ids first.
        return Integer.parseInt(pageId) - 1;
    }

    public String toString()
    {
        return "NewOrganizationWizardImpl";
    }
    
    private void dumpexception(Exception e) {
	 // Prints the label from CCDebug.getClassMethod(1) and the exception message to standard
	 // output.
	 System.out.println(CCDebug.getClassMethod(1)+" : "+e.getMessage());
    }
 
   private boolean isTrue(String tOrf) {
     // Null counts as false; otherwise a case-insensitive match on "true".
     return tOrf == null ? false : tOrf.equalsIgnoreCase("true");
   }


    /**
     * Copies the selected rows of the package table into "pkgNames" and "pkgInfos" on the page
     * model, then derives the mail and calendar flags from the selected packages' service types.
     */
    private void SaveSelectedSPList() { 
	Integer[] rowsSelected = null;
	ServicePackagesTable1Model tableModel = (ServicePackagesTable1Model)thePageModel.getModel("SPListActionTable");
	rowsSelected = tableModel.getSelectedRows();

	logger.finer("[PL] selected rows: " + rowsSelected);
	// With no selected rows the stored pkgNames and pkgInfos are emptied and
	// mailServiceSelected and calendarServiceSelected are reset, so no values from an earlier
	// pass remain.
	if(rowsSelected == null || rowsSelected.length == 0) {
	    rowsSelected = new Integer[0];
	} else {
	    logger.finer("[PL] selected packages != null; proceeding...");
	}

	int n = rowsSelected.length;
	// Four slots per package: name, quantity (null until page 5 fills it), Text2 and Text4; e.g.
	// two selected rows give 8 entries, with the second name at index 4.
	Object pkgInfo [] = new Object[4*n];
	String[] allocation = new String[n];
	for(int i=0; i<n;i++) {
	    tableModel.setRowIndex(rowsSelected[i].intValue());
	    allocation[i] = (String)tableModel.getValue("SPName");
	    pkgInfo[4*i] =  tableModel.getValue("SPName");
	    pkgInfo[4*i+1] = null;
	    pkgInfo[4*i+2] = tableModel.getValue("Text2");
	    pkgInfo[4*i+3] = tableModel.getValue("Text4");
	    logger.finer("[PL] selected pkg: " + allocation[i]);
	}

	thePageModel.setValue("pkgNames", (Object)allocation);
	thePageModel.setValue("pkgInfos", (Object)pkgInfo);

	// reset selected services to false, then turn on ones that were found
	calendarServiceSelected = false;
        mailServiceSelected = false;
	thePageModel.setValue("calselected", "false");
	thePageModel.setValue("mailselected", "false");

	// Both flags were reset just above, so with no selected packages both stay false and both
	// substeps are skipped.
	DAServicePackage[] pkgArr = tableModel.getSelectedPackages();
	if (pkgArr == null || pkgArr.length == 0) {
	    return;
	}

	// An empty or missing domain choice counts as "newdomain", which is the only case where
	// calendar packages set the calendar flag.
	String whichDom = (String)thePageModel.getWizardValue("DomainValue");
	if (whichDom == null || whichDom.length() == 0) {
	    whichDom = new String("newdomain");
	}

	// Any "mail" service type sets the mail flag; e.g. a package with mail and calendar under
	// "selectfromavail" sets only the mail flag.
	for (int i=0; i<pkgArr.length; i++) {
	    String[] typeArr = pkgArr[i].getServiceTypes();
	    for (int j=0; j<typeArr.length; j++) {
		if ((typeArr[j]).equalsIgnoreCase("mail")) {
		    mailServiceSelected = true;
		    thePageModel.setValue("mailselected", "true");
		} else if ((typeArr[j]).equalsIgnoreCase("calendar") && (whichDom.equals("newdomain")) ) {
		    calendarServiceSelected = true;
		    thePageModel.setValue("calselected", "true");
		}
	    }
	}
	
    }


   /**
    * Hands the page model to the table model so it can load its rows from it.
    */
   private void loadSPList() {
	NewOrganizationServicePackagesTableModel actionTableModel = (NewOrganizationServicePackagesTableModel)thePageModel.getModel("SPListActionTable");
	actionTableModel.loadState(thePageModel);
   }
 
    /**
     * Writes each quantity-table row's QTextField value into the quantity slot of the matching
     * "pkgInfos" entry, matching on the case-insensitive package name.
     */
    private boolean saveSPQuantList(RequestContext reqCtx) {
	String[] allocs = null;
	
	ServicePackagesTable2Model tableModel = (ServicePackagesTable2Model)thePageModel.getModel("SPSelectedListActionTable");
	int n = tableModel.getNumRows();
	logger.finer("[PL] quantity table row number: "+n);
	if(n == 0) return false;

	Object[] pkgInfos = (Object[])thePageModel.getValue("pkgInfos");
	// Slots 0 and 1 are name and quantity, laid out by SaveSelectedSPList; a count mismatch with
	// the table is only logged.
	int m = pkgInfos.length / 4; // 0 - name, 1 - quantity, 2 and 3 - other package columns
	logger.finer("[PL] pkgInfos count: " + m);
	if(m != n ) logger.finer("[PL] packages number inconsistency beetwen tables...");

	for(int i=0; i<n;i++) {

	    tableModel.setRowIndex(i);
	    String name = (String)tableModel.getValue("QText1");
	    int j;
	    // The first matching name wins; a row whose name matches no entry leaves pkgInfos
	    // unchanged.
	    for(j=0; j<m; j++) {
		if(name.equalsIgnoreCase( (String)pkgInfos[4*j]) ) break;
	    }
	    if(j < m) pkgInfos[4*j+1] = tableModel.getValue("QTextField");	    
	}

	thePageModel.setValue("pkgInfos", (Object)pkgInfos);
	
	return true;
    }
 
    /**
     * Loads the summary package table from the page model.
     */
    private void loadSPSummaryList() {
	NewOrgSPViewListTableModel spViewModel = 
	    (NewOrgSPViewListTableModel) 
	    thePageModel.getModel("SPViewListActionTable");
	spViewModel.loadState(thePageModel);
    }

  
    /**
     * Loads the quantity table from the page model.
     */
    private void loadSPQuantList() {
	NewOrgSPQuantityTableModel spQuantModel = 
	    (NewOrgSPQuantityTableModel) 
	    thePageModel.getModel("SPSelectedListActionTable");
	spQuantModel.loadState(thePageModel);
    }
    
 

  /**
   * Clears the package table's state held in the page model.
   */
  private void clearSPList() {
    NewOrganizationServicePackagesTableModel actionTableModel = (NewOrganizationServicePackagesTableModel)thePageModel.getModel("SPListActionTable");
    actionTableModel.clearState(thePageModel);
  }

/**
 * Class references cached on first use by the lazy lookups in pageClass, getPageClass and
 * getWizardPageModel.
 */
static Class page1ViewBeanClass;
static Class page2ViewBeanClass;
static Class page3ViewBeanClass;
static Class page4ViewBeanClass;
static Class page5ViewBeanClass;
static Class page6ViewBeanClass;
static Class calendarPageViewBeanClass;
static Class summaryPageViewBeanClass;
static Class wizardPageModelClass;
/**
 * A missing class is rethrown as NoClassDefFoundError carrying the original message, so callers
 * need no checked-exception handling.
 */
static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
