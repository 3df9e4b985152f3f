/*
 * Runs the two-page wizard that creates a new calendar resource. String page IDs "1" and "2"
 * become step indexes by subtracting one, and that index selects from parallel arrays of page
 * classes, step text, instructions, help and cancel prompts. Construction finds the shared page
 * model named by a request parameter, switches it to its wizard context, and seeds the
 * organization name and mail domain options. Next and finish events run the current page's
 * saveStep through validate, and a non-null key stops the step. Finish and cancel clear the wizard
 * data, and done returns the model to its default context.
 */
package com.sun.comm.da.view.calendar.newcalendar;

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

public class NewCalendarResourceWizardImpl implements WizardInterface, WizardInterfaceExt
{
    final String name = "NewCalendarResourceWizardImpl";

    final String title = "newrsrc.wizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";

    // Page IDs are fixed, consecutive numbers starting at "1".

    // first page in the wizard
    final String firstPageId = "1";

    final String lastPageId = "2";

    /**
     * Page "2" is both the last and the finish page; isFinishPageId, getFuturePages and
     * getFutureSteps all compare against this value.
     */
    final String finishPageId = "2"; // Same as lastPageId

    // The following arrays are indexed by step (pageId - 1)
    // Map stepId to instruction string id
    final String stepInstruction[] = { "newrsrc.wizard.page1.instruction",
        "newrsrc.wizard.page2.instruction" };

    // Map stepId to text string id
    final String stepText[] = { "newrsrc.wizard.step1.text",
        "newrsrc.wizard.step2.text" };

    // Map stepId to help string id(s)
    final String stepHelp[][] = { { "newrsrc.wizard.step1.help" }, { "newrsrc.wizard.step2.help" } };

    // cancel prompts by step
    final String[] cancelmsg = { "", "" };

    // placehoders
    final String[] placeHolders = { null, null };

    /**
     * There is one row here and in futureSteps, for page "1" only. Page "2" never reaches these
     * arrays because the finish-page check returns null first.
     */
    final String[][] futurePages = {{"2"} /* following page 1 */};

    // Next set of steps
    final String[][] futureSteps = {
        {stepText[1]} /* following step 1 */
    };

    // Hold onto page model for quick access
    private NewCalendarResourceWizardPageModel thePageModel;

    private int[] stepSequence = { 1,2 };

    // Convert pageIds to stepSequenceIndex
    private int[] pageIdToStepSequenceIndex = { 0,1 };

    // Next page id for each step
    private String[] stepToNextPageId = { 
        "2",null
    };

    /**
     * While false, getNextPageId returns null on the finish page so no results page follows, and
     * getPlaceholderText reads placeHolders.
     */
    private boolean showResultsPage;

    private static Logger logger =
            DALogger.getLogger("da.resources");


    /**
     * Indexed by step, so getPageClass("1") gives the entry page and getPageClass("2") gives the
     * summary page, which performs the insert.
     */
    final Class[] pageClass = {
        NewCalendarResourcePage1ViewBean.class,
        NewCalendarResourceSummaryPageViewBean.class,
    };

    /**
     * Returns only the first value of a multi-valued parameter, or null when the parameter is
     * absent.
     */
    private String getParameter(String name, RequestContext requestContext)
    {
        Map parameterMap = requestContext.getRequest().getParameterMap();
        String[] values = (String[]) parameterMap.get(name);
        return values == null ? null : values[0];
    }

    private void getWizardPageModel(RequestContext requestContext)
    {
        String modelInstanceName = getParameter(
            "NewCalendarResourceWizardPageModelName",
            requestContext
        );
        ModelManager mm = requestContext.getModelManager();
        // The instance name comes from the request, so every wizard built from requests carrying
        // the same name works on the model instance the pages read and write.
        thePageModel = (NewCalendarResourceWizardPageModel)mm.getModel(
                        NewCalendarResourceWizardPageModel.class,
                        modelInstanceName, true, true);

        String orgName = getParameter("CURRENT_ORGANIZATION", requestContext);
        logger.fine("VIG:org name=" + orgName);

        // Set the right values in a context top level values are default values
        // Context contains wizard specific values
        thePageModel.selectWizardContext();
        // This runs after selectWizardContext, so the name is stored among the wizard-specific
        // values. The summary page's saveStep refuses to insert when this value is null, which
        // happens when CURRENT_ORGANIZATION is missing from the request.
        thePageModel.setValue("organization_name", orgName);
        // Get list of domains from orgName
        thePageModel.setOptions("MaildomainValue",
                thePageModel.getDomainsOptionList());

    }

    /**
     * Both page classes implement PageSave, so the cast holds for this wizard's pages. A returned
     * key becomes the event's error message with severity 0, and returning false keeps the wizard
     * on the current page.
     */
    private boolean validate(WizardEvent wizardEvent)
    {
      PageSave page = (PageSave)wizardEvent.getView();
      String errMsg = page.saveStep();
      if (errMsg != null) {
          wizardEvent.setSeverity(0);
          wizardEvent.setErrorMessage(errMsg);
          return false;
      }
        return true;
  }

    public static WizardInterface create(RequestContext requestContext)
    {
        NewCalendarResourceWizardImpl wiz = new NewCalendarResourceWizardImpl(requestContext);
        return wiz;
    }

    /**
     * The page model is bound when the wizard is built, so getPageModel returns the same instance
     * for every page ID.
     */
    public NewCalendarResourceWizardImpl(RequestContext requestContext)
    {
        getWizardPageModel(requestContext);
        showResultsPage = false;
    }

    //--"WizardInterface"--------------------------------------------------------
    public String getPageName(String pageId)
    {
        return null;
    }

