package com.sun.comm.da.view.organization.servicepackages;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Two-page wizard for allocating service packages to organizations. Page ids are the strings "1"
 * and "2", and page 2 is also the finish page.
 */
public class WizardImplementation implements WizardInterface, WizardInterfaceExt {

    // ----------------------------------------------------------------------
    // Quasi-CONSTANTS

    final String name = "OrgPackagesWizardImplementation";
    final String title = "orgpackages.wizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";

    // 1-based page ids
    final String firstPageId = "1";
    final String lastPageId = "2";
    final String finishPageId = "2";
    
    // Per-step variables
    
    // step instruction - text to indicate user of instruction on the step
    final String[] stepInstruction = {
        "orgpackages.wizard.page1.instruction",
        "orgpackages.wizard.page2.instruction"
    };

    // Text to display in the left hand green area 
    final String[] stepText = {
        "orgpackages.wizard.step1.text",
        "orgpackages.wizard.step2.text",
    };

    // First element in each is the html help file, for launch button.
    final String[][] stepHelp = { {"orgpackages.wizard.step1.help"},
                                  {"orgpackages.wizard.step2.help"}
                                  };

    // Message to show in Alert when user Cancels out. Arrgh, it can't
    // be html, sigh.
    final String[] cancelmsg = {
        "orgpackages.wizard.step1.canceltxt",
        "orgpackages.wizard.step2.canceltxt"
    };

    /**
     * One slot per page. Null means no placeholder text.
     */
    final String[] placeHolders = { null, null }; 

       
    // for each page (0-based):
    // needed for wizard iteration in futurePages/Steps
    // mapping from pageId (1-based) to 0-based array
    final String[][] futurePages =  {
            { "2" }
    };

    /**
     * Only page 1 has an entry. Lookups for the finish page return null before this array is
     * indexed.
     */
    final String[][] futureSteps =  {
        { stepText[1] }
    };

    //
    // End CONSTANTS
    // ----------------------------------------------------------------------
    
    private static Logger logger = DALogger.getLogger("da.organizations");    
    
    private WizardPageModel thePageModel;
    
    // for each page (0-based):
    final Class[] pageClass = {
        ((page1ViewBeanClass != null) ? page1ViewBeanClass : (page1ViewBeanClass = loadClass("com.sun.comm.da.view.OrgPackagesPage1ViewBean"))),
        ((page2ViewBeanClass != null) ? page2ViewBeanClass : (page2ViewBeanClass = loadClass("com.sun.comm.da.view.OrgPackagesPage2ViewBean"))),
    };

    /**
     * Per-page arrays in this class are indexed by the page id minus one, e.g. page "2" maps to
     * index 1.
     */
    private int stepSequence[] = { 1, 2 };

    // mapping from pageId (1-based) to 0-based array
    private int pageIdToStepSequenceIndex[] = { 0, 1 };

    // for each step (1-based): returns pageId
     private String stepToNextPageId[] = { "2", null };

    // option to show results 
    private boolean showResultsPage;

    public WizardImplementation() {
    }
    
    /**
     * Returns only the first value when a parameter repeats, or null when it is absent.
     */
    private String getParameter(String paramName, RequestContext rc) {
        HttpServletRequest req = rc.getRequest();
        Map params = req.getParameterMap();
        String[] vals = (String[])params.get(paramName);

        return ((vals == null) ? null : vals[0]);    
    }
    
    private void getWizardPageModel(RequestContext rc) {
        // The request parameter's value is used as the instance name of the page model, so the
        // same value returns the same shared model.
        String pageId = getParameter("OrgPackagesPageModel", rc);
        ModelManager mm = rc.getModelManager();
        thePageModel = (WizardPageModel)mm.getModel(((wizardPageModelClass != null) ? wizardPageModelClass : (wizardPageModelClass = loadClass("com.sun.comm.da.view.organization.servicepackages.WizardPageModel"))), pageId, true, true);
        // Switches the model to the wizard context, so values entered on the pages are kept apart
        // from the default context until done().
        thePageModel.selectWizardContext();
    }

