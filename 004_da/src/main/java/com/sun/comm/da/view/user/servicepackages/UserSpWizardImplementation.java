package com.sun.comm.da.view.user.servicepackages;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.util.Map;
import java.util.logging.Logger;

public class UserSpWizardImplementation
    implements WizardInterface ,WizardInterfaceExt {

    private static Logger logger =
            DALogger.getLogger("da.organizations");

    final String name = "UserSpWizardImplementation";
    final String title = "userpackages.wizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";
    
    private UserSpWizardPageModel thePageModel = null;
    private boolean showResultsPage; 
   
    private int _currentServiceType = -1;
    private boolean _isSharedOrg = true;
    
    //page ids are step numbers counted from 1
    private String  initFirstPageId = "1";
    private String  initLastPageId = "2";
    private String  initFinishPageId = "2";
    /**
     * Indexed by step (page id minus 1) and gives the id of the page that follows; the last entry
     * is null because the last page has no next page. Every per-type set keeps the same shape: n
     * page ids, n entries here, and n-1 rows in the FuturePages and FutureSteps arrays.
     */
    private String[]  initStepToNextPageId = {"2", null};
    
    private String mailFirstPageId = "1";
    private String mailLastPageId = "3";
    private String mailFinishPageId = "3";
    private String[]  mailStepToNextPageId = {"2", "3", null};
     
    private String calFirstPageId = "1";
    private String calLastPageId = "3";
    private String calFinishPageId = "3";
    private String[]  calStepToNextPageId = {"2", "3", null};
    
    private String bothFirstPageId = "1";
    private String bothLastPageId = "4";
    private String bothFinishPageId = "4";
    private String[]  bothStepToNextPageId = {"2", "3", "4", null};
    
    // Cancel messages for various pages.
    private String[] initCancelmsg = {
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt"
            };
            
    //place holders text for the pages. 
    private String[] initPlaceHolders = {
             null , 
             null
                     };
     
    // Help messages for various pages
    private String[][] initStepHelp = {
        { "userpackages.wizard.step1.help" }, 
        { "userpackages.wizard.step2.help" }
    };

    // Instructions for the pages of the wizard
    private String[] initStepInstruction = {
        "newuser.wizard.page3.instruction",
        "userpackages.wizard.page2.instruction"
      
    };

    // Step Titles in the Modal Dialog (left pane of the Wizard)
    private String[] initStepText = {
        "newuser.wizard.step3.text",
        "newuser.wizard.step5.text"
    };

    // Future page ids for the pages
    private String[][] initFuturePages = {
        { "2" }
    };

    // Future step titles for the pages
    private String[][] initFutureSteps = {
        { initStepText[1] }
    };

    // Pages' View Beans
    private Class[] initPageClass = {
        (page1ViewBeanClass != null) ? page1ViewBeanClass : (page1ViewBeanClass =
           loadClass("com.sun.comm.da.view.UserPackagesPage1ViewBean")),
         
        (page2ViewBeanClass != null) ? page2ViewBeanClass : (page2ViewBeanClass =
           loadClass("com.sun.comm.da.view.UserPackagesPage2ViewBean"))
    };
    
    //Values for mail
    String[] mailCancelmsg = {
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt"
    };
    
    String[] mailPlaceHolders = {
             null , 
             null ,
             null
    };
    
    String[][] mailStepHelp = {
            { "userpackages.wizard.step1.help" },
            { "userpackages.wizard.step11.help" },
            { "userpackages.wizard.step2.help" }
            
    };
    
    String[] mailStepInstruction = {
            "newuser.wizard.page3.instruction",
            "userpackages.wizard.page11.instruction", 
            "userpackages.wizard.page2.instructions"
    };
    
    
    String[] mailStepText = {
            "newuser.wizard.step3.text",
            "newuser.wizard.step31.text",
            "newuser.wizard.step5.text"
    };
    
    String[][] mailFuturePages = {
            { "2", "3" },
            { "3"}
    };
    
    
    String[][] mailFutureSteps = {
            { mailStepText[1], mailStepText[2] },
            { mailStepText[2] }
    };
    
    Class[] mailPageClass = {
	 (page1ViewBeanClass != null) ? page1ViewBeanClass : (page1ViewBeanClass =
                     loadClass("com.sun.comm.da.view.UserPackagesPage1ViewBean")),
                    (page11ViewBeanClass != null) ? page11ViewBeanClass : (page11ViewBeanClass =
                    loadClass("com.sun.comm.da.view.UserPackagesPage11ViewBean")),
                    (page2ViewBeanClass != null) ? page2ViewBeanClass : (page2ViewBeanClass =
                    loadClass("com.sun.comm.da.view.UserPackagesPage2ViewBean"))
    };
    
    
   //Values for calendar
    String[] calCancelmsg = {
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt"
    };
    //place holder text
    String[] calPlaceHolders = {
             null , 
             null,
             null
    };
     
    
    String[][] calStepHelp = {
            { "userpackages.wizard.step1.help" },
            { "userpackages.wizard.step12.help" },
            { "userpackages.wizard.step2.help" }
            
    };
    
    String[] calStepInstruction = {
            "newuser.wizard.page3.instruction",
            "userpackages.wizard.page12.instructions", 
            "userpackages.wizard.page2.instructions"
    };
    
    
    String[] calStepText = {
            "newuser.wizard.step3.text",
            "newuser.wizard.step32.text",
            "newuser.wizard.step5.text"
    };
    
    String[][] calFuturePages = {
            { "2", "3" },
            { "3"}
    };
    
    String[][] calFutureSteps = {
            { calStepText[1], calStepText[2] },
            { calStepText[2] }
    };
    
    Class[] calPageClass = {
               (page1ViewBeanClass != null) ? page1ViewBeanClass : (page1ViewBeanClass =
                   loadClass("com.sun.comm.da.view.UserPackagesPage1ViewBean")),
                   (page12ViewBeanClass != null) ? page12ViewBeanClass : (page12ViewBeanClass =
                  loadClass("com.sun.comm.da.view.UserPackagesPage12ViewBean")),
                  (page2ViewBeanClass != null) ? page2ViewBeanClass : (page2ViewBeanClass =
                  loadClass("com.sun.comm.da.view.UserPackagesPage2ViewBean"))
    };
    
    String[] bothCancelmsg = {
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt",
            "userpackages.wizard.step1.canceltxt"
    };
    
    String[] bothPlaceHolders = {
             null , 
             null,
             null,
             null
    };
     
    
    String[][] bothStepHelp = {
            { "userpackages.wizard.step1.help" },
            { "userpackages.wizard.step11.help" },
            { "userpackages.wizard.step12.help" },
            { "userpackages.wizard.step2.help" }
                   };
    
    String[] bothStepInstruction = {
            "newuser.wizard.page3.instruction",
            "userpackages.wizard.page11.instruction",
            "userpackages.wizard.page12.instructions",
            "userpackages.wizard.page2.instructions"
    };
    
    
    String[] bothStepText = {
            "newuser.wizard.step3.text",
            "newuser.wizard.step31.text",
            "newuser.wizard.step32.text",
            "newuser.wizard.step5.text"
    };
    
    String[][] bothFuturePages = {
            { "2", "3","4" },
            { "3", "4"},
            { "4"}
    };
    
    String[][] bothFutureSteps = {
            { bothStepText[1], bothStepText[2],bothStepText[3] },
            { bothStepText[2], bothStepText[3] },
            { bothStepText[3] }
    };
    
    Class[] bothPageClass = {
               (page1ViewBeanClass != null) ? page1ViewBeanClass : (page1ViewBeanClass =
                   loadClass("com.sun.comm.da.view.UserPackagesPage1ViewBean")),
                  (page11ViewBeanClass != null) ? page11ViewBeanClass : (page11ViewBeanClass =
                   loadClass("com.sun.comm.da.view.UserPackagesPage11ViewBean")),
                   (page12ViewBeanClass != null) ? page12ViewBeanClass : (page12ViewBeanClass =
                   loadClass("com.sun.comm.da.view.UserPackagesPage12ViewBean")),
                   (page2ViewBeanClass != null) ? page2ViewBeanClass : (page2ViewBeanClass =
                   loadClass("com.sun.comm.da.view.UserPackagesPage2ViewBean"))
    };

    // Arrays and page ids in use for the current service type
    private String[] _cancelmsg = initCancelmsg;
    /**
     * Fields are initialized in textual order, so each init array must be declared above these
     * assignments or the copy would be null. The same order rule holds for the FutureSteps arrays,
     * which read entries of the StepText array declared before them.
     */
    private String[] _placeHolders = initPlaceHolders;
    private String[][] _stepHelp = initStepHelp;
    private String[] _stepInstruction = initStepInstruction;
    private String[] _stepText = initStepText;

    private String[][] _futurePages = initFuturePages; 
    private String[][] _futureSteps = initFutureSteps;
    private Class[] _pageClass = initPageClass;
    private String _firstPageId = initFirstPageId;
    private String _lastPageId = initLastPageId;
    private String _finishPageId = initFinishPageId;
    private String[] _stepToNextPageId = initStepToNextPageId;
    
    /**
     * Shared by all instances and filled on first use by the PageClass array initializers, so each
     * view bean class is looked up once and reused.
     */
    static Class page1ViewBeanClass;
    static Class page2ViewBeanClass;
    static Class page11ViewBeanClass;
    static Class page12ViewBeanClass;

    /**
     * Leaves thePageModel null; create uses the RequestContext constructor, which loads the model.
     */
    public UserSpWizardImplementation() {
    };
     
    private String getParameter(String name, RequestContext requestContext) {
        Map parameterMap = requestContext.getRequest().getParameterMap();
        String[] values = (String[]) parameterMap.get(name);

        // Only the first value of a repeated parameter is used.
        return values == null ? null : values[0];
    }
    
    static Class userSpWizardPageModelClass;
    
      /**
     *  Retrieves the wizard page model from the model manager and
     *  selects its wizard context.
     */
    private void getWizardPageModel(RequestContext requestContext) {
                
                // identify model instance from the request
                String modelInstanceName =  getParameter("UserPackagesPageModel", requestContext);

                ModelManager mm = requestContext.getModelManager();
                // get the model, creating and storing it if not there
                thePageModel = (UserSpWizardPageModel)
                mm.getModel( (userSpWizardPageModelClass != null) ? userSpWizardPageModelClass :
                  (userSpWizardPageModelClass =
                    loadClass("com.sun.comm.da.view.user.servicepackages.UserSpWizardPageModel")),
                        modelInstanceName, true, true);

                // Model values read and written by the wizard pages go to the wizard context until
                // done selects the default context again.
                thePageModel.selectWizardContext();
    }
      
    
    /**
     *  Called for navigation buttons that require data validation (i.e. Next
     *  and Finish).
     *
     * @return <code>true</code> if the page was saved, <code>false</code>
     * if an error was reported
     */
    private boolean validate(WizardEvent wizardEvent) {
        
        // The current view must implement PageSave or the cast fails; saveStep returns null when
        // the step was stored and an error message otherwise.
        PageSave page = (PageSave)wizardEvent.getView();
        String errMsg = page.saveStep();

        if (errMsg != null) {
            // A failed save keeps the user on the page and shows the message.
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(errMsg);
            return false;
        }
        return true;
    }
      
     /**
      * Returns a wizard bound to the page model named in this request.
      */
     public static WizardInterface create(RequestContext requestContext) {
        UserSpWizardImplementation wiz = new UserSpWizardImplementation(requestContext);
        return wiz;
    }
      
     
     
  public UserSpWizardImplementation(RequestContext requestContext) {
        getWizardPageModel(requestContext);
        showResultsPage = false;
    }    
  
  
   /**
     *  Returns the name of the given page; always <code>null</code> here.
     *
     * @param pageId Page identifier string.
     * @return Page name.
     */

    public String getPageName(String pageId) {
        return null;
    }

     public Model getPageModel(String pageId) {
        return thePageModel;
    }
    
     /**
     *  Returns the Page view class for the given page ID.
     *
     * @param pageID Page identifier string.
     * @return The page view bean class to display.
     */

    public Class getPageClass(String pageId) {
        // Example for the mail set: page "2" is step 1, which is the UserPackagesPage11ViewBean
        // class.
        return _pageClass[pageIdToStep(pageId)];
    }
    
      /**
     *  Gets the wizard's first page identifier.
     *
     * @return Page identifier string.
     */

    public String getFirstPageId() {
        return _firstPageId;
    }
    
     /**
     *  Returns the next page identifier.
     *
     * @param pageId Current page identifier string.
     *
     * @return Next page identifier string,
     * or <code>null</code> if there is no next page.
     */

    public String getNextPageId(String pageId) {
        // The finish page has no next page unless a results page is shown; showResultsPage is set
        // false in the constructor and not changed in this class.
        if (isFinishPageId(pageId) && !showResultsPage) {
            return null;
        }
        
        // Example for the both set: page "3" is step 2, so the next id is bothStepToNextPageId[2],
        // which is "4".
        int step = pageIdToStep(pageId);

        return _stepToNextPageId[step];
    }
    
     /**
     *  Returns the wizard's name.
     *
     * @return The wizard's name.
     */

    public String getName() {
        return name;
    }
    
    public void setName(String name) {       
    }
    
    
     /**
     * @return <code>true</code>, the user is warned before revisiting
     * previous wizard steps
     */
    public boolean warnOnRevisitStep() {
        return true;
    }
    
     /**
     *  Returns the resource bundle to be used in the wizard.
     *
     * @return Resource bundle name.
     */

    public String getResourceBundle() {
        return resourceBundle;
    }

  
   /**
     *  Returns the title to be used on the wizard's pages.
     *
     * @return Wizard title.
     */

    public String getTitle() {
        return title;
    }
    
    /**
     *  Returns the title to be used on the step's about section.
     *
     * @param pageId Page identifer string.
     * @return Page title.
     */

    public String getStepTitle(String pageId) {
        return _stepText[pageIdToStep(pageId)];
    }
    
     /**
     *  Returns the next page ids from the given page.
     *
     * @param currentPageId Current page identifier string.
     * @return Next pids.
     */

    public String[] getFuturePages(String currentPageId) {
        // The last page has no row in the future arrays; without this check the index would run
        // one past the end. Example: in the both set, page "2" gives bothFuturePages[1], which is
        // {"3", "4"}.
        if (currentPageId.equals(_lastPageId)) {
            return null;
        }

        int i = Integer.parseInt(currentPageId);
        return _futurePages[i -1];
    }
    
    public String[] getFutureSteps(String currentPageId) {
        if (currentPageId.equals(_lastPageId)) {
            return null;
        }

        int i = Integer.parseInt(currentPageId);
        return _futureSteps[i -1];
    }
    
    /**
     *  Returns the instructions to be displayed for each step.
     *
     * @param pageId Page identifier string.
     * @return The instruction text for the step, or <code>null</code> if empty
     */
    
    public String getStepInstruction(String pageId) {
        String s = null;

        // Any failure, such as a non-numeric id, an id outside the current set or a null entry, is
        // logged at FINER and null is returned instead of the exception.
        try {
            s = _stepInstruction[pageIdToStep(pageId)];

            // An empty instruction is reported as null, the value that means no instruction text.
            if (s.length() == 0) {
                s = null;
            }
        } catch (Exception e) {
            dumpexception(e);
        }

        return s;
    }
    
    /**
     *  Returns the step title for the given pageId.
     *
     * @param pageId Page identifier string.
     * @return Step title.
     */
    public String getStepText(String pageId) {
        return _stepText[pageIdToStep(pageId)];
    }
    
    /**
     * Returns the help text for the current step.
     */    
    public String[] getStepHelp(String pageId) {
        
        String[] s = null;

        try {
            s = _stepHelp[pageIdToStep(pageId)];
        } catch (Exception e) {
            dumpexception(e);
        }

        return s;
    }
    
    /**
     *  Returns whether this page's ID is the last page's ID.
     *
     * @param pageId Current page identifier string.
     * @return <code>true</code> if current page ID is the wizard last page's
     * ID.
     */
    public boolean isFinishPageId(String pageId) {
        return pageId.equals(_finishPageId);
    }
      
      
    // *** WizardInterfaceExt methods ***

    public boolean hasPreviousPageId(String pageId) {
        // Compares step numbers rather than strings, so only the first page has no previous page.
        return (pageIdToStep(getFirstPageId()) != pageIdToStep(pageId));
    }

    public boolean done(String wizardName) {
        // Switches the model back from the wizard context chosen in getWizardPageModel.
        thePageModel.selectDefaultContext();
        return true;
    }

    public boolean previousStep(WizardEvent wizardEvent) {
        String aCurrentPageId = wizardEvent.getPageId();
        // Page 2 follows page 1 in every set, so leaving it backwards means the package choice on
        // page 1 may change; resetting here lets the next Next choose the page set again.
        if (aCurrentPageId.equals("2")) {
             reInitialize();
        }    
        // Going back from the first page is refused.
        return !aCurrentPageId.equals(getFirstPageId());
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    public boolean finishStep(WizardEvent wizardEvent) {
        // Wizard data is cleared only after the final step saved; on failure it is kept so the
        // user can correct the page and try again.
        boolean result = validate(wizardEvent);
        
        if (!result) {
            return result;
        }
        
        thePageModel.clearWizardData();
        return true;
    }

    public boolean cancelStep(WizardEvent wizardEvent) {
        // Cancelling drops all data entered in the wizard.
        thePageModel.clearWizardData();
        return true;
    }

    public void closeStep(WizardEvent wizardEvent) {
    }

    public String getCancelPrompt(String pageId) {
        // A non-numeric id or one outside the current set throws, unlike the instruction, help and
        // placeholder lookups, which log and return null.
        return _cancelmsg[pageIdToStep(pageId)];
    }
    

    // service types: 0 none, 1 mail, 2 calendar, 3 both
    public boolean isSubstep(String pageId) {
        // Pages between page 1 and the final page are substeps: page 2 for mail or calendar, pages
        // 2 and 3 for both. With no service type or an unknown one, no page is a substep.
        if (_currentServiceType == 0) 
          return false; 
        if (_currentServiceType == 1 || 
               _currentServiceType == 2) {
            return pageId.equals("2");
        } else if (_currentServiceType == 3) {
            return (pageId.equals("2") || pageId.equals("3"));
        }
        
        return false;
    }
    
    /** 
     * called for single page wizards. Returns text to be used to initialize 
     * any editable text components on the only page of the wizard. If values
     * returned for any step are of the format <propertyName> - <propertyValue>
     *  then a properties listing is generated with <propertyName> as the label 
     * for the text area control and <propertyValue> as the value for this 
     * control. If a propertyValue is specified as empty it is not included in 
     * the text area.
     *
     *  @param pageId ID of the page for which placeholder text is 
     *  required
     *  @return The placeholder text
     *
     */
    public String getPlaceholderText(String pageId) {
        // No placeholder text is given while a results page is shown.
        if (showResultsPage) {
            return null;
        }
        String s = null;
        try {
            s = _placeHolders[pageIdToStep(pageId)];
        } catch (Exception e) {
            dumpexception(e);
        }
        return s;
    }

     /**
     * called whenever a help link is clicked from the wizard
     *
     * @param wizardEvent The event that was fired from the wizard component
     */
    public boolean helpTab(WizardEvent wizardEvent) {
        return true;
    }

   /**
     * called whenever a step link is clicked from the wizard
     *
     * @param wizardEvent The event that was fired from the wizard component
     */
    public boolean stepTab(WizardEvent wizardEvent) {
        return true;
    }

    /**
     * @return <code>true</code>, the user is warned before rerunning
     * the wizard
     */
    public boolean warnOnRerunWizard() {
        return true;
    }
    
    /**
     * @return String The text to display instead of default when rerun wizard
     * warning is activated.
     * Return <code> null </code> to revert to default behaviour.
     */
    public String getRerunWizardPrompt() {
        return null;
    }
    
    /**
     * @return True if wizard can be rerun, false otherwise
     */
    public boolean isRerunnable() {
                return true;
    }
    public boolean canBeStepLink(String pageId) {
        return true;
    }

    /**
     * @return The text to display when revisiting a step, or
     * <code>null</code> for the default.
     */
    public String getRevisitStepPrompt() {
        return null;
    }
    
 
     /**
     *  Converts a step index to a page ID.
     *
     * @param step Step number.
     * @return Page identifier string.
     */

    private String stepToPageId(int step) {
        // Inverse of pageIdToStep: step 0 gives "1".
        return Integer.toString(step + 1);
    }

    /**
     *  Converts a page ID to a step index.
     *
     * @param pageId Current page identifier string.
     * @return Step index.
     */

    private int pageIdToStep(String pageId) {
        // Page ids are 1-based and steps are 0-based array indexes, so "1" is step 0; a null or
        // non-numeric id throws NumberFormatException.
        return Integer.parseInt(pageId) - 1;
    }

    public String toString() {
        return name;
    }

    private void dumpexception(Exception e) {
        // Logs the calling class and method with the exception message at FINER level.
        logger.finer(CCDebug.getClassMethod(1) + " : " + e.getMessage());
    }

    private boolean isTrue(String value) {
        // A missing value counts as false; the match ignores case.
        return ((value == null) ? false : value.equalsIgnoreCase("true"));
    }

    /**
     * Returns the pageId of the relevant result page to display. 
     * This implementation does not have any result page.
     *
     * @param pageId Current page id
     *
     * @return The resultPageId for this pageId.
     *
     */

    public String getResultsPageId(String pageId) {
        // This wizard has no results page for any step.
        return null;
    }
    
    public boolean nextStep(WizardEvent wizardEvent) {
        boolean result = validate(wizardEvent);
        
        if (!result) {
            return result;
        }
        // Called only after the page saved, so a failed page keeps the current page set.
        setArrays();
        return result;
        
    }
    protected void reInitialize() {
       
             _currentServiceType = -1;
             _cancelmsg = initCancelmsg;
             _placeHolders = initPlaceHolders;
             _stepHelp = initStepHelp;
             _stepInstruction = initStepInstruction;
             _stepText = initStepText;
             _futurePages = initFuturePages;
             _futureSteps = initFutureSteps;
             _pageClass = initPageClass;
             _firstPageId = initFirstPageId;
             _lastPageId = initLastPageId;
             _finishPageId = initFinishPageId;
             _stepToNextPageId = initStepToNextPageId;
    }
    
    protected void setArrays() {
        String[] aSpNamesArray = null;
        String aOrgType = null;
        DAOrganization aOrganization = null;

        // Only the first successful Next after the arrays were reset picks a service type; later
        // Next clicks keep the chosen set. reInitialize puts the value back to -1 when the user
        // returns from page 2 to page 1, so a changed package selection is read again. If the
        // returned type is not 1, 2 or 3, no case matches and the two-page init set stays in use,
        // but the type is no longer -1, so the selection is not read again until the next reset.
        if ( _currentServiceType != -1 ) return;
        
        // Reads the packages chosen on page 1, which validate has just saved into the model;
        // nextStep calls this only after that save succeeds.
        aSpNamesArray = DAGUIUtils.convertObjectArrayToString((Object[])
            thePageModel.getValue("selected_packages"));

        _currentServiceType = DAGUIUtils.setServiceType(aSpNamesArray,
                               _currentServiceType);

        switch (_currentServiceType) {
            case 1:
               //Configure arrays and Ids for mail
               _cancelmsg = mailCancelmsg;
               _placeHolders = mailPlaceHolders;
               _stepHelp = mailStepHelp;
               _stepInstruction = mailStepInstruction;
               _stepText = mailStepText;
               _futurePages = mailFuturePages;
               _futureSteps = mailFutureSteps;
               _pageClass = mailPageClass;
               _firstPageId = mailFirstPageId;
               _lastPageId = mailLastPageId;
               _finishPageId = mailFinishPageId;
               _stepToNextPageId = mailStepToNextPageId; 
               break;                
            case 2:
               //Configure arrays and Ids for cal
               _cancelmsg = calCancelmsg;
               _placeHolders = calPlaceHolders;
               _stepHelp = calStepHelp;
               _stepInstruction = calStepInstruction;
               _stepText = calStepText;
               _futurePages = calFuturePages;
               _futureSteps = calFutureSteps;
               _pageClass = calPageClass ;
               _firstPageId = calFirstPageId;
               _lastPageId = calLastPageId;
               _finishPageId = calFinishPageId;
               _stepToNextPageId = calStepToNextPageId; 
               break;
               
            case 3:
                      _cancelmsg = bothCancelmsg;
                      _placeHolders = bothPlaceHolders;
                      _stepHelp = bothStepHelp;
                      _stepInstruction = bothStepInstruction;
                      _stepText = bothStepText;
                      _futurePages = bothFuturePages;
                      _futureSteps = bothFutureSteps;
                      _pageClass = bothPageClass;
                      _firstPageId = bothFirstPageId;
                      _lastPageId = bothLastPageId;
                      _finishPageId = bothFinishPageId;
                      _stepToNextPageId = bothStepToNextPageId;
                      break;
        }
        
    }
    
     /**
      * Turns the checked ClassNotFoundException into an Error so the call can be used inside field
      * initializers, where a checked exception could not be thrown without every constructor
      * declaring it.
      */
     static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
