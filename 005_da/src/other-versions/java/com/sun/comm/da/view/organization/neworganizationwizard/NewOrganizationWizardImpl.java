/*
 * Runs a seven-page wizard that collects the data for a new organization and, on finish, asks a
 * shared page model to create it. Page ids are the strings "1" to "7". Most lookups turn an id
 * into a zero-based step index with pageIdToStep and read a parallel array of resource keys or
 * view bean classes. The constructor binds the wizard to a page model named by a request parameter
 * and switches that model to its wizard context; done switches it back to the default context.
 * nextStep checks and copies data out of each page before the framework moves on: page 4 stores
 * the chosen service packages, page 5 merges their quantities into that list, and page 6 loads the
 * summary values that finishStep uses.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable1Model;
import com.sun.comm.da.view.organization.servicepackages.ServicePackagesTable2Model;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.Map;
import java.util.logging.Logger;

public class NewOrganizationWizardImpl
    implements WizardInterface, WizardInterfaceExt {
    
    /**
     * Returned by getName and toString; setName ignores any new name, so this value stays fixed.
     */
    final String name = "NewOrganizationWizardImpl";
    /**
     * A resource key, not display text; it is resolved against the bundle named below.
     */
    final String title = "neworganization.wizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";

    /**
     * Page "7" is both the last page and the finish page, so getFuturePages and getFutureSteps
     * return null there, and getNextPageId returns null there while showResultsPage is false.
     */
    final String firstPageId = "1";
    final String lastPageId = "7";
    final String finishPageId = "7";

    /**
     * Indexed by pageId minus one, so page "3" reads index 2, the page3 instruction key.
     */
    final String[] stepInstruction = new String[] {
        "neworganization.wizard.page1.instruction",
        "neworganization.wizard.page2.instruction",
        "neworganization.wizard.page3.instruction",
        "neworganization.wizard.page4.instruction",
        "neworganization.wizard.page5.instruction",
        "neworganization.wizard.page6.instruction",
        "neworganization.wizard.page7.instruction"
    };
    final String[] stepText = new String[] {
        "neworganization.wizard.step1.text",
        "neworganization.wizard.step2.text",
        "neworganization.wizard.step3.text",
        "neworganization.wizard.step4.text",
        "neworganization.wizard.step5.text",
        "neworganization.wizard.step6.text",
        "neworganization.wizard.step7.text"
    };
    /**
     * Each entry is a one-element array because getStepHelp returns a String[] per page.
     */
    final String[][] stepHelp = new String[][] {
        {"neworganization.wizard.step1.help"},
        {"neworganization.wizard.step2.help"},
        {"neworganization.wizard.step3.help"},
        {"neworganization.wizard.step4.help"},
        {"neworganization.wizard.step5.help"},
        {"neworganization.wizard.step6.help"},
        {"neworganization.wizard.step7.help"}
    };

    /**
     * Returned per page as the cancel prompt; the placeholders below are all null, so
     * getPlaceholderText yields null for every page.
     */
    final String[] cancelmsg = new String[] { "", "", "", "", "", "", "" };
    final String[] placeHolders = new String[] {null, null, null, null, null, null, null};

    /**
     * Row i-1 lists the pages that follow page i; for example, page "2" reads row 1, which holds
     * "3" to "7". Six rows are enough because the last page returns null before any row is read.
     */
    final String[][] futurePages1 = new String[][] {
	{"2","3","4","5","6","7"},
        {      "3","4","5","6","7"},
        {            "4","5","6","7"},
        {                  "5","6","7"},
        {                        "6","7"},
        {                              "7"}
    };

    /**
     * Parallel to futurePages1: the same rows, holding the step text keys of those pages instead
     * of their ids.
     */
    final String[][] futureSteps1 = new String[][] {
	{stepText[1],stepText[2],stepText[3],stepText[4],stepText[5],stepText[6]},
        {            stepText[2],stepText[3],stepText[4],stepText[5],stepText[6]},
        {                        stepText[3],stepText[4],stepText[5],stepText[6]},
        {                                    stepText[4],stepText[5],stepText[6]},
        {                                                stepText[5],stepText[6]},
        {                                                            stepText[6]}
    };

    // Total steps is 7
    private int[] stepSequence1 = new int[] { 1 , 2 , 3 , 4 , 5 , 6 , 7 };

    // Total pages is 7
    private int[] pageIdToStepSequenceIndex1 = new int[] { 0 , 1 , 2 , 3 , 4 , 5 , 6 };

    /**
     * The next page id for each step index; page "7" maps to index 6, which holds null.
     */
    private String[] stepToNextPageId1 = new String[] { "2" , "3" , "4" , "5" , "6" , "7" , null };


    /**
     * Describes a shorter path that leaves out page "6", with "7" following "5".
     */
    final String[][] futurePages2 = new String[][] {
	{"2","3","4","5",     "7"},
        {      "3","4","5",     "7"},
        {            "4","5",     "7"},
        {                  "5",     "7"},
        {                           "7"},
    };

    final String[][] futureSteps2 = new String[][] {
	{stepText[1],stepText[2],stepText[3],stepText[4],stepText[6]},
        {            stepText[2],stepText[3],stepText[4],stepText[6]},
        {                        stepText[3],stepText[4],stepText[6]},
        {                                    stepText[4],stepText[6]},
        {                                                stepText[6]}
    };

    // Total steps is 6
    private int[] stepSequence2 = new int[] { 1 , 2 , 3 , 4 , 5 , 7 };

    // Total pages is 6
    private int[] pageIdToStepSequenceIndex2 = new int[] { 0 , 1 , 2 , 3 , 4 , 6 };

    /**
     * Here step index 4, which is page "5", leads to "7" and skips "6".
     */
    private String[] stepToNextPageId2 = new String[] { "2" , "3" , "4" , "5" , "7" , null };

    private NewOrganizationWizardPageModel thePageModel;
    private boolean showResultsPage;

    /**
     * The tables that the navigation methods actually read; they start as the seven-page sequence.
     */
    private String[][] futurePages = futurePages1;
    private String[][] futureSteps = futureSteps1;
    private int[] stepSequence = stepSequence1;
    private int[] pageIdToStepSequenceIndex = pageIdToStepSequenceIndex1;
    private String[] stepToNextPageId = stepToNextPageId1;

    /**
     * One view bean class per step index, with the summary page last for page "7". Each class is
     * loaded on first use and cached in the static fields below, so later instances reuse it.
     */
    final Class[] pageClass = new Class[] {
        classPage1ViewBean = classPage1ViewBean != null ? classPage1ViewBean : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage1ViewBean"),
        classPage2ViewBean = classPage2ViewBean != null ? classPage2ViewBean : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage2ViewBean"),
        classPage3ViewBean = classPage3ViewBean != null ? classPage3ViewBean : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage3ViewBean"),
        classPage4ViewBean = classPage4ViewBean != null ? classPage4ViewBean : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage4ViewBean"),
        classPage5ViewBean = classPage5ViewBean != null ? classPage5ViewBean : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage5ViewBean"),
        classPage6ViewBean = classPage6ViewBean != null ? classPage6ViewBean : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationPage6ViewBean"),
        classSummaryPageViewBean = classSummaryPageViewBean != null ? classSummaryPageViewBean : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationSummaryPageViewBean") 
   };
	
    private static Logger logger = DALogger.getLogger("da.organizations");
    static Class classPage1ViewBean;
    static Class classPage2ViewBean;
    static Class classPage3ViewBean;
    static Class classPage4ViewBean;
    static Class classPage5ViewBean;
    static Class classPage6ViewBean;
    static Class classSummaryPageViewBean;
    /**
     * Filled lazily by getWizardPageModel, in the same way as the page class caches.
     */
    static Class classWizardPageModel;

    /**
     * Returns only the first value of a request parameter, or null when the parameter is absent.
     */
    private String getParameter(String name, RequestContext requestContext) {
        Map parameterMap = requestContext.getRequest().getParameterMap();
        String[] values = (String[]) parameterMap.get(name);
	return (values == null) ? null : values[0];
    }

    /**
     * The model instance name comes from the request, so every request that carries the same name
     * works on the same model data.
     */
    private void getWizardPageModel(RequestContext requestContext) {

	String modelInstanceName = getParameter("NewOrganizationWizardPageModelName", requestContext);
        ModelManager mm = requestContext.getModelManager();
        this.thePageModel = (NewOrganizationWizardPageModel)
            mm.getModel(classWizardPageModel = classWizardPageModel != null ? classWizardPageModel : loadClass("com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationWizardPageModel"),
                 modelInstanceName, true, true);

        // From here on, values go to the model's wizard context until done or cancel resets them.
        this.thePageModel.selectWizardContext();
    }

    private boolean validate( WizardEvent wizardEvent) { 
        return true;
    }

    /**
     * A factory for the wizard framework; it builds a fresh wizard bound to this request's page
     * model.
     */
    public static WizardInterface create(RequestContext requestContext) {
        NewOrganizationWizardImpl wiz = new NewOrganizationWizardImpl( requestContext);
        return wiz;
    }

    public NewOrganizationWizardImpl(RequestContext requestContext) {
        getWizardPageModel(requestContext);
	// While this is false, the finish page ends the wizard and the placeholder text comes from
	// placeHolders.
	this.showResultsPage = false;
    }

    public String getPageName(String pageId) {
        return null;
    }

    /**
     * Every page shares one model, which is how values entered on earlier pages are still there
     * for later steps and for finishStep.
     */
    public Model getPageModel(String pageId) {
        return this.thePageModel;
    }
    
    /**
     * For example, "5" gives index 4 and so NewOrganizationPage5ViewBean; an id that is not a
     * number throws NumberFormatException.
     */
    public Class getPageClass(String pageId) {
        return this.pageClass[pageIdToStep(pageId)];
    }

    public String getFirstPageId() {
        return this.firstPageId;
    }

    public String getNextPageId(String pageId) {
	// A null result tells the framework that no page follows.
	if (isFinishPageId(pageId) && !this.showResultsPage)
	    return null; // We are done at this point.
	// Otherwise the next id is read by step index; for example, "3" gives step 2, which leads to
	// "4".
	int step = pageIdToStep(pageId) ;
        return this.stepToNextPageId[step] ;
    }

    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        // The wizard name is fixed.
    }

    public boolean warnOnRevisitStep() {
        return true; 
    }

    public String getResourceBundle() {
        return this.resourceBundle;
    }
 
   public String getTitle() {
        return this.title;
    }

    public String getStepTitle(String pageId) {
        return this.stepText[pageIdToStep(pageId)] ;
    }

    /**
     * Page "1" reads row 0 and gets all six later pages.
     */
    public String[] getFuturePages(String currentPageId) {
        if (currentPageId.equals(lastPageId)) 
            return null;
	int i = Integer.parseInt(currentPageId);
	return this.futurePages[i - 1] ;
    }

    public String[] getFutureSteps(String currentPageId) {
        if (currentPageId.equals(lastPageId)) 
            return null;
	int i = Integer.parseInt(currentPageId);
	return this.futureSteps[i - 1] ;
    }
    
    /**
     * An empty key is turned into null. Any exception, such as an index out of range, is printed
     * and null is returned instead of being thrown.
     */
    public String getStepInstruction(String pageId) {
        String s = null;
        try {
            s = this.stepInstruction[pageIdToStep(pageId)]; 
            if (s.length() == 0)
                s = null;
        } catch (Exception e) {
            dumpexception(e) ;
        }
        return s;
    }
    
    public String getStepText(String pageId) {
        return this.stepText[pageIdToStep(pageId)] ;
    }
    
    public String[] getStepHelp(String pageId) {
        String[] s = null;
        try {
            s = this.stepHelp[pageIdToStep(pageId)];
        } catch (Exception e) {
            dumpexception(e) ;
        }
        return s;
    } 

    public boolean isFinishPageId(String pageId)  {
        return pageId.equals(this.finishPageId) ;
    }

    /**
     * True for every page except "1".
     */
    public boolean hasPreviousPageId(String pageId) {
	return pageIdToStep(getFirstPageId()) != pageIdToStep(pageId) ;
    }
 
    /**
     * Switches the model back from the wizard context selected in getWizardPageModel.
     */
    public boolean done(String wizardName) {
        this.thePageModel.selectDefaultContext();
        return true;
    }
    
    /**
     * Returning false keeps the user on the current page; a message key with severity 0 describes
     * the error.
     */
    public boolean nextStep(WizardEvent wizardEvent) {

	logger.finest("Entering nextStep ....");
	thePageModel.dumpRecordValues() ; // Diagnostic.

        // Page 1 needs a non-empty organization name before the global address book value is set.
        if (wizardEvent.getPageId().equals("1")) {
            String name = (String) this.thePageModel.getValue( "OrganizationNameValue");
            if (name == null || name.length() == 0) {
                wizardEvent.setSeverity(0);
                wizardEvent.setErrorMessage( "neworganization.wizard.step1.noname");
                return false;
            }
            this.thePageModel.setGlobalAddressBookValue();
        } if (wizardEvent.getPageId().equals("4")) {
            // perform 'Service Packages Search' if necessary
            String searchButtonClicked = (String) this.thePageModel.getValue( "SPSearchedButtonValue");
            // A search click on page 4 clears the marker and returns false, so the page shows the
            // search results instead of moving on.
            if (searchButtonClicked != null && searchButtonClicked.equals("search")) {
                this.thePageModel.setValue( "SPSearchedButtonValue", "");
                return false;
            }
            // Restores the submitted table state first, so the selection read by
            // SaveSelectedSPList matches this request.
            NewOrganizationPage4ViewBean page4vb = (NewOrganizationPage4ViewBean)wizardEvent.getView();
            CCActionTable table = (CCActionTable)page4vb.getChild("SPListActionTable");
            try {
                table.restoreStateData();
            } catch (Exception e) {
                // A failure to restore the table state is only logged.
        	logger.finer("[PL] exception - SPTable.restoreStateData()");
            }
            SaveSelectedSPList();	    
	} else if (wizardEvent.getPageId().equals("3")) {
            // A new domain, or no choice at all, needs a name, taken from NewDomainValue or, when
            // that is empty, from TLANewDomainValue.
            String domainType = (String)this.thePageModel.getValue("DomainValue");
            if (domainType == null || domainType.equals("newdomain")) {
                String domain = (String) this.thePageModel.getValue( "NewDomainValue");
                if ( domain == null || domain.length() == 0)
                     domain = (String) this.thePageModel.getValue( "TLANewDomainValue");
                if (domain == null || domain.length() == 0) {
                	wizardEvent.setSeverity(0);
                	wizardEvent.setErrorMessage( "neworganization.wizard.step3.nodomain");
                	return false;
                }
            }
        } else if (wizardEvent.getPageId().equals("5")) {

	    RequestContext rqCtx = wizardEvent.getRequestContext();

	    // Fails when the quantity table has no rows.
	    if(!saveSPQuantList(rqCtx)) {
			wizardEvent.setSeverity(0);
                	wizardEvent.setErrorMessage("verify error");
                	return false;
	    }

            // isNewDomainValue keeps "selectfromavail"; any other DomainValue, or null, becomes
            // "newdomain".
            String domainType = (String)this.thePageModel.getValue("DomainValue");
	    if (null != domainType) {
		if(domainType.equals("selectfromavail")) {
            	    this.thePageModel.setValue("isNewDomainValue", "selectfromavail");
		} else {
	    	    this.thePageModel.setValue("isNewDomainValue", "newdomain");
		}
	    } else {
		// make this the default if no other info is set
		this.thePageModel.setValue("isNewDomainValue", "newdomain");
	    }
    	    logger.finer("[PL] leaving page5 (sp quantity) next handler");

	} else if (wizardEvent.getPageId().equals("6")) {

            // When an existing domain is chosen, defAdminChecked becomes Boolean true only if the
            // wizard value is exactly "true"; this expects that value to be non-null.
            String domainType = (String)this.thePageModel.getValue("DomainValue");
	    if (null != domainType) {
		System.out.println("* * * * * defAdmin: "+(String)this.thePageModel.getWizardValue("DefaultSharedAdminstratorValue"));
		if(domainType.equals("selectfromavail"))
		    this.thePageModel.setValue("defAdminChecked", new Boolean( ((String)this.thePageModel.getWizardValue("DefaultSharedAdminstratorValue")).equals("true")));
	    }	
	    // The summary values are loaded here, just before page "7" is shown.
	    this.thePageModel.loadSummaryPageValues();
	}
	
	
	boolean result = validate(wizardEvent);
        if (!result) // Error case.
            return result;

        return result;
    }
    
    /**
     * Refuses to go back from page "1"; every other page may step back.
     */
    public boolean previousStep(WizardEvent wizardEvent) {
	logger.finest("Going to Previous Step, Current Step is "
		+wizardEvent.getPageId());

        boolean result = !wizardEvent.getPageId().equals(getFirstPageId());
        return result;
    }
    
    public boolean gotoStep( WizardEvent wizardEvent) {

        return true;
    }
    
    /**
     * The wizard finishes only if creating the organization succeeds.
     */
    public boolean finishStep(WizardEvent wizardEvent) {
        return this.thePageModel.createBusinessOrganization() ;
    }
    
    /**
     * Throws away everything collected so far, so a rerun starts from empty data.
     */
    public boolean cancelStep(WizardEvent wizardEvent) {
        this.thePageModel.clearWizardData();
	return true;
    }

    public void closeStep(WizardEvent wizardEvent) {
    }
    
    public String getCancelPrompt(String pageId) {
        String s = this.cancelmsg[pageIdToStep(pageId)];
        return s;
    }
    
    public boolean isSubstep(String pageId) {
    	// no sub-steps in this wizard
        return false;
    }
    
    /**
     * While a results page is shown, no placeholder text is given.
     */
    public String getPlaceholderText(String pageId) {
        if (this.showResultsPage)
	    return null;
        String s = null;
        try {
            s = this.placeHolders[pageIdToStep(pageId)];
        } catch (Exception e) {
            dumpexception(e) ;
        }
        return s;
    }

    public boolean helpTab(WizardEvent wizardEvent) {
        return true;
    }

    public boolean stepTab(WizardEvent wizardEvent) {
        return true;
    }
    
    public boolean warnOnRerunWizard() {
        return true;
    }

    public String getRerunWizardPrompt() {
        return null;
    }

    public boolean isRerunnable() {
        return true;
    }

    public boolean canBeStepLink(String pageId) {
        return true;
    }

    public String getRevisitStepPrompt() {
        return null;
    }

    /** Local **/
    private String stepToPageId( int step) {
        // The inverse of pageIdToStep: step 0 gives "1".
        return Integer.toString(step+1);
    }

    private int pageIdToStep(String pageId) {
        // Maps "1" to 0. Text that is not a number throws NumberFormatException, which the callers
        // that catch Exception absorb.
        return Integer.parseInt(pageId)-1;
    }

    public String toString() {
        return name;
    }

    /**
     * Prints the calling class and method with the exception message to standard output.
     */
    private void dumpexception(Exception e) {
	System.out.println(CCDebug.getClassMethod(1) + " : " + e.getMessage());
    }

    private boolean isTrue(String tOrf) {
	// The comparison ignores case, and null counts as false.
	return tOrf == null ? false : tOrf.equalsIgnoreCase("true");
    }

    /**
     * For n selected rows, this stores n names in pkgNames and 4n slots in pkgInfos. For example,
     * if rows 0 and 3 are selected, pkgInfos has 8 slots, with the names at 0 and 4. With no
     * selection it returns before writing, so earlier values stay.
     */
    private void SaveSelectedSPList() {

	Integer[] rowsSelected = null;
	
	ServicePackagesTable1Model tableModel = 
	    (ServicePackagesTable1Model) thePageModel.getModel("SPListActionTable");

	rowsSelected = tableModel.getSelectedRows();
	
	logger.finer("[PL] selected rows: "+rowsSelected);
	
	if(rowsSelected == null) return;
	if(rowsSelected.length == 0) return;

	logger.finer("[PL] selected packages != null; proceeding...");
		
    	int n = rowsSelected.length;
	// Four slots per package: name, quantity (filled in later), Text2, Text3.
	Object[] pkgInfo = new Object[4*n];
	String[] allocation = new String[n];
	for(int i=0;i<n;i++) {
		// Moves the model's cursor so that the getValue calls read this selected row.
		tableModel.setRowIndex(rowsSelected[i].intValue());
		allocation[i] = (String)tableModel.getValue("SPName");
		pkgInfo[i*4] = tableModel.getValue("SPName");
		pkgInfo[i*4+1] = null;
		pkgInfo[i*4+2] = tableModel.getValue("Text2");
		pkgInfo[i*4+3] = tableModel.getValue("Text3");

	    	logger.finer("[PL] selected pkg: "+allocation[i]);
	}
	thePageModel.setValue("pkgNames", allocation);
	thePageModel.setValue("pkgInfos", pkgInfo);
    }

    /**
     * Refills the service package table model from the data held in the page model.
     */
    private void loadSPList() {

	NewOrganizationServicePackagesTableModel actionTableModel = 
	    (NewOrganizationServicePackagesTableModel)	
	    thePageModel.getModel("SPListActionTable");
	    
	actionTableModel.loadState(thePageModel);
    }

    /**
     * For each quantity row, this finds the package with the same name in pkgInfos, ignoring case,
     * and writes the quantity into that package's slot. It relies on pkgInfos having been stored
     * when page 4 was left.
     */
    private boolean saveSPQuantList(RequestContext reqCtx) {

	String[] allocs = null;
	ServicePackagesTable2Model tableModel = (ServicePackagesTable2Model)thePageModel.getModel("SPSelectedListActionTable");
	int n = tableModel.getNumRows();
	logger.finer("[PL] quantity table row number: "+n);
	if(n==0) return false;

	Object[] pkgInfos = (Object[]) thePageModel.getValue("pkgInfos");
	// The number of packages; for example, 8 slots give 2 packages.
	int m = pkgInfos.length/4;

	logger.finer("[PL] pkgInfos count: "+m);
	if(m!=n) {
		// A count mismatch is only logged; rows are still matched by name.
		logger.finer("[PL] packages number inconsistency beetwen tables...");
	}
	
	// Store each row's quantity in the slot of the package with the same name.
	for(int i=0;i<n;i++) {
		tableModel.setRowIndex(i);
		String name = (String)tableModel.getValue("QText1");
		int j = 0;
		for(;j<m;j++) {
			// The first matching name wins if names repeat.
			if(name.equalsIgnoreCase((String)pkgInfos[j*4]))
				break;
		}
		// j equal to m means no package matched, and the row's quantity is dropped.
		if(j<m)
			pkgInfos[j*4+1] = tableModel.getValue("QTextField");
	}

	thePageModel.setValue("pkgInfos", pkgInfos);

	return true;
    }

    /**
     * Refills the summary table model from the page model.
     */
    private void loadSPSummaryList() {
    	NewOrgSPViewListTableModel spViewModel = (NewOrgSPViewListTableModel) thePageModel.getModel("SPViewListActionTable");
	spViewModel.loadState(thePageModel);
    }

    /**
     * Refills the quantity table model from the page model.
     */
    private void loadSPQuantList() {
	NewOrgSPQuantityTableModel spQuantModel = (NewOrgSPQuantityTableModel) thePageModel.getModel("SPSelectedListActionTable");
	spQuantModel.loadState(thePageModel);
    }

    /**
     * Clears the service package table's state held in the page model.
     */
    private void clearSPList() {
	NewOrganizationServicePackagesTableModel actionTableModel = (NewOrganizationServicePackagesTableModel) thePageModel.getModel("SPListActionTable");
	actionTableModel.clearState(thePageModel);
    }

    public String getResultsPageId(String pageId) {
	return null;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so this can be called
     * inside field initializers.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
