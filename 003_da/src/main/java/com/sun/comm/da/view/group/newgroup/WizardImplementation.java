/*
 * Drives a multi-step wizard for creating a group, with four main pages ("1" to "4", where "4" is
 * the summary and finish page) and optional per-service sub-pages inserted after page "3" under
 * ids such as "3.1" and "3.2". At construction it reads the configured service pages from config
 * properties, instantiates each ServiceInfoPage, appends its XML section to the shared wizard
 * layout and hides it. Passing page "3" turns the service packages stored in the page model into
 * an ordered list of selected sub-pages. From then on the navigation, title and future-step
 * callbacks switch between the main-page arrays and the per-sub-page data. All pages share one
 * WizardPageModel: its sections are shown and hidden as the user moves, its wizard context is
 * selected at construction, and done switches it back to the default context.
 */
package com.sun.comm.da.view.group.newgroup;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.Model;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.view.NewSubPage1ViewBean;
import com.sun.comm.da.view.ServiceInfoPage;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.common.CCDebug;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.wizard.WizardEvent;
import com.sun.web.ui.model.wizard.WizardInterface;
import com.sun.web.ui.model.wizard.WizardInterfaceExt;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

/**
 * Each instance keeps selection state in its fields between wizard callbacks, so the same object
 * must serve the whole run that create started.
 */