    /**
     * saveStep returns null on success. Any message blocks the move and is shown as an error with
     * severity 0.
     */
    private boolean validate(WizardEvent wizardEvent) {
        PageSave page = (PageSave)wizardEvent.getView();        
 
        String errMsg = page.saveStep();
        
        
        if (errMsg != null) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(errMsg);
            return false;
        }
        return true;
    }
    
    // ----------------------------------------------------------------------
    // Wizard entry point
    static public WizardInterface create(RequestContext rc) {
        // Read query string, create a page model, set it in context
        // query string give me pageId, map to a model instance name
        // create page model
        WizardImplementation wiz = new WizardImplementation(rc);
        return wiz;
    }
    
    public WizardImplementation(RequestContext rc) {
        getWizardPageModel(rc);
        showResultsPage = false; // default: no results page
    }
    
    // ======================================================================
    // WizardInterface methods

    // page 1-based
    public String getPageName(String pageId) {
        return null;
    }

    // page 1-based
    public Model getPageModel(String pageId) {
        return thePageModel;
    }

    // page 1-based
    public Class getPageClass(String pageId) {
        // A non-numeric page id throws NumberFormatException here. The getters that catch
        // exceptions log it and return null instead.
        return pageClass[pageIdToStep(pageId)];
    }

    // page 1-based
    public String getFirstPageId() {
        return firstPageId;
    }

    public String getNextPageId(String pageId) {
        // Without a results page, the finish page has no next page. Otherwise the next id comes
        // from stepToNextPageId, which is null for the last step.
        if (isFinishPageId(pageId) && !showResultsPage)
	    return null;
        else {
            int step = pageIdToStep(pageId);
            return (stepToNextPageId[step]);
	}
    }

    public String getName() {
        return name;
    }

    public void setName(String val) {
    }

    public boolean warnOnRevisitStep() {
        return true;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    // appears on top of window in green part.
    public String getTitle() {
        return title;
    }

    // text to show in list of wizard steps, on the green pane for a step
    // works for substeps too
    public String getStepTitle(String pageId) {
        return (stepText[pageIdToStep(pageId)]);
    }

    public String[] getFuturePages(String currentPageId) {
        if (currentPageId.equals(finishPageId))
	    return null;
        // Page ids are 1-based, so id "1" reads index 0.
        int i = Integer.parseInt(currentPageId); // convert
        return (futurePages[i-1]);
    }

    // return array of strings that should appear in left upper wizard pane

    public String[] getFutureSteps(String currentPageId) {
        if (currentPageId.equals(finishPageId))
	    return null;
        int i = Integer.parseInt(currentPageId); // convert
        return (futureSteps[i-1]);
    }

    // return text that should appear in top box
    public String getStepInstruction(String currentPageId) {
        String s = null;
        try {
            s = (stepInstruction[pageIdToStep(currentPageId)]);
            // An empty instruction string is returned as null.
            if (s.length() == 0)
                s = null;
        } catch (Exception e) {
            dumpexception(e);
        }
        return s;
    }

    // return text that should be used in wizard pane area
    public String getStepText(String currentPageId) {
        return (stepText[pageIdToStep(currentPageId)]);
    }

    // return full help filename
    public String[] getStepHelp(String currentPageId) {
        String[] s = null;
        try {
            s = (stepHelp[pageIdToStep(currentPageId)]);
        } catch (Exception e) {
            dumpexception(e);
        }
        return s;
    }

    // appears on top of window in green part.  let user go no further
    // take out Next button, put up Finish button, etc.
    public boolean isFinishPageId(String pageId) {
        return ( pageId.equals(finishPageId) );
    }

    // "Back" button hinges on this
    public boolean hasPreviousPageId(String pageId) {
        // Compares step indexes, so only page "1" has no Back button.
        return (pageIdToStep(getFirstPageId()) != pageIdToStep(pageId));
    }

    public boolean done(String id) {
        // Returns the model to the default context when the wizard ends.
        thePageModel.selectDefaultContext();
        return true;
    }
    
    // Forward Action
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean result = validate(wizardEvent);
        
        if (result != true)
            return result;
        
        return result;
    }

    // Back Action
    public boolean previousStep(WizardEvent wizardEvent) {
        // Refuses Back on the first page.
        if (wizardEvent.getPageId().equals(getFirstPageId()))
            return false;
        return true;
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    public boolean finishStep(WizardEvent wizardEvent) {
        boolean result = validate(wizardEvent);
        
        if (result != true)
            return result;

        // Wizard data is discarded only after the last page saves successfully. A failed save
        // keeps the entered values.
        thePageModel.clearWizardData();
        return true; 
    }
   
    public boolean cancelStep(WizardEvent wizardEvent) {
        // Cancel discards the entered values without saving.
        thePageModel.clearWizardData();
        return true;
    }    

    public void closeStep(WizardEvent event) {
	/* no action if user closes the window */
    }

    public String getCancelPrompt(String pageId) {
        String s = (cancelmsg[pageIdToStep(pageId)]);
        return s;
    }
    
    public boolean isSubstep(String pageId) {
        return false;
    }

    public String getPlaceholderText(String currentPageId) {
	// When a results page is shown, no placeholder text is returned.
	if (showResultsPage)
	    return null;
        String s = null;
        try {
            s = (placeHolders[pageIdToStep(currentPageId)]);
        } catch (Exception e) {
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

    public boolean canBeStepLink(String pageId) {
        return true;
    }

    public String getRevisitStepPrompt() {
        return null;
    }

 
    // ======================================================================
    //

    // convert from 1-based to 0-based
    private int pageIdToStep(String pageId) {
	// Throws NumberFormatException for a null or non-numeric id. Id "2" gives step 1.
	return Integer.parseInt(pageId) - 1;
    }

    public String toString() {
        return name;
    }

    private void dumpexception(Exception e) {
        logger.finer(CCDebug.getClassMethod(1) + " : " + e.getMessage());
    }

    
    // convert from 0-based step to 1-based page id
    private String stepToPageId(int step) {
        return (Integer.toString(step + 1));
    }

    private boolean isTrue(String tOrf) {
        return (tOrf == null) ? false : tOrf.equalsIgnoreCase("true");
    }

     /**
      * These hold classes cached on first use by the field initializers and getWizardPageModel.
      */
     static Class page1ViewBeanClass; 
     static Class page2ViewBeanClass; 
     static Class wizardPageModelClass; 

    static Class loadClass(String name) { 
        try { 
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) { 
            // A missing class surfaces as NoClassDefFoundError, so it is not a checked exception
            // for callers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

public String getResultsPageId(String pageId) {
return null;
}

}
