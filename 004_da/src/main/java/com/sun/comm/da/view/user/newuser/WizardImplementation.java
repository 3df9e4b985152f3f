/*
 * Runs a five-step new-user wizard in which step 3 can branch into service sub-pages "3.1", "3.2"
 * and so on, one for each distinct service type in the packages chosen there. The constructor
 * reads the service page list from configuration and loads each page object by class name. It
 * merges their XML sections into the wizard layout document and keeps one descriptor per page. The
 * navigation callbacks use these descriptors to pick page classes, step keys, future-step lists
 * and which layout sections are visible. Page 3's nextStep builds the ordered selection that the
 * sub-page lookups index by sub-page number, and each sub-page's nextStep stores its attribute map
 * in the shared page model.
 */
package com.sun.comm.da.view.user.newuser;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.ServiceInfoPage;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

/**
 * UserWizard Class to provide functionality of the UserWizard
 */
public class WizardImplementation
        implements WizardInterface,
        WizardInterfaceExt {

    /**
     * Returned by getName and toString; setName leaves it unchanged.
     */
    final String name = "WizardImplementation";
    final String title = "newuser.wizard.title";
    final String resourceBundle = "com.sun.comm.da.resources.Resources";
    final String firstPageId = "1";
    final String lastPageId = "5";

    // page that comes just before
    // the results page
    final String finishPageId = "5";
    /**
     * Indexed by step, which is the page id minus one; getStepInstruction turns an empty entry
     * into null.
     */
    final String[] stepInstruction = { // page instructions
        "newuser.wizard.page1.instruction",
        "newuser.wizard.page2.instruction",
        "newuser.wizard.page3.instruction",
        "newuser.wizard.page4.instruction",
        "newuser.wizard.summary.instruction"
    };

    final String[] stepText = { // step text
        "newuser.wizard.step1.text",
        "newuser.wizard.step2.text",
        "newuser.wizard.step3.text",
        "newuser.wizard.step4.text",
        "newuser.wizard.step5.text"
    };

    /**
     * Each step has a single help key; getStepHelp returns the inner array as is.
     */
    final String[][] stepHelp = { // step help
        {"newuser.wizard.step1.help"},
        {"newuser.wizard.step2.help"},
        {"newuser.wizard.step3.help"},
        {"newuser.wizard.step4.help"},
        {"newuser.wizard.step5.help"}
    };

    /**
     * getCancelPrompt returns the entry for the step, so every main page gets an empty prompt, as
     * sub-pages do.
     */
    final String[] cancelmsg = {"", "", "", "", "", ""};

    /**
     * getPlaceholderText returns the entry for the step, so no main page has placeholder text.
     */
    final String[] placeHolders = {
        null,
        null,
        null,
        null,
        null,
        null
    };

    /**
     * Indexed by main page number minus one, with rows for pages 1 to 4; page 5 is answered with
     * null before any lookup. Example: page "2" gives {"3","4","5"}. The page-3 row {"4","5"} also
     * ends every sub-page's future list.
     */
    final String[][] futurePages = { // future step ids
        {"2", "3", "4", "5"},
        {"3", "4", "5"},
        {"4", "5"},
        {"5"}
    };

    String[][] subFuturePages = null;   // this one is set below in constructor

    /**
     * Parallel to futurePages, row by row and with the same lengths, holding step text keys in
     * place of page ids.
     */
    final String[][] futureSteps = { // corresponding future step texts
        {stepText[1], stepText[2],
            stepText[3], stepText[4]},
        {stepText[2], stepText[3],
            stepText[4]},
        {stepText[3], stepText[4]},
        {stepText[4]}
    };

    String[][] subFutureSteps = null; // this one is set below in the constructor

    // end of page specific stuff
    public static final String END_PROPERTYSHEET_TAG = "</propertysheet>";
    public static final String USER_WIZARD_PREFIX = "newuser.wizard";
    /**
     * Main page after which the service sub-pages are inserted; a sub-page id is this number, a
     * dot and a 1-based index.
     */
    public static final String SERVICE_PKG_SELECTION_PAGE = "3";
    /**
     * Together with the selection page, gives the count of main pages after the sub-pages: 5 - 3 =
     * 2, which are pages "4" and "5".
     */
    public static final String TOTAL_MAIN_PAGES = "5";
    /**
     * Model key under which page 3 leaves the chosen DAServicePackage array.
     */
    public static final String SERVICE_PKG_OBJ_KEY = "selected_packages_objs";
    /**
     * Page class used for sub-pages whose descriptor is not flagged as a view bean.
     */
    public static final Class SERVICE_PAGE_CLASS =
            com.sun.comm.da.view.NewSubPage1ViewBean.class;

    /**
     * Model fetched at construction; it holds the layout document, section visibility, the
     * selected-service lists and the per-page attribute maps.
     */
    private WizardPageModel thePageModel;

    // access details
    private int[] stepSequence = {1, 2, 3, 4, 5};
    private int[] pageIdToStepSequenceIndex = {0, 1, 2, 3, 4};
    /**
     * Next page id indexed by step; the null for step 4 means page 5 has no next page.
     */
    private String[] stepToNextPageId = {"2", "3", "4", "5", null};
    /**
     * Only set to false, in the constructor; while false, page 5 has no next page and
     * getPlaceholderText consults placeHolders.
     */
    private boolean showResultsPage;

    /**
     * Distinct, lowercased selected service types in configured order. This stays null until page
     * 3's nextStep and is rebuilt there on every pass. Sub-page "3.k" maps to entry k-1.
     */
    private String[] selectedSvcTypes = null;
    private String[] selectedSubPages = null;
    private String[] selectedSubSteps = null;
    /**
     * Copies of the configured descriptors, one per selected type in the same order, with their
     * future lists rebuilt for this selection.
     */
    private SubPageData[] selectedSubPageData = null;
    /**
     * Captures the name attribute of the first section element in a page's XML.
     */
    final Pattern pagePat = Pattern.compile("<section\\s+name=\"([^\"]+)\"");
    private static Logger logger;

    static {
        logger = DALogger.getLogger("da.users");
    }
    final Class[] pageClass = { // page classes
        com.sun.comm.da.view.NewUserPage1ViewBean.class, // new user page1
        com.sun.comm.da.view.NewUserPage2ViewBean.class, // new user page2
        com.sun.comm.da.view.NewUserPage3ViewBean.class, // new user page3
        com.sun.comm.da.view.NewUserPage4ViewBean.class, // new user page4
        com.sun.comm.da.view.NewUserSummaryPageViewBean.class // new user summary page
    };
    /**
     * Configured number of service pages; it stays 0 when the count property is absent or not a
     * number.
     */
    private int totalSubPageCount = 0;
    private String[] subpageNames = null;
    private String[] subpageSvcTypes = null;

    /**
     * One descriptor per configured service page, in configuration order, built once in the
     * constructor.
     */
    SubPageData[] subpageData = null;

    /**
     * Constructor
     */
    public WizardImplementation(RequestContext requestContext) {

        // Must run before any navigation callback, since it fills thePageModel and the sub-page
        // descriptors.
        getWizardPageModel(requestContext);
        showResultsPage = false;
    }

    /**
     * Returns a new WizardInterface object for the given
     * RequestContext.
     * @param requestContext com.meltatra.jato.RequestContext
     * @return WizardInterface
     * @see WizardInterface
     */
    public static WizardInterface create(RequestContext requestContext) {
        WizardImplementation wiz = new WizardImplementation(requestContext);
        return wiz;
    }

    public String getPageName(String pageId) {
        return null;
    }

    public Model getPageModel(String pageId) {
        return thePageModel;
    }

    public String getFirstPageId() {
        // Hides all sub-page sections so that only main sections remain when the wizard starts.
        hideSubPages();
        return this.firstPageId;
    }

    public String getNextPageId(String pageId) {

        // Page 5 ends the wizard unless a results page is enabled.
        if (isFinishPageId(pageId) && !showResultsPage) {
            return null;
        }
        // Clears every sub-page section first, so that at most the single target section is shown
        // below.
        hideSubPages();
        String nextPageId = null;
        int sub_ind = -1;
        // Sub-pages are entered from page 3 only when at least one service type was selected;
        // otherwise control falls through to page 4.
        if (pageId.equals(this.getServiceSelectionPageNum() + "") &&
                selectedSvcTypes != null && selectedSvcTypes.length > 0) {
            nextPageId = pageId + ".1";
            sub_ind = 0;
        }

        // Example with two selected types: "3.1" gives "3.2", while "3.2" gives "4" because 2 >=
        // 2.
        if (isSubPage(pageId)) {
            int[] num = getIntPageNumbers(pageId);
            if (num[1] >= selectedSvcTypes.length) {
                num[0]++;
                return num[0] + "";
            }
            num[1]++;
            nextPageId = num[0] + "." + num[1];
            sub_ind = num[1] - 1;
        }
        if (nextPageId != null) {
            // For a sub-page target, main sections are hidden and only the configured section for
            // the selected type at sub_ind is shown.
            hideMainPages();
            int pd_ind = getPageDataIndexForService(selectedSvcTypes[sub_ind]);
            SubPageData sd = subpageData[pd_ind];
            if (sd == null) {
                logger.fine("Internal Error:invalid svc type:" +
                        selectedSvcTypes[sub_ind]);
            }
            thePageModel.setVisible(sd.pageName, true);
            return nextPageId;
        }

        // Main pages map directly, e.g. "2" is step 1, which gives "3".
        int step = pageIdToStep(pageId);
        return stepToNextPageId[step];
    }

    public Class getPageClass(String pageId) {
        // A sub-page's class comes from its selected descriptor's page object, or is
        // SERVICE_PAGE_CLASS when not flagged as a view bean; main and summary sections are hidden
        // first.
        if (isSubPage(pageId)) {
            int[] num = getIntPageNumbers(pageId);
            hideMainPages();
            hideSubSummaryPages();
            if (selectedSubPageData[num[1] - 1].isViewBean) {
                // With calendar as the only selection, the class comes from configured entry 1 and
                // not from the selected copy.
                if (isCalendarOnly()) {
                    return subpageData[1].infoObj.getClass();
                } else {
                    return selectedSubPageData[num[1] - 1].infoObj.getClass();

                }
            } else {
                return SERVICE_PAGE_CLASS;
            }
        } else {
            // Main pages hide every sub-page section, then index pageClass by step, e.g. "5" gives
            // the summary page class.
            hideSubPages();
            return pageClass[pageIdToStep(pageId)];
        }
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        // do nothing, we are hard code name for this implementation
    }

    public boolean warnOnRevisitStep() {
        return  true;
    }

    public String getResourceBundle() {
        return resourceBundle;
    }

    public String getTitle() {
        return title;
    }

    public String getStepTitle(String pageId) {
        // Sub-page keys come from the configured descriptor at the sub-page number minus one, with
        // keys built in the constructor, e.g. "newuser.wizard.step31.text" for "3.1".
        if (isSubPage(pageId)) {
            int[] num = getIntPageNumbers(pageId);
            int ind = num[1] - 1;
            if (isCalendarOnly()) {
                ind = 1; // calendar-only uses the second service page data
            }
            return subpageData[ind].stepText;
        }
        return stepText[pageIdToStep(pageId)];
    }

    public String getResultsPageId(String pageId) {
        return null;
    }

    public String[] getFuturePages(String currentPageId) {
        // The last page has no future pages.
        if (currentPageId.equals("5")) {
            return null;
        }

        // A sub-page returns the list built by populateSelectedSubPageData: the remaining
        // sub-pages, then "4" and "5". Main pages use the static table, so page 3 lists only
        // {"4","5"}.
        if (isSubPage(currentPageId)) {
            int[] num = getIntPageNumbers(currentPageId);
            return selectedSubPageData[num[1] - 1].futurePages;
        } else {
            int i = Integer.parseInt(currentPageId);
            return futurePages[i - 1];
        }

    }

    public String[] getFutureSteps(String currentPageId) {
        if (currentPageId.equals("5")) {
            return null;
        }

        if (isSubPage(currentPageId)) {
            int[] num = getIntPageNumbers(currentPageId);
            return selectedSubPageData[num[1] - 1].futureSteps;

        } else {
            int i = Integer.parseInt(currentPageId);
            return futureSteps[i - 1];
        }
    }

    public String getStepInstruction(String pageId) {
        String s = null;
        if (isSubPage(pageId)) {
            int[] num = getIntPageNumbers(pageId);
            int ind = num[1] - 1;
            if (isCalendarOnly()) {
                ind = 1; // calendar-only uses the second service page data
            }
            return subpageData[ind].stepInstruction;
        }

        try {
            // pageIdToStep throws for a non-numeric id; any exception is printed and null is
            // returned.
            s = stepInstruction[pageIdToStep(pageId)];
            if (s.length() == 0) {
                s = null;
            }
        } catch (Exception e) {
            dumpexception(e);
        }
        return s;
    }

    public String getStepText(String pageId) {
        if (isSubPage(pageId)) {
            int[] num = getIntPageNumbers(pageId);
            int ind = num[1] - 1;
            if (isCalendarOnly()) {
                ind = 1; // calendar-only uses the second service page data
            }
            return subpageData[ind].stepText;
        }

        return stepText[pageIdToStep(pageId)];
    }

    public String[] getStepHelp(String pageId) {
        String[] s = null;
        if (isSubPage(pageId)) {
            int[] num = getIntPageNumbers(pageId);
            int ind = num[1] - 1;
            if (isCalendarOnly()) {
                ind = 1; // calendar-only uses the second service page data
            }
            return subpageData[ind].stepHelp;
        }

        try {
            // An out-of-range or non-numeric id is printed and gives null.
            s = stepHelp[pageIdToStep(pageId)];
        } catch (Exception e) {
            dumpexception(e);
        }
        return s;
    }

    public boolean isFinishPageId(String pageId) {
        return pageId.equals(finishPageId);
    }

    public boolean hasPreviousPageId(String pageId) {
        // Every sub-page has a predecessor, either page 3 or an earlier sub-page.
        if (isSubPage(pageId)) {
            return true;
        }

        return firstPageId.equals(pageId) ? false : true;
    }

    public boolean done(String wizardName) {
        // Switches the model back from the wizard context selected in getWizardPageModel.
        thePageModel.selectDefaultContext();
        return true;
    }

    public boolean nextStep(WizardEvent wizardEvent) {

        String pageId = wizardEvent.getPageId();

        // A sub-page advances only if its page object can read attribute values from the model; on
        // failure the wizard stays on the page and shows the exception message.
        if (isSubPage(pageId)) {
            int[] num = getIntPageNumbers(pageId);

            ServiceInfoPage s_info = selectedSubPageData[num[1] - 1].infoObj;
            Map attrValues = null;
            try {
                attrValues = s_info.getAttributeValuesMap(thePageModel);
            } catch (Exception e) {
                String errMsg = e.getMessage();
                wizardEvent.setSeverity(0);
                wizardEvent.setErrorMessage(errMsg);
                logger.log(Level.SEVERE, "DEBUG trace here=============>", e);
                return false;
            }

            String pgName = selectedSubPageData[num[1] - 1].pageName;
            String svc = selectedSubPageData[num[1] - 1].svcType;
            // Both lists are comma-separated and grow by one entry per sub-page advance;
            // populateSelectedSubPageData clears them whenever page 3 is left again.
            String pgList = (String) thePageModel.getValue("SEL_SERVICE_PAGE_NAMES");
            String svList = (String) thePageModel.getValue("SEL_SERVICE_NAMES");

            if (pgList != null && pgList.length() > 0) {
                pgList += "," + pgName;
            } else {
                pgList = pgName;
            }
            if (svList != null && svList.length() > 0) {
                svList += "," + svc;
            } else {
                svList = svc;
            }


            thePageModel.setValue("SEL_SERVICE_PAGE_NAMES", pgList);
            thePageModel.setValue("SEL_SERVICE_NAMES", svList);
            // Each sub-page's map is stored under its section name plus ".attrmap".
            thePageModel.setValue(pgName + ".attrmap", attrValues);
            return true;
        }

        // A main page must save through its view first; a failed save blocks the advance, and the
        // selection below is then not rebuilt.
        boolean result = validate(wizardEvent);
        if (!result) {
            return result;
        }
        // Leaving page 3 rebuilds the selection from the packages chosen there, so reselecting
        // replaces the earlier sub-pages.
        if (pageId.equals(this.getServiceSelectionPageNum() + "")) {
            populateSelectedSubPageData();
        }

        // Before the summary, each selected service's summary section is shown; its name is the
        // type plus "Summary".
        if (pageId.equals("4") && selectedSvcTypes != null) {
            for (int i = 0; i < selectedSvcTypes.length; i++) {
                String dbg = selectedSubPageData[i].svcType + "Summary";
                logger.fine("nstep:Displaying " + dbg);
                thePageModel.setVisible(selectedSubPageData[i].svcType + "Summary", true);
            }

        }
        return result;
    }

    public boolean previousStep(WizardEvent wizardEvent) {
        String pageId = wizardEvent.getPageId();
        // For a main page id, num[1] stays 0.
        int[] num = getIntPageNumbers(pageId);
        if (pageId.equals("5")) {
            // Going back from the summary hides the per-service summaries that were shown when
            // page 4 was left.
            hideSubSummaryPages();
        }
        if (isSubPage(pageId)) {
            hideSubPages();
            // From "3.2", the section of "3.1" is shown. From "3.1" no section is set here, and
            // the final return gives true, which goes back to page 3.
            if (num[1] > 1) {
                int prev = num[1] - 1;
                thePageModel.setVisible(selectedSubPageData[prev - 1].pageName, true);
                return true;
            }
        } else {
            // Going back from page 4 lands on the last sub-page when services were selected, so
            // its section is shown and the main sections are hidden.
            if (num[0] == this.getServiceSelectionPageNum() + 1) {
                if (selectedSvcTypes == null || selectedSvcTypes.length == 0) {
                    // Haven't reached that page yet..so return true
                    return true;
                }
                int sub_ind = selectedSvcTypes.length - 1;
                thePageModel.setVisible(selectedSubPageData[sub_ind].pageName, true);
                hideMainPages();
            }
        }

        // Only page 1 cannot go back.
        return !pageId.equals(firstPageId);
    }

    public boolean gotoStep(WizardEvent wizardEvent) {
        return true;
    }

    public boolean finishStep(WizardEvent wizardEvent) {
        // Finish saves the last page; on success it clears the wizard data and the model so the
        // next run starts empty.
        boolean result = validate(wizardEvent);
        if (!result) {
            return result;
        }
        // clean up the page model of wizard specific data
        thePageModel.clearWizardData();
        thePageModel.clear();
        return true;
    }

    public boolean cancelStep(WizardEvent wizardEvent) {
        // clean up the page model of wizard specific data
        thePageModel.clearWizardData();
        // Cancel clears the same data without saving the current page.
        thePageModel.clear();
        return true;
    }

    public void closeStep(WizardEvent wizardEvent) {
        // do nuffin
    }

    public String getCancelPrompt(String pageId) {
        if (isSubPage(pageId)) {
            return "";
        }
        return cancelmsg[pageIdToStep(pageId)];
    }

    private boolean isSubPage(String pageId) {
        // Any id containing a dot is a sub-page id.
        if (pageId.indexOf(".") != -1) {
            return true;
        }
        return false;
    }

    public boolean isSubstep(String pageId) {
        return isSubPage(pageId);
    }

    public String getPlaceholderText(String pageId) {
        // With the results page enabled, no page has placeholder text.
        if (showResultsPage) {
            return null;
        }

        String s = null;
        try {
            s = placeHolders[pageIdToStep(pageId)];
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

    private String getParameter(String name, RequestContext requestContext) {
        // First value of the named request parameter, or null when it is absent.
        Map parameterMap = requestContext.getRequest().getParameterMap();
        String[] values = (String[]) parameterMap.get(name);
        return (values == null) ? null : values[0];
    }

    private void getWizardPageModel(RequestContext requestContext) {
        String modelInstanceName = getParameter("pageModelName", requestContext);
        ModelManager mm = requestContext.getModelManager();
        thePageModel = (WizardPageModel) mm.getModel(
                WizardPageModel.class,
                modelInstanceName,
                true,
                true);
        // Stored in the model as organization_name after the sub-pages are set up.
        String orgName = getParameter("CURRENT_ORGANIZATION", requestContext);

        Properties props = DAGUIUtils.getConfigProps(requestContext);
        new CCI18N(requestContext.getRequest(), "resources");

        // A missing or non-numeric count is swallowed, which leaves zero sub-pages.
        String subCnt = props.getProperty(USER_WIZARD_PREFIX + ".servicepage.count");
        try {
            totalSubPageCount = Integer.parseInt(subCnt);
        } catch (Exception e) {
            // do nothing
        }

        // Sized to the configured count, so the arrays are zero-length when no service pages are
        // configured.
        subpageData = new SubPageData[totalSubPageCount];
        subFuturePages = new String[totalSubPageCount][];
        subFutureSteps = new String[totalSubPageCount][];

        if (totalSubPageCount > 0) {

            String allPagesXML = "";
            for (int i = 1; i <= totalSubPageCount; i++) {
                String subpageClassName = props.getProperty(USER_WIZARD_PREFIX +
                        ".servicepage." + i +
                        ".class");
                String svcType = props.getProperty(USER_WIZARD_PREFIX +
                        ".servicepage." + i +
                        ".type");
                String vbFlag = props.getProperty(USER_WIZARD_PREFIX +
                        ".servicepage." + i +
                        ".isViewBean");

                int svcPg = getServiceSelectionPageNum();
                int totMain = getTotalMainPages();

                String stepTextPrefix = "newuser.wizard.step";
                String pagePrefix = "newuser.wizard.page";
                int j = 0;
                int m = 0;
                int numFuture = 0;
                // Future items are the later service pages plus the main pages after page 3.
                // Example: count 3, i=1 gives 2 + 2 = 4, namely "3.2", "3.3", "4", "5".
                numFuture = totalSubPageCount - i + (totMain - svcPg);

                subpageData[i - 1] = new SubPageData();
                subpageData[i - 1].futurePages = new String[numFuture];
                subpageData[i - 1].futureSteps = new String[numFuture];

                // After this loop j equals count+1, so the second loop keeps writing at j-i-1,
                // right where the first loop stopped.
                for (j = i + 1;
                        j <= totalSubPageCount; j++) {
                    subpageData[i - 1].futurePages[j - i - 1] = svcPg + "." + j;
                    // The key joins the selection page number and the service index, e.g.
                    // "newuser.wizard.step32.text".
                    subpageData[i - 1].futureSteps[j - i - 1] = stepTextPrefix + svcPg + j + ".text";
                }
                for (m = svcPg + 1;
                        m <= totMain; m++) {
                    subpageData[i - 1].futurePages[j - i - 1] = "" + m;
                    // Main page steps reuse stepText, e.g. m=4 gives stepText[3].
                    subpageData[i - 1].futureSteps[j - i - 1] = stepText[m - 1];
                    j++;

                }

                // e.g. "newuser.wizard.page31.instruction"; the help key uses the step prefix
                // instead, e.g. "newuser.wizard.step31.help".
                subpageData[i - 1].stepInstruction = pagePrefix + svcPg + i + ".instruction";
                subpageData[i - 1].stepText = stepTextPrefix + svcPg + i + ".text";
                subpageData[i - 1].stepHelp = new String[1];
                subpageData[i - 1].stepHelp[0] = stepTextPrefix + svcPg + i + ".help";

                try {
                    // The configured class needs an accessible no-argument constructor and must be
                    // a ServiceInfoPage; initialize runs before getPageXML.
                    Class c = Class.forName(subpageClassName);
                    ServiceInfoPage s_info = (ServiceInfoPage) c.newInstance();
                    s_info.initialize(requestContext);
                    String xmlSeg = s_info.getPageXML();
                    allPagesXML += xmlSeg + "\n";
                    // The section name taken from the page's own XML is the name used later to
                    // show and hide that page.
                    String pgName = getPageNameFromXML(xmlSeg);
                    // set all the data
                    subpageData[i - 1].pageName = pgName;
                    subpageData[i - 1].pageId = svcPg + "." + i;
                    subpageData[i - 1].svcType = svcType;
                    subpageData[i - 1].infoObj = s_info;
                    // The flag is true only when the property equals "true" ignoring case, and
                    // false when it is absent.
                    subpageData[i - 1].isViewBean = (vbFlag != null) ? new Boolean(vbFlag) : new Boolean(false);

                } catch (Exception e) {
                    logger.severe("Internal Error:" +
                            e.getMessage());
                    logger.log(Level.SEVERE, "DEBUG trace here", e);
                }
            }
            // All segments are merged in one pass after every page is loaded.
            absorbPagesLayout(requestContext, allPagesXML);
            // by default make all the sub pages invisible
            hideSubPages();
        }

        // The wizard context stays selected until done switches back.
        thePageModel.selectWizardContext();
        thePageModel.setValue("organization_name", orgName);
        thePageModel.setOptions("MaildomainValue",
                thePageModel.getDomainsOptionList());
    }

    private void absorbPagesLayout(RequestContext requestContext,
            String xmlSeg) {
        ServletContext sc = requestContext.getServletContext();
        // The layout is read from a web application resource.
        InputStreamReader rd = new InputStreamReader(sc.getResourceAsStream(
                "/jsp/users/newUser.xml"));
        // read the file
        char[] buf = new char[1024];
        StringBuffer tbuf = new StringBuffer("");
        try {
            int len = 0;
            // read returns -1 at the end, which stops the loop; text is copied in chunks of up to
            // 1024 characters.
            while ((len = rd.read(buf, 0, 1024)) > 0) {
                tbuf.append(buf, 0, len);
            }
            rd.close();
        } catch (Exception e) {
            logger.severe("absorbPageLayout:Internal error:" +
                    e.getMessage());
        }
        String layoutXML = tbuf.toString();
        // The layout must contain the closing tag. Segments go before its first occurrence, and
        // any text after that tag in the file is not kept.
        int s_ind = layoutXML.indexOf(END_PROPERTYSHEET_TAG);

        StringBuffer sbuf = new StringBuffer("");
        sbuf.append(layoutXML.substring(0, s_ind));
        sbuf.append("\n" + xmlSeg + "\n");
        sbuf.append(END_PROPERTYSHEET_TAG + "\n");
        String res = sbuf.toString();

        // The merged document becomes the layout the model renders.
        thePageModel.setDocument(res);
    }

    private void hideSubPages() {
        if (subpageData == null || subpageData.length == 0) {
            return;
        }
        for (int i = 0; i < subpageData.length; i++) {
            // Each page has two sections: its own name, and its lowercased service type plus
            // "Summary".
            thePageModel.setVisible(subpageData[i].pageName, false);
            thePageModel.setVisible(subpageData[i].svcType.toLowerCase() + "Summary", false);
        }
    }

    private void hideSubSummaryPages() { // keep sub summary out
        if (subpageData == null) {
            return;
        }
        for (int i = 0; i < subpageData.length; i++) {
            thePageModel.setVisible(subpageData[i].svcType.toLowerCase() + "Summary", false);
        }
    }

    private void hideMainPages() {
        // Fixed section names of the five main pages.
        thePageModel.setVisible("page1", false);
        thePageModel.setVisible("page2", false);
        thePageModel.setVisible("page3", false);
        thePageModel.setVisible("page4", false);
        thePageModel.setVisible("summary", false);
    }

    private boolean validate(WizardEvent wizardEvent) {
        // The view must implement PageSave; saveStep returns null on success or an error message
        // otherwise.
        PageSave page = (PageSave) wizardEvent.getView();
        String errMsg = page.saveStep();
        if (errMsg != null) {
            wizardEvent.setSeverity(0);
            wizardEvent.setErrorMessage(errMsg);
            return false;
        }
        return true;
    }

    protected String getPageNameFromXML(String xmlSeg) {
        // Example: '<section name="svc1"' gives "svc1"; XML without such an element gives null.
        Matcher m = pagePat.matcher(xmlSeg);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    protected void populateSelectedSubPageData() {
        // Everything is reset first, so an empty selection leaves no sub-pages and the model lists
        // empty.
        selectedSvcTypes = null;
        selectedSubSteps = null;
        selectedSubPages = null;
        selectedSubPageData = null;
        thePageModel.setValue("SEL_SERVICE_PAGE_NAMES", null);
        thePageModel.setValue("SEL_SERVICE_NAMES", null);
        DAServicePackage[] pkgArr = (DAServicePackage[]) thePageModel.getValue(SERVICE_PKG_OBJ_KEY);
        if (pkgArr == null || pkgArr.length == 0) {
            return;
        }
        // populate the list of all service types
        Vector selectedSvcs = new Vector();
        // Collects distinct service types across all packages, compared ignoring case and stored
        // lowercased.
        for (int i = 0; i < pkgArr.length; i++) {
            String[] typeArr = pkgArr[i].getServiceTypes();
            for (int j = 0; j < typeArr.length; j++) {
                if (!isStringPresent(selectedSvcs, typeArr[j])) {
                    selectedSvcs.add(typeArr[j].toLowerCase());
                }
            }
        }
        int sel_cnt = selectedSvcs.size();
        // sortSvcTypes reorders the array and may shrink it, so the count is taken again
        // afterwards.
        selectedSvcTypes = (String[]) selectedSvcs.toArray(new String[1]);
        sortSvcTypes();
        sel_cnt = selectedSvcTypes.length;

        selectedSubPages = new String[sel_cnt];
        selectedSubSteps = new String[sel_cnt];
        selectedSubPageData = new SubPageData[sel_cnt];

        for (int i = 0; i < sel_cnt; i++) {
            // Sub-page ids follow each type's position in the sorted selection.
            String sub_pgid = getServiceSelectionPageNum() + "." + (i + 1);
            selectedSubPages[i] = sub_pgid;
            int pd_ind = getPageDataIndexForService(selectedSvcTypes[i]);
            // A copy is made so per-selection future lists do not change the configured
            // descriptor.
            selectedSubPageData[i] = new SubPageData(subpageData[pd_ind]);

            int rem_main = (getTotalMainPages() - getServiceSelectionPageNum());
            // Example: two selected types with i=0 gives 2-0-1+2 = 3 entries.
            int fut_cnt = sel_cnt - i - 1 + rem_main;
            selectedSubPageData[i].futurePages = new String[fut_cnt];
            selectedSubPageData[i].futureSteps = new String[fut_cnt];

            int m = 0;
            // The first entries take the page ids and step texts of the configured descriptors at
            // positions i+1 to sel_cnt-1.
            for (int z = i + 1; z < sel_cnt; z++, m++) {
                selectedSubPageData[i].futurePages[m] = subpageData[z].pageId;
                selectedSubPageData[i].futureSteps[m] = subpageData[z].stepText;
            }
            // The remaining slots come from the page-3 row of the static tables, which is "4" then
            // "5".
            for (int j = 0; m < fut_cnt; j++) {
                int ind = getServiceSelectionPageNum() - 1;
                selectedSubPageData[i].futurePages[m] = futurePages[ind][j];
                selectedSubPageData[i].futureSteps[m] = futureSteps[ind][j];
                m++;
            }
        }

    }

    protected int getPageDataIndexForService(String svc) {
        // linear search
        if (subpageData == null || subpageData.length == 0) {
            return -1;
        }
        for (int i = 0; i < subpageData.length; i++) {
            if (subpageData[i].svcType.equalsIgnoreCase(svc)) {
                return i;
            }
        }
        return -1;
    }

    private void sortSvcTypes() {
        String[] sortedSvcArr = new String[selectedSvcTypes.length];
        int cnt = 0;
        String svcType = null;
        int foundInd = -1;
        // Walks the configured pages in order, takes each matching selected type, and stops once
        // all are placed. Types without a configured page are dropped. Example: selected
        // {"calendar","mail"} with mail configured before calendar gives {"mail","calendar"}.
        for (int i = 0; i < this.totalSubPageCount; i++) {
            svcType = subpageData[i].svcType;
            foundInd = -1;
            for (int j = 0; j < selectedSvcTypes.length; j++) {
                if (selectedSvcTypes[j].equalsIgnoreCase(svcType)) {
                    foundInd = j;
                    break;
                }
            }
            if (foundInd != -1) {
                sortedSvcArr[cnt] = selectedSvcTypes[foundInd];
                cnt++;
                if (cnt == selectedSvcTypes.length) {
                    break;
                }
            }
        }
        // Trimmed to the number of types actually matched.
        selectedSvcTypes = new String[cnt];
        System.arraycopy(sortedSvcArr, 0, selectedSvcTypes, 0, cnt);
    }

    private boolean isStringPresent(Vector v, String s) {
        // Compares ignoring case; an empty or null vector contains nothing.
        if (v == null || v.size() == 0) {
            return false;
        }

        for (int i = 0; i < v.size(); i++) {
            String elem = (String) v.elementAt(i);
            if (elem.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;

    }

    protected int getServiceSelectionPageNum() {
        // Gives 3, or 0 with a log entry if the constant were not numeric.
        int pg = 0;
        try {
            pg = Integer.parseInt(SERVICE_PKG_SELECTION_PAGE);
        } catch (Exception e) {
            logger.fine("Internal error:bad service pg number");
        }
        return pg;
    }

    protected int getTotalMainPages() {
        int pgC = 0;
        try {
            pgC = Integer.parseInt(TOTAL_MAIN_PAGES);
        } catch (Exception e) {
            logger.fine("Internal error:bad total pg number");
        }
        return pgC;
    }

    // doesn't do any kind of valid pageId check
    // do not use this method unless you are sure the
    // number returned will be valid
    protected int[] getIntPageNumbers(String pageId) {
        // "3.2" gives {3,2} and "4" gives {4,0}; on a parse failure the error is logged and the
        // unparsed parts stay 0.
        String[] tmp = pageId.split("\\.");
        String main_pg = tmp[0];
        int[] num = new int[2];

        try {
            num[0] = Integer.parseInt(main_pg);
            if (tmp.length == 2) {
                num[1] = Integer.parseInt(tmp[1]);
            }
        } catch (Exception e) {
            logger.severe("getIntPageNumbers:internal error:" +
                    e.getMessage());
        }
        return num;
    }

    /**
     * Describes one service sub-page: its section name, id, type, page object, step keys, future
     * lists and view-bean flag.
     */
    class SubPageData {

        String pageName;
        String pageId;
        String svcType;
        ServiceInfoPage infoObj;
        String[] futurePages;
        String[] futureSteps;
        String stepInstruction;
        String stepText;
        String[] stepHelp;
        Boolean isViewBean;

        SubPageData() {
        }

        /**
         * Copies arrays element by element but shares the page object. futureSteps is copied with
         * futurePages' length, so both must be present and of equal length.
         */
        SubPageData(SubPageData dt) {
            this.pageName = dt.pageName;
            this.pageId = dt.pageId;
            this.svcType = dt.svcType;
            this.infoObj = dt.infoObj;
            if (dt.futurePages != null) {
                this.futurePages = new String[dt.futurePages.length];
                this.futureSteps = new String[dt.futureSteps.length];
                for (int i = 0; i < this.futurePages.length; i++) {
                    this.futurePages[i] = dt.futurePages[i];
                    this.futureSteps[i] = dt.futureSteps[i];
                }
            }
            this.stepInstruction = dt.stepInstruction;
            this.stepText = dt.stepText;
            if (dt.stepHelp != null) {
                this.stepHelp = new String[dt.stepHelp.length];
                for (int i = 0; i < dt.stepHelp.length; i++) {
                    this.stepHelp[i] = dt.stepHelp[i];
                }
            }
            this.isViewBean = dt.isViewBean;
        }

        void init(String pgName, String type) {
            pageName = pgName;
            svcType = type;
        }
    }

    public String toString() {
        return this.name;
    }

    // converts baseStep to unique pageId
    private String stepToPageId(int step) {
        // Step 0 gives "1".
        return Integer.toString(step + 1);
    }

    private int pageIdToStep(String pageId) {
        // "3" gives 2; a sub-page id throws NumberFormatException, so callers route sub-pages
        // elsewhere first.
        return Integer.parseInt(pageId) - 1;
    }

    private void dumpexception(Exception e) {
        // Prints the calling method and the exception message to standard output.
        System.out.println(CCDebug.getClassMethod(1) + " : " +
                e.getMessage());
    }

    private boolean isTrue(String tOrf) {
        // Null gives false; otherwise "true" is matched ignoring case.
        return (tOrf == null) ? false : tOrf.equalsIgnoreCase("true");
    }

    private boolean isCalendarOnly() {
        if (selectedSvcTypes != null) {
            // True only when exactly one type is selected and it equals "calendar" ignoring case.
            return selectedSvcTypes.length == 1 && selectedSvcTypes[0].equalsIgnoreCase("calendar");
        }
        return false;
    }
}