public class WizardImplementation implements WizardInterface,
		WizardInterfaceExt {

	// ----- begin properties -----

	// ----- Builtin 1

	final String name = "WizardImplementation";
	
	final String title = "newgroup.wizard.title";

	final String resourceBundle = "com.sun.comm.da.resources.Resources";

	// ----- Builtin 2

	final String firstPageId = "1";

	/**
	 * The last page and the finish page are the same id, so getNextPageId returns null at "4"
	 * while showResultsPage is false.
	 */
	final String lastPageId = "4";
	
	final String finishPageId = "4";

	/**
	 * This array and the two below are indexed by step, the main page id minus one, through
	 * pageIdToStep; sub-pages take these values from their SubPageData instead.
	 */
	final String[] stepInstruction = { "newgroup.wizard.page1.instruction",
			"newgroup.wizard.page2.instruction", "newgroup.wizard.page3.instruction", 
			"newgroup.wizard.summary.instruction"};

	final String[] stepText = { "newgroup.wizard.step1.text", "newgroup.wizard.step2.text"
			, "newgroup.wizard.step3.text", "newgroup.wizard.summary.text"};

	final String[][] stepHelp = { { "newgroup.wizard.step1.help" }, { "newgroup.wizard.step2.help" }, 
			{ "newgroup.wizard.step3.help" }, { "newgroup.wizard.summary.help" }};

	final String[] cancelmsg = { "", "", "",  "", "", "" };

	final String[] placeHolders = { null, null, null, null, null, null };

	/**
	 * Row k lists the main pages after page k+1, e.g. page "2" gives {"3","4"}; there is no row
	 * for page "4", and getFuturePages returns null there before indexing.
	 */
	final String[][] futurePages = { { "2", "3", "4" }, { "3", "4" }, { "4" }};

    String[][] subFuturePages = null;
	
    /**
     * Parallel to futurePages, holding the step-text keys of those same future pages.
     */
    final String[][] futureSteps = { 
    		{ stepText[1], stepText[2], stepText[3] }, 
    		{ stepText[2], stepText[3] }, 
    		{ stepText[3] },
    		};
    String[][] subFutureSteps = null;

	// ----- end properties -----

	// Custom constants
	public static final String END_PROPERTYSHEET_TAG = "</propertysheet>";
	public static final String GROUP_WIZARD_PREFIX = "newgroup.wizard";
	/**
	 * Parsed to an int by getServiceSelectionPageNum; sub-page ids are this number, a dot and a
	 * 1-based position, e.g. "3.2".
	 */
	public static final String SERVICE_PKG_SELECTION_PAGE = "3";
	/**
	 * Compared as a string with page ids to detect the summary page, and parsed by
	 * getTotalMainPages to count the main pages left after page "3".
	 */
	public static final String TOTAL_MAIN_PAGES = "4";
	/**
	 * Model value read once page "3" is passed; it must hold a DAServicePackage array for
	 * populateSelectedSubPageData to cast it.
	 */
	public static final String SERVICE_PKG_OBJ_KEY="selected_packages_objs";
	/**
	 * Page class returned for any selected sub-page whose isViewBean flag is false.
	 */
	public static final Class SERVICE_PAGE_CLASS = NewSubPage1ViewBean.class;
	
	/**
	 * One model serves every page: getPageModel ignores the page id, and every visibility change
	 * goes through it.
	 */
	private WizardPageModel thePageModel;
	private int[] stepSequence = { 1,2,3,4};

	private int[] pageIdToStepSequenceIndex = { 0, 1, 2, 3 };

	/**
	 * Indexed by step; page "3" leads to "4" here only when getNextPageId did not already route to
	 * a sub-page.
	 */
	private String[] stepToNextPageId = { "2", "3", "4", null };
	
	/**
	 * Set false in the constructor; while false, the finish page has no next page and
	 * getPlaceholderText reads placeHolders.
	 */
	private boolean showResultsPage;
	
	/**
	 * Filled by populateSelectedSubPageData after page "3"; index k describes sub-page "3.(k+1)",
	 * and the callbacks that take a dotted id index selectedSubPageData with it.
	 */
	private String selectedSvcTypes[] = null;
	private String selectedSubPages[] = null;
	private String selectedSubSteps[] = null;
	private SubPageData selectedSubPageData[] = null;
	/**
	 * Layout accumulated by absorbPageLayout, so each service section is added to the sections
	 * already appended.
	 */
	private String absorbedLayout = null;
	
	/**
	 * Captures the name attribute of the first section element in a service page's XML fragment.
	 */
	final Pattern pagePat = Pattern.compile("<section\\s+name=\"([^\"]+)\"");
	
	private static Logger logger = DALogger.getLogger("da.users");

	/**
	 * Indexed by step, so page "1" maps to NewGroupPage1ViewBean and page "4" to the summary page.
	 */
	final Class[] pageClass = { 
			NewGroupPage1ViewBean.class,
			NewGroupPage2ViewBean.class,
			NewGroupPage3ViewBean.class,
			NewGroupSummaryPageViewBean.class };

	/**
	 * Number of configured service pages read from config properties; stays 0 when the count is
	 * missing or cannot be parsed.
	 */
	private int totalSubPageCount = 0;

	private String subpageNames[] = null;
	private String subpageSvcTypes[] = null;
	
	/**
	 * Per-service data in configuration order, one entry per configured service page whether
	 * selected or not.
	 */
	SubPageData subpageData[] = null;
	
	/**
	 * Holds everything the wizard needs for one service sub-page: its section name, service type,
	 * the ServiceInfoPage that supplies XML and attribute values, its step keys, and whether it is
	 * its own view bean class.
	 */
	class SubPageData {
		String pageName;
		String svcType;
		ServiceInfoPage infoObj;
		String futurePages[];
		String futureSteps[];
		String stepInstruction;
		String stepText;
		String stepHelp[];
		Boolean isViewBean;
		void init(String pgName,String type) {
			pageName = pgName;
			svcType = type;
		}
	}
	
	/**
	 * Returns only the first value of a multi-valued request parameter, or null when the parameter
	 * is absent.
	 */
	private String getParameter(String name,RequestContext requestContext) {
		Map requestMap = requestContext.getRequest().getParameterMap();
		String result[] = null;
		result = (String[]) requestMap.get(name);
		if (result==null) {
			return null;
		}
		return result[0];
	}
	
	/**
	 * Called once from the constructor; it looks up the shared model by the instance name in the
	 * pageModelName request parameter, then builds subpageData from config properties and merges
	 * every service page's XML into the model's layout document.
	 */
	private void getWizardPageModel(RequestContext requestContext) {
		String modelInstanceName = null;
		modelInstanceName = getParameter("pageModelName",requestContext);
		ModelManager mm = requestContext.getModelManager();
		thePageModel = (WizardPageModel)mm.getModel(WizardPageModel.class,modelInstanceName,true,true);
		
		getParameter("CURRENT_ORGANIZATION",requestContext);
		Properties props = DAGUIUtils.getConfigProps(requestContext);
		
		new CCI18N(requestContext.getRequest(),"resources"); 
		
		String subCnt = props.getProperty(GROUP_WIZARD_PREFIX+".servicepage.count");
		// A missing count, or a value ending in "count", is treated as no service pages.
		if ( (subCnt==null) || subCnt.endsWith("count") ) {
			subCnt="0";
		}
		// If the count cannot be parsed, the error is logged and totalSubPageCount keeps its
		// earlier value, which is 0 on first construction.
		try {
			totalSubPageCount=Integer.parseInt(subCnt);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "getWizardPageModel:Internal Error",e);
		}
		
		subpageData=new SubPageData[totalSubPageCount];
		
		subFuturePages = new String[totalSubPageCount][];
		
		subFutureSteps = new String[totalSubPageCount][];
		
		if (totalSubPageCount > 0 ) { // build and hide the configured service sub-pages
			// Config keys are 1-based, so entry i fills subpageData[i-1].
			for (int i=1;i<=totalSubPageCount;i++) {
				String subpageClassName= props.getProperty(GROUP_WIZARD_PREFIX+".servicepage."+i +".class");
				String svcType = props.getProperty(GROUP_WIZARD_PREFIX+".servicepage."+i+".type");
				String vbFlag = props.getProperty(GROUP_WIZARD_PREFIX+".servicepage."+i+".isViewBean");
				int svcPg = getServiceSelectionPageNum();
				int totMain = getTotalMainPages();
				final String stepTextPrefix = "newgroup.wizard.step"; 
				final String pagePrefix = "newgroup.wizard.page";
				int j=0,m=0;
				int numFuture=0;
				// Holds the later configured sub-pages plus the main pages after page "3"; e.g.
				// with 2 service pages, i=1, totMain=4 and svcPg=3 this is 2-1+4-3 = 2.
				numFuture = totalSubPageCount - i + totMain - svcPg;
				subpageData[i-1]=new SubPageData();
				subpageData[i-1].futurePages= new String[numFuture];
				subpageData[i-1].futureSteps = new String[numFuture];
				// Lists the later configured sub-pages first; with the numbers above the first
				// slot gets "3.2" and the key "newgroup.wizard.step32.text", since the ints are
				// appended as digits.
				for(j=i+1;j<=totalSubPageCount;j++) {
					subpageData[i-1].futurePages[j-i-1]=svcPg+"."+j;
					subpageData[i-1].futureSteps[j-i-1]=stepTextPrefix+svcPg+j+".text";
				}
				// j continues from the loop above, so the main pages after the selection page fill
				// the remaining slots; here slot 1 gets "4" and stepText[3].
				for(m=svcPg+1;m<=totMain;m++,j++) {
					subpageData[i-1].futurePages[j-i-1]=""+m;
					subpageData[i-1].futureSteps[j-i-1]=stepText[m-1];
				}
				// Keys combine the selection page number and the config index, e.g.
				// "newgroup.wizard.page31.instruction" for the first service page.
				subpageData[i-1].stepInstruction=pagePrefix+svcPg+i+".instruction";
				subpageData[i-1].stepText=stepTextPrefix+svcPg+i+".text";
				subpageData[i-1].stepHelp= new String[] {stepTextPrefix+svcPg+i+".help"};
				try {
					// The page must be initialized with the request context before getPageXML is
					// asked for its fragment.
					Class c = Class.forName(subpageClassName);
					ServiceInfoPage s_info = (ServiceInfoPage)c.newInstance();
					s_info.initialize(requestContext);//We need to set the RequestContext
					String xmlSeg =  s_info.getPageXML();
					String pgName=getPageNameFromXML(xmlSeg);
					subpageData[i-1].pageName=pgName;
					subpageData[i-1].svcType=svcType;
					subpageData[i-1].infoObj=s_info;
					// Boolean's string constructor gives true only for "true" in any case, so a
					// missing or other value counts as false.
					subpageData[i-1].isViewBean=vbFlag!=null ? new Boolean(vbFlag) : new Boolean(false);
					absorbPageLayout(requestContext,xmlSeg);
					thePageModel.setVisible(pgName,false);
				} catch(Exception e) {
					// On any failure in the block above, the entry keeps only its step and future
					// data; pageName, svcType and infoObj stay null.
					logger.severe("Internal Error:"+e.getMessage());
					logger.log(Level.SEVERE,"DEBUG trace Start=====>",e);
				}
			}
		}

		// Paired with selectDefaultContext in done.
		thePageModel.selectWizardContext();
		logger.fine("VDB:getwzp:end");
		
		
	}
	
	/**
	 * Inserts a service page's XML fragment before the closing propertysheet tag and makes the
	 * result the model's document.
	 */
	private void absorbPageLayout(RequestContext requestContext,String xmlSeg) {
		ServletContext sc = requestContext.getServletContext();
		// The packaged layout is read on every call, but once a layout has been built the
		// sections added earlier are kept and extended.
		InputStreamReader rd = new InputStreamReader(sc.getResourceAsStream("/jsp/groups/newGroup.xml"));
		char buf[] = new char[1024];
		StringBuffer tbuf = new StringBuffer("");
		try {
			int len=0;
			while ( (len=rd.read(buf, 0, 1024)) > 0)  {
				tbuf.append(buf,0,len);
			}
			rd.close();
		} catch (Exception e) {
			logger.severe("absorbPageLayout:Internal error:"+e.getMessage());
		}
		// Only the first call uses the file contents; later calls extend absorbedLayout.
		String layoutXML = absorbedLayout != null ? absorbedLayout : tbuf.toString();
		int s_ind=layoutXML.indexOf(END_PROPERTYSHEET_TAG);
		StringBuffer sbuf = new StringBuffer("");
		// Anything after the closing tag in the source layout is not carried into the result.
		sbuf.append(layoutXML.substring(0,s_ind));
		sbuf.append("\n"+xmlSeg+"\n");
		sbuf.append(END_PROPERTYSHEET_TAG+"\n");
		String res=sbuf.toString();
		absorbedLayout=res;
		thePageModel.setDocument(res);		
	}
	
	/**
	 * Hides every configured sub-page section and its lowercase service-type summary section, e.g.
	 * "mailSummary" for type "Mail".
	 */
	private void hideSubPages() {
		if (subpageData==null || subpageData.length==0) {
			return;
		}
		for(int i=0;i<subpageData.length;i++) {
			thePageModel.setVisible(subpageData[i].pageName,false);
			thePageModel.setVisible(subpageData[i].svcType.toLowerCase()+"Summary", false);
		}
	}

	private void hideSubSummaryPages() {
		if (subpageData==null)
			return ;
		for(int i=0;i<subpageData.length;i++) {
			thePageModel.setVisible(subpageData[i].svcType.toLowerCase()+"Summary", false);
		}		
	}
	
	/**
	 * Hides the fixed main-page section names so that only the sub-page shown next is visible.
	 */
	private void hideMainPages() {
		thePageModel.setVisible("page1", false);
		thePageModel.setVisible("page2",false);
		thePageModel.setVisible("page3",false);
		thePageModel.setVisible("page4",false);
		thePageModel.setVisible("summary",false);
	}
	
	/**
	 * The current view must implement PageSave; a non-null message from saveStep becomes the
	 * event's error and stops the step.
	 */
	private boolean validate(WizardEvent wizardEvent) {
		
		PageSave page = (PageSave)wizardEvent.getView();
		String errMsg = page.saveStep();
		if ( errMsg != null) {
			wizardEvent.setSeverity(0);
			wizardEvent.setErrorMessage(errMsg);
			return false;
		} else {
			return true;
		}
	}

	public static WizardInterface create(RequestContext requestContext) {
		WizardImplementation wiz = new WizardImplementation(requestContext);
		return wiz;
	}

	/**
	 * E.g. a fragment starting with <section name="mailPage"> yields "mailPage"; null when no
	 * section element matches.
	 */
	protected String getPageNameFromXML(String xmlSeg) {
		Matcher m = pagePat.matcher(xmlSeg);
		if (m.find()) {
			return m.group(1);
		} else {
			return null;
		}
	}
	
	/**
	 * The match ignores case, so the lowercase types kept in selectedSvcTypes still find their
	 * configured entry.
	 */
	protected SubPageData getPageDataWithService(String svc) {
		if (subpageData==null || subpageData.length==0)
			return null;
		for (int i=0;i<subpageData.length;i++) {
			if (subpageData[i].svcType.equalsIgnoreCase(svc))
				return subpageData[i];
		}
		return null;
	}
	/**
	 * Rebuilds the selected sub-page list from the packages stored in the model and rewrites each
	 * chosen entry's future pages and steps to match the selection order rather than the
	 * configuration order.
	 */
	protected void populateSelectedSubPageData() {
		DAServicePackage pkgArr[] = (DAServicePackage[])thePageModel.getValue(SERVICE_PKG_OBJ_KEY);
		if (pkgArr == null || pkgArr.length==0)
			return;
		// Using a set drops service types shared by several packages, and types without a
		// configured page are left out; the sub-page order follows the HashSet's iteration order.
		Set selectedSvcSet = new HashSet();
		for (int i=0;i<pkgArr.length;i++) 
		{
			String typeArr[] = pkgArr[i].getServiceTypes();
			for (int j=0;j<typeArr.length;j++) {
				if (getPageDataWithService(typeArr[j])!=null)
					selectedSvcSet.add(typeArr[j].toLowerCase());
			}
		}
		selectedSvcTypes=(String[]) selectedSvcSet.toArray(new String[0]);
		
		int sel_cnt = selectedSvcTypes.length;
		selectedSubPages=new String[sel_cnt];
		selectedSubSteps=new String[sel_cnt];
		selectedSubPageData=new SubPageData[sel_cnt];
		
		for (int i=0;i<sel_cnt;i++) {
			String sub_pgid = ""+getServiceSelectionPageNum()+ "."+(i+1);
			selectedSubPages[i]=sub_pgid;
			selectedSubPageData[i]= this.getPageDataWithService(selectedSvcTypes[i]);
			int rem_main=getTotalMainPages()-getServiceSelectionPageNum();
			// E.g. with 2 selected and i=0, fut_cnt = (2-0-1) + (4-3) = 2, giving futurePages
			// {"3.2","4"}.
			int fut_cnt=(sel_cnt-i-1)+rem_main;
			selectedSubPageData[i].futurePages = new String[fut_cnt];
			selectedSubPageData[i].futureSteps = new String[fut_cnt];
			int m = 0;
			for(int z=i+1;z<sel_cnt;z++,m++) {
				selectedSubPageData[i].futurePages[m]=""+getServiceSelectionPageNum()+"."+(z+1);
				selectedSubPageData[i].futureSteps[m]=getPageDataWithService(selectedSvcTypes[z]).stepText;
			}
			
			// The remaining slots are copied from the selection page's own row, futurePages[2] =
			// {"4"}.
			for (int j=0;m<fut_cnt;j++,m++) {
				int ind = getServiceSelectionPageNum()-1;
				selectedSubPageData[i].futurePages[m] = futurePages[ind][j];
				selectedSubPageData[i].futureSteps[m] = futureSteps[ind][j];
			}
		}
	}

	protected int getServiceSelectionPageNum() {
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
			pgC = Integer.parseInt(this.TOTAL_MAIN_PAGES);
		} catch (Exception e) {
			logger.fine("Internal error:bad total pg number");
		}
		return pgC;
	}

	public WizardImplementation(RequestContext requestContext) {
		getWizardPageModel(requestContext);
		showResultsPage = false;
	}

	public String getPageName(String pageId) {
		return null;
	}

	/**
	 * The page id is not used; every page binds to the same model.
	 */
	public Model getPageModel(String pageId) {
		return thePageModel;
	}

	public Class getPageClass(String pageId) {
		
		// Entering the summary page turns on the summary section of each selected service.
		if (pageId.equals(TOTAL_MAIN_PAGES) && selectedSvcTypes!= null) {
			for(int i=0;i<selectedSvcTypes.length;i++) {
				thePageModel.setVisible(selectedSubPageData[i].svcType+"Summary", true);
			}
		}
		
		if (isSubPage(pageId)) { //We have a subPage 3.1 format
			int num[] = getIntPageNumbers(pageId);
			// Sub-page classes are looked up by the number after the dot in selected order.
			// isViewBean chooses between the service's own class and the shared service page
			// class.
			if (selectedSubPageData[num[1]-1].isViewBean)
				return selectedSubPageData[num[1]-1].infoObj.getClass();
			else
				return SERVICE_PAGE_CLASS;
		}
		// Main pages map straight from page id to step index, so "4" gives the summary view bean.
		return pageClass[pageIdToStep(pageId)];
	}

	/**
	 * Every sub-page section is hidden before the wizard starts at page "1".
	 */
	public String getFirstPageId() {
		hideSubPages();
		return firstPageId;
	}

	/**
	 * "3.2" gives {3, 2} and "4" gives {4, 0}; a part that fails to parse is logged and left as 0.
	 */
	protected int[] getIntPageNumbers(String pageId) {
		String tmp[] = pageId.split("\\.");
		String main_pg=tmp[0];
		int num[] = new int[2];
		try {
			num[0]=Integer.parseInt(main_pg);
			if (tmp.length==2) {
				num[1]=Integer.parseInt(tmp[1]);
			}
		} catch (Exception e) {
			logger.severe("getIntPageNumbers:internal error:"+e.getMessage());
		}
		return num;
	}
	/**
	 * Callers rely on this for routing: "3" goes to "3.1" when services are selected, "3.k" goes
	 * to "3.(k+1)" or to "4" after the last one, and other pages follow stepToNextPageId.
	 */
	public String getNextPageId(String pageId) {
		if (isFinishPageId(pageId) && showResultsPage == false) {
			return null;
		}
		hideSubPages();
		String nextPageId = null;
		int sub_ind = -1;
		
		//Make sure that the first sub-pagId gets correctly shown
		if ( pageId.equals(""+getServiceSelectionPageNum()) && selectedSvcTypes!=null &&
				selectedSvcTypes.length > 0) { //3.1 for example
			// sub_ind is the index into selectedSvcTypes of the sub-page about to be shown.
			nextPageId=pageId+".1";
			sub_ind=0;
		}
		
		if (isSubPage(pageId)) { //We have a subPage 3.1 format
			 int num[] = getIntPageNumbers(pageId);
			 // E.g. with 2 selected services, "3.2" gives num[1]=2, so the next page is "4".
			 if (num[1] >= selectedSvcTypes.length ) //no more sub-pages-move to next main-page
			 {
				 num[0]++;
				 return ""+num[0];
			 }
			 else 
			 {
				 num[1]++;
				 nextPageId=""+num[0]+"."+num[1];
				 sub_ind=num[1]-1;
			 }
		}
		
		// Moving into a sub-page hides the main sections and shows only the target service's
		// section.
		if ( nextPageId!=null) {
			hideMainPages();
			SubPageData sd = getPageDataWithService(selectedSvcTypes[sub_ind]);
			if (sd==null) {
				logger.fine("Internal Error:invalid svc type:"+selectedSvcTypes[sub_ind]);
			}
			thePageModel.setVisible(sd.pageName, true);
			return nextPageId;
		}
		
		// Reached only for main pages, since dotted ids return earlier.
		int step = pageIdToStep(pageId);
		return stepToNextPageId[step];
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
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

	/**
	 * For dotted ids, the number after the dot picks the entry in selection order, so "3.2" reads
	 * selectedSubPageData[1]; this needs populateSelectedSubPageData to have run.
	 */
	public String getStepTitle(String pageId) {
		if (isSubPage(pageId)) {
			int num[] = getIntPageNumbers(pageId);
			return selectedSubPageData[num[1]-1].stepText; //-1 for array lookup
		}
		logger.fine("WFF:getsteptitle:pageId="+pageId);
		return stepText[pageIdToStep(pageId)];
	}

	/**
	 * The finish page has no future pages; dotted ids use the lists built for the current
	 * selection.
	 */
	public String[] getFuturePages(String currentPageId) {
		if ( currentPageId.equals(TOTAL_MAIN_PAGES)) {
			return null;
		}
		if (isSubPage(currentPageId)) { //We have a subPage 3.1 format
			 int num[] = getIntPageNumbers(currentPageId);
			 return selectedSubPageData[num[1]-1].futurePages;
		}
		// Plain main ids index futurePages directly, so "1" gives {"2","3","4"}.
		int i=Integer.parseInt(currentPageId);
		return futurePages[i-1];
	}

	public String[] getFutureSteps(String currentPageId) {
		if ( currentPageId.equals(TOTAL_MAIN_PAGES)) {
			return null;
		}
		if (isSubPage(currentPageId)) { //We have a subPage 3.1 format
			 int num[] = getIntPageNumbers(currentPageId);
			 return selectedSubPageData[num[1]-1].futureSteps;
		}
		int i=Integer.parseInt(currentPageId);
		logger.fine("WFF:getFsteps:pageId="+currentPageId);
		return futureSteps[i-1];
	}

	/**
	 * Any failed lookup is printed by dumpexception, and null is returned.
	 */
	public String getStepInstruction(String pageId) {
		String s = null;
		if (isSubPage(pageId)) {
			int num[] = getIntPageNumbers(pageId);
			 return selectedSubPageData[num[1]-1].stepInstruction;
		}
		// An empty instruction key is reported as null.
		try {
			s = stepInstruction[pageIdToStep(pageId)];
			if (s.length() == 0)
				s = null;
		} catch (Exception e) {
			dumpexception(e);
		}
		return s;
	}

	public String getStepText(String pageId) {
		if (isSubPage(pageId)) {
			int num[] = getIntPageNumbers(pageId);
			return selectedSubPageData[num[1]-1].stepText;
		}
		return stepText[pageIdToStep(pageId)];
	}

	public String[] getStepHelp(String pageId) {
		String[] s = null;
		if (isSubPage(pageId)) {
			int num[] = getIntPageNumbers(pageId);
			 return selectedSubPageData[num[1]-1].stepHelp;
		}
		try {
			s = stepHelp[pageIdToStep(pageId)];
		} catch (Exception e) {
			dumpexception(e);
		}
		return s;
	}

	/**
	 * Only "4" is the finish page; sub-pages never match.
	 */
	public boolean isFinishPageId(String pageId) {
		return pageId.equals(finishPageId);
	}

	/**
	 * A sub-page always has a previous page, and of the main pages only "1" has none.
	 */
	public boolean hasPreviousPageId(String pageId) {
		if (isSubPage(pageId))
			return true;
		return !this.firstPageId.equals(pageId);
	}

	/**
	 * Restores the model's default context after the wizard-context switch made at construction.
	 */
	public boolean done(String wizardName) {
		thePageModel.selectDefaultContext();
		return true;
	}

	/**
	 * Sub-pages are not validated through PageSave; their attribute values are gathered from the
	 * service page and stored in the model. Main pages are saved through validate, and page "3"
	 * also rebuilds the selected sub-page list.
	 */
	public boolean nextStep(WizardEvent wizardEvent) {
		String pageId = wizardEvent.getPageId();
		if (isSubPage(pageId)) {
			int num[] = getIntPageNumbers(pageId);
			ServiceInfoPage s_info = selectedSubPageData[num[1]-1].infoObj;
			Map attrValues = null;
			try {
				attrValues=s_info.getAttributeValuesMap(thePageModel);
			} catch (Exception e) {
				String errMsg = e.getMessage();
				wizardEvent.setSeverity(0);
				wizardEvent.setErrorMessage(errMsg);
				logger.log(Level.SEVERE,"DEBUG trace here=============>",e);
				return false;
			}
			String pgName = selectedSubPageData[num[1]-1].pageName;
			String svc = selectedSubPageData[num[1]-1].svcType;
			String pgList = (String) thePageModel.getValue("SEL_SERVICE_PAGE_NAMES");
			String svList = (String) thePageModel.getValue("SEL_SERVICE_NAMES");
			// The selected page names and services are kept as comma-separated lists in the model,
			// one entry added the first time each sub-page is passed going forward.
			if ( pgList!=null && pgList.length() > 0) {
				// Wrapping both sides in commas matches whole entries only, so "mail" is not found
				// inside "mail2,cal".
				if ((","+pgList+",").indexOf(","+pgName+",") == -1)
					pgList=pgList+","+pgName;
			} else {
				pgList=pgName;
			}
			if (svList!=null && svList.length()>0) {
				if ((","+svList+",").indexOf(","+svc+",") == -1)
					svList=svList+","+svc;
			} else {
				svList=svc;
			}
			
			thePageModel.setValue("SEL_SERVICE_PAGE_NAMES", pgList);
			thePageModel.setValue("SEL_SERVICE_NAMES", svList);

			// Stored under the section name, e.g. "mailPage.attrmap", and replaced on each pass
			// forward.
			thePageModel.setValue(pgName+".attrmap", attrValues);
			
			return true; 
		}
		// The selection is recomputed only after page "3" saves successfully, so a failed save
		// leaves the earlier selection in place.
		boolean result = validate(wizardEvent);
		if (!result)
			return result;
		if (pageId.equals(""+getServiceSelectionPageNum())) {
			populateSelectedSubPageData();
		}
		return result;
	}

	/**
	 * Sets up visibility for the page being returned to: from "3.k" with k>1 the previous sub-page
	 * is shown, and from "4" the last selected sub-page is shown and the main sections are hidden.
	 */
	public boolean previousStep(WizardEvent wizardEvent) {
		String pageId = wizardEvent.getPageId();
		int num[] = getIntPageNumbers(pageId);
		
		if (pageId.equals(TOTAL_MAIN_PAGES)) {
			hideSubSummaryPages();
		}
		
		if ( isSubPage(pageId) ) {
			hideSubPages();
			// prev is the 1-based sub-page number, so prev-1 indexes selectedSubPageData; "3.1"
			// falls through with all sub-pages hidden.
			if (num[1] > 1) {
				int prev = num[1]-1;
				thePageModel.setVisible(selectedSubPageData[prev-1].pageName, true);
				return true;
			}
		}//For sub-pages only
		else if (num[0] == getServiceSelectionPageNum()+1) {
				// Without selected services, page "4" goes back straight to page "3".
				if ( selectedSvcTypes==null || selectedSvcTypes.length==0)
					return true;
				int sub_ind = selectedSvcTypes.length-1;
				thePageModel.setVisible(selectedSubPageData[sub_ind].pageName, true);
				hideMainPages();
		}
		// Only page "1" cannot step back.
		return (!pageId.equals(firstPageId));
	}

	public boolean gotoStep(WizardEvent wizardEvent) {
		return true;
	}

	/**
	 * Wizard data is cleared only after the final page saves without an error message.
	 */
	public boolean finishStep(WizardEvent wizardEvent) {

		boolean result = validate(wizardEvent);
		if (!result)
			return result;
		thePageModel.clearWizardData();
		return true;
	}

	/**
	 * Cancelling discards wizard data in the model without any validation.
	 */
	public boolean cancelStep(WizardEvent wizardEvent) {
		thePageModel.clearWizardData();
		return true;
	}

	public void closeStep(WizardEvent wizardEvent) {

	}

	/**
	 * Sub-pages have no cancel prompt of their own.
	 */
	public String getCancelPrompt(String pageId) {
		if (isSubPage(pageId))
			return "";
		String s = cancelmsg[pageIdToStep(pageId)];
		return s;
	}

	/**
	 * Any id containing a dot is treated as a service sub-page.
	 */
	private boolean isSubPage(String pageId) {
		if (pageId.indexOf(".") != -1)
			return true;
		return false;
	}
	public boolean isSubstep(String pageId) {
		return isSubPage(pageId);
	}

	/**
	 * Returns null while the results page is enabled; otherwise reads placeHolders, where any
	 * failed lookup is printed and null returned.
	 */
	public String getPlaceholderText(String pageId) {
		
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

	private String stepToPageId(int step) {
		return Integer.toString(step + 1);
	}

	/**
	 * Works only for plain numeric ids such as "3"; dotted ids throw NumberFormatException, so
	 * callers test isSubPage first.
	 */
	private int pageIdToStep(String pageId) {
		return Integer.parseInt(pageId) - 1;
	}

	public String toString() {
		return name;
	}

	/**
	 * Prints the calling class and method with the message to standard output instead of the
	 * logger.
	 */
	private void dumpexception(Exception e) {
		System.out.println(CCDebug.getClassMethod(1) + " : " + e.getMessage());
	}

	private boolean isTrue(String tOrf) {
		return (tOrf == null) ? false : tOrf.equalsIgnoreCase("true");
	}
	
	public String getResultsPageId(String pageId) {
		return null;
	}

	
}