    public Model getPageModel(String pageId)
    {
        return thePageModel;
    }

    public Class getPageClass(String pageId)
    {
        return pageClass[pageIdToStep(pageId)];
    }

    public String getFirstPageId()
    {
        return firstPageId;
    }

    public String getNextPageId(String pageId)
    {
    /*
     * If the current page is the finishpage, and not configured for showing the
     * finish page then return null
     */
        if (isFinishPageId(pageId) && !showResultsPage)
            return null;
        // For page "1", the step is 0 and the next page is "2". The finish page has already
        // returned null when no results page is shown.
        int step = pageIdToStep(pageId);
       
        return stepToNextPageId[step];
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
    }

    public boolean warnOnRevisitStep()
    {
        return true;
    }

    public String getResourceBundle()
    {
        return resourceBundle;
    }


    //------------------------------------------------------------------------
    //
    //  "WizardRenderer"
    //
    //------------------------------------------------------------------------
    public String getTitle()
    {
        return title;
    }

    public String getStepTitle(String pageId)
    {
      return stepText[pageIdToStep(pageId)];
    }

    public String[] getFuturePages(String currentPageId)
    {
        if (currentPageId.equals(finishPageId))
            return null;
        // For example, "1" parses to 1 and selects futurePages[0], which is {"2"}.
        int i = Integer.parseInt(currentPageId);
        return futurePages[i-1];
    }

    public String[] getFutureSteps(String currentPageId)
    {
        if (currentPageId.equals(finishPageId))
            return null;
        int i = Integer.parseInt(currentPageId);
        return futureSteps[i-1];
    }

    public String getStepInstruction(String pageId)
    {
        String s = null;
        try {
            // Empty instructions are turned into null. A non-numeric or out-of-range ID is caught
            // and printed, and null is returned; getStepText, getStepTitle and getCancelPrompt do
            // not catch, so the same IDs throw from them.
            s = stepInstruction[pageIdToStep(pageId)];
            if (s.length() == 0) s = null;
            } catch(Exception e) {
                dumpexception(e);
            }
            return s;
    }

    public String getStepText(String pageId)
    {
        return stepText[pageIdToStep(pageId)];
    }

    public String[] getStepHelp(String pageId)
    {
        String[] s = null;
        try {
            s = stepHelp[pageIdToStep(pageId)];
        } catch(Exception e) {
            dumpexception(e);
        }
        return s;
    }

    public boolean isFinishPageId(String pageId)
    {
        return pageId.equals(finishPageId);
    }

    public boolean hasPreviousPageId(String pageId)
    {
        // Compares step indexes, so only page "1" reports no previous page.
        return pageIdToStep(getFirstPageId()) != pageIdToStep(pageId);
    }

    public boolean done(String wizardName)
    {
        // Undoes the selectWizardContext call made during construction, so later readers of the
        // model see its default values again.
        thePageModel.selectDefaultContext(); // Reset the context of model
        return true; // inform to reset wizard info
    }

    public boolean nextStep(WizardEvent wizardEvent)
    {
    // Validate the page associated withEvent
        boolean result = validate(wizardEvent); // Validate the page
        // Whether validation passed or failed, its result is what the method returns.
        if (!result)
            return result;

        return result;
    }

    public boolean previousStep(WizardEvent wizardEvent)
    {
    // If on first page, return false
        return (!wizardEvent.getPageId().equals(getFirstPageId()));
    }

    public boolean gotoStep(WizardEvent wizardEvent)
    {
        return true;
    }

    public boolean finishStep(WizardEvent wizardEvent)
    {
        // On page "2", saveStep performs the resource insert. The wizard data is cleared only
        // after that succeeds, so a failed insert keeps the entered values for the redisplayed
        // page.
        boolean result = validate(wizardEvent);
        if (!result)
            return result;

        thePageModel.clearWizardData();
        return true;
    }

    public boolean cancelStep(WizardEvent wizardEvent)
    {
        // Cancel skips validation and discards the values entered so far.
        thePageModel.clearWizardData();
        return true;
    }

    public void closeStep(WizardEvent wizardEvent)
    {
    }

    public String getCancelPrompt(String pageId)
    {
        // Both entries are empty strings and are returned unchanged, unlike getStepInstruction,
        // which maps empty text to null.
        String s = cancelmsg[pageIdToStep(pageId)];
        return s;
    }

    public boolean isSubstep(String pageId)
    {
        return false;
    }

    public String getPlaceholderText(String pageId)
    {
        if (showResultsPage)
            return null;

        String s = null;
        try {
            s = placeHolders[pageIdToStep(pageId)];
        } catch(Exception e) {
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


    //------------------------------------------------------------------------
    //
    //  Other Stuff
    //
    //------------------------------------------------------------------------
    public boolean isRerunnable() {
        return true;
    }

    public boolean canBeStepLink(String pageId) {
        return true;
    }

    public String getRevisitStepPrompt() {
        return null;
    }

    private String stepToPageId(int step)
    {
        // This is the inverse of pageIdToStep: step 0 gives "1".
        return Integer.toString(step + 1);
    }

    private int pageIdToStep(String pageId)
    {
        // For example, "2" gives 1. A non-numeric ID throws NumberFormatException.
        return Integer.parseInt(pageId) - 1;
    }

    public String toString()
    {
        return name;
    }

    private void dumpexception(Exception e)
    {
        System.out.println(CCDebug.getClassMethod(1) + " : " + e.getMessage());
    }

    private boolean isTrue(String tOrf)
    {
        // A null value counts as false, and the comparison ignores case, so "TRUE" counts as true.
        return tOrf == null ? false : tOrf.equalsIgnoreCase("true");
    }

    public String getResultsPageId(String pageId) {
        return null;
    }
}
