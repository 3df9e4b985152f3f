/*
 * Runs a three-page allocate wizard whose page ids "1", "2" and "3" map to array index id minus 1,
 * called the step. Pages are shown in the order 1, 3, 2, with "2" as the finish page. All pages
 * share one WizardPageModel, found through a request parameter and switched into its wizard
 * context; done switches it back to the default context. nextStep validates each page through
 * PageSave.saveStep. On page 1 it also reads the "Options" value into skip, and getNextPageId then
 * jumps from page 1 straight to the finish page.
 */
package com.sun.comm.da.view.servicepackage.allocate;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.PackagesAllocatePage1ViewBean;
import com.sun.comm.da.view.PackagesAllocatePage2ViewBean;
import com.sun.comm.da.view.PackagesAllocateSubPageViewBean;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.Map;
import java.util.logging.Logger;

/**
 * service packages allocate wizard implementation.
 * - defines the steps 
 * - maintains the wizard context 
 */
public class WizardImplementation 
        implements WizardInterface, WizardInterfaceExt {
        
    final String name = "PackagesAllocateWizardImplementation";
    final String title = "servicepackages.allocatewizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";
    final String firstPageId = "1";
    final String lastPageId = "2";
    /**
     * The finish page is "2", the same as lastPageId, even though it is reached after sub page
     * "3".
     */
    final String finishPageId = "2";
    final String substepId = "3";

    /**
     * stepInstruction, stepText, stepHelp and cancelmsg are indexed by step, so index 2 belongs to
     * sub page "3".
     */
    final String [] stepInstruction = {
        "servicepackages.allocatewizard.page1.instruction",
        "servicepackages.allocatewizard.page2.instruction",
        "servicepackages.allocatewizard.subpage.instruction"     
    };
    final String [] stepText = {
        "servicepackages.allocatewizard.step1.text", 
        "servicepackages.allocatewizard.step2.text",
        "servicepackages.allocatewizard.substep.text"
    };
    // Step help text for help tab.
    final String [][] stepHelp = {
        {"servicepackages.allocatewizard.step1.help" },
        {"servicepackages.allocatewizard.step2.help" },
        {"servicepackages.allocatewizard.substep.help" }
    };
    final String [] cancelmsg = {
        "servicepackages.allocatewizard.step1.canceltxt", 
        "servicepackages.allocatewizard.step2.canceltxt", 
        "servicepackages.allocatewizard.substep.canceltxt"
    }; 
    /**
     * Every step has a null placeholder, so getPlaceholderText returns null for all valid pages.
     */
    final String [] placeHolders = {
        null, null, null
    };
    
    /**
     * Indexed by page id minus 1: page "1" lists sub page then finish, the finish page has none,
     * and sub page "3" lists only the finish page.
     */
    final String [][] futurePages = {
      { substepId, finishPageId }, null, { finishPageId }
    };

    /**
     * Mirrors futurePages with step text keys, so page "1" lists the sub step text before the step
     * 2 text.
     */
    final String [][] futureSteps = {
      { stepText[2], stepText[1] }, null, { stepText[1] }
    };

     /**
      * The display order is page 1, sub page 3, page 2. pageIdToStepSequenceIndex gives each
      * page's position in it: page "2" is at 2 and page "3" at 1.
      */
     private int[] stepSequence = {1,3,2};
     private int[] pageIdToStepSequenceIndex = {0, 2, 1};
     /**
      * Indexed by step: page "1" leads to "3", page "2" to none, and page "3" to "2".
      */
     private String [] stepToNextPageId = {
       substepId, null, finishPageId 
     };

    /**
     * Set false by the request constructor. While false, the finish page has no next page and
     * placeholder text is looked up normally.
     */
    private boolean showResultsPage;

    // set when the first page's option skips the sub page
    private boolean skip = false;

    // view bean classes, indexed by step
    final Class[] pageClass = {
      PackagesAllocatePage1ViewBean.class,
      PackagesAllocatePage2ViewBean.class,
      PackagesAllocateSubPageViewBean.class
    };

    private static Logger logger =  
        DALogger.getLogger("da.organizations");
 
    /**
     * These fields refer to the same arrays as the definitions above, not copies, and the page
     * lookups go through them.
     */
    private String [][] wizFuturePages = futurePages;
    private String [][] wizFutureSteps = futureSteps;
    private int[] wizStepSequence = stepSequence;
    private int[] wizPageIdToStepSequenceIndex = pageIdToStepSequenceIndex;
    private String [] wizStepToNextPageId = stepToNextPageId;
    /**
     * Set only by the constructor that takes a RequestContext; the no-argument constructor leaves
     * it null.
     */
    private WizardPageModel thePageModel;

    public WizardImplementation() {
    }

    /**
     * Returns the first value of the named request parameter, or null when the parameter is
     * absent.
     */
    private String getParameter(String name, RequestContext requestContext) {
        Map parameterMap = requestContext.getRequest().getParameterMap();
        String[] values = (String[])parameterMap.get(name);
        return (values == null) ? null : values[0];
    }

    private void getWizardPageModel(RequestContext requestContext) {
        String modelInstanceName = 
            getParameter("PkgsAllocatePageModel", requestContext);
        ModelManager mm = requestContext.getModelManager();
        // The model instance name comes from the "PkgsAllocatePageModel" request parameter.
        thePageModel =
            (WizardPageModel)mm.getModel(WizardPageModel.class,
                                 modelInstanceName, true, true);
        // the packages chosen on the list page, in the default context, go with the wizard
        Object aPkgNames = thePageModel.getValue("pkgNames");
        thePageModel.selectWizardContext();
        thePageModel.setValue("pkgNames", aPkgNames);
    }

    private boolean validate(WizardEvent wizardEvent) {
        // Each wizard page view must implement PageSave. A non-null message from saveStep marks
        // the step as failed, with severity 0 and that message.
        PageSave page = (PageSave)wizardEvent.getView();
        String errMsg = page.saveStep();
        if( errMsg != null ) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(errMsg);
            return false;          
        } 
        return true;
    }
 
    public static WizardInterface  create(RequestContext requestContext){
        WizardImplementation wiz = new WizardImplementation(requestContext);
        return wiz;
    }
 
    public WizardImplementation(RequestContext requestContext) {
        getWizardPageModel(requestContext);
        showResultsPage = false;
    }

    public String getPageName(String pageId) {
        return null;
    }

    public Model getPageModel( String pageId ) {
        return thePageModel;
    }

    public Class getPageClass( String pageId )  {
        System.out.println("* * * * * getting page class for page " + 
            pageId + "  : " + skip);
        // For example, page "3" gives step 2, which is PackagesAllocateSubPageViewBean.
        return pageClass[pageIdToStep(pageId)];
    }

    public String getFirstPageId() {
        return firstPageId;
    }

    /**
     * Page "1" goes to "3", or to "2" when skip is set, because step 0 is moved up to step 2. Page
     * "3" goes to "2". The finish page "2" returns null while showResultsPage is false.
     */
    public String getNextPageId( String pageId ) {
     
        if (isFinishPageId(pageId) && !showResultsPage) {
            return null;
        }
        int step = pageIdToStep(pageId);
        if (skip && (step == 0)) step += 2;
        System.out.println("* * * * * getNextPageId: " + pageId + "  : " + 
             skip + " = " + step);
        return wizStepToNextPageId[step];
    }

    public String getName() {
        return name;
    }
 
    public void setName( String name ) {
    }

    public boolean warnOnRevisitStep() {
        return true;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }
 
    public String getTitle() {
        return title;
    }
 
    public String getStepTitle(String pageId) {
        return stepText[pageIdToStep(pageId)];
    }
 
    public String[] getFuturePages(String currentPageId) {
        // The finish page returns null before parsing. Otherwise "1" gives index 0, {"3", "2"},
        // and "3" gives index 2, {"2"}.
        if (currentPageId.equals(finishPageId)) return null;
        int i = (Integer.parseInt(currentPageId)); 
        return wizFuturePages[i-1];
    }
 
    public String[] getFutureSteps(String currentPageId) {
        if (currentPageId.equals(finishPageId)) return null;
        int i = Integer.parseInt(currentPageId);
        return wizFutureSteps[i-1];
    }
 
    /**
     * A bad or out-of-range page id is caught and printed, and the method returns null; an empty
     * instruction key is also returned as null.
     */
    public String getStepInstruction(String pageId){
        String s = null;
        try {
            s = stepInstruction[pageIdToStep(pageId)];
            if( s.length() == 0 ) {
                s = null;
            }
        } catch(Exception e) {
            dumpexception(e);
        }
        return s;
    }
 
    public String getStepText(String pageId) {
        return stepText[pageIdToStep(pageId)];
    }
 
    public String[] getStepHelp(String pageId) {
        String[] s = null;
        try {
            s = stepHelp[pageIdToStep(pageId)];
        } catch(Exception e) {
            dumpexception(e);
        }
        return s;
    }
 
    public boolean isFinishPageId( String pageId ) {
        return (pageId.equals(finishPageId));
    }

    public boolean hasPreviousPageId(String pageId) {
        // Only page "1" shares the first page's step, so every other page reports a previous page.
        return (pageIdToStep(getFirstPageId()) != pageIdToStep(pageId));
    } 

    public boolean done(String wizardName) {
        // Undoes the selectWizardContext done at construction, so the list page sees its default
        // context again.
        thePageModel.selectDefaultContext();
        return true;
    }

    public boolean nextStep(WizardEvent wizardEvent) {
        boolean result = validate(wizardEvent);
        
        // A failed save stops here, and skip is not changed.
        if (!result) return result;
        String pageId = wizardEvent.getPageId();
        if (!pageId.equals(getFirstPageId())) 
            return result;
            
        
        // Only on the first page does the "Options" value choose the route: "option2" sets skip,
        // and any other value clears it, so a revisit can change the route.
        String option = (String)thePageModel.
            getValue("Options");
        skip = option.equals("option2");
            
        return result;
    }
    
    public boolean previousStep(WizardEvent wizardEvent) {
        // Going back is refused only from the first page.
        return (!wizardEvent.getPageId().equals(getFirstPageId()));
    }
    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }
    public boolean finishStep(WizardEvent wizardEvent) {
        // Wizard data is cleared only after the last page saves without error; a failed save keeps
        // it for correction.
        boolean result = validate(wizardEvent);
        if (!result) return result;
        thePageModel.clearWizardData();
        return true;
    }
    public boolean cancelStep(WizardEvent wizardEvent){
        // Cancel clears the wizard data without validating the page.
        thePageModel.clearWizardData();
        return true;
    }
    public void closeStep(WizardEvent wizardEvent){
    }
    public String getCancelPrompt(String pageId) {
        String s = cancelmsg[pageIdToStep(pageId)];
        return s;
    }
    public boolean isSubstep(String pageId) {
        return false;
    }
    public String getPlaceholderText(String pageId) {
        // When a results page is shown there is no placeholder; otherwise the step's entry is
        // used, and a bad id is printed and gives null.
        if (showResultsPage) return null;  
        String s = null;
        try {
            s = placeHolders[pageIdToStep(pageId)];
        } catch(Exception e){
            dumpexception(e);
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
    public boolean canBeStepLink( String pageId ) {
        return true;
    }
	public String getRevisitStepPrompt() {
		return null;
	}

    /**
     * The inverse of pageIdToStep: step 2 gives "3".
     */
    private String stepToPageId(int step) {
        return Integer.toString(step+1);
    }

    private int pageIdToStep(String pageId) {
        // A non-numeric page id throws NumberFormatException here; getStepInstruction, getStepHelp
        // and getPlaceholderText catch it.
        return  Integer.parseInt(pageId)-1;
    }

    public String toString() {
        return name;
     }       

    private void dumpexception( Exception e ) { 
        System.out.println(CCDebug.getClassMethod(1) + " : " + e.getMessage());
    }

    private boolean isTrue(String tOrf) {
        // Null gives false, and "TRUE" or "true" in any case gives true.
        if (tOrf == null) return false;
        return tOrf.equalsIgnoreCase("true");  
    }
    
    public String getResultsPageId(String pageId) {
        return null;
    }
}
