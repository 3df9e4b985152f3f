/*
 * Shows and edits the properties of one calendar resource on a single page. The constructor builds
 * the page title and property sheet models from XML descriptors and registers the child views,
 * which createChild then builds by name. beginDisplay loads the resource by the UID or DN given in
 * request attributes, fills the sheet and the hidden fields, and sets the page title. The submit
 * handler loads the resource again by the hidden UID, copies the edited fields into its attributes
 * and updates it; the update only runs while setAlertMessage has not recorded a failure. Reset and
 * submit both redisplay the page by DN, and the back handler forwards to the resource list page.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.CalendarResourceModel;
import com.sun.comm.da.model.CalendarResourceModelContext;
import com.sun.comm.da.view.calendar.CalendarResourceAttributesNames;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAResource;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;


/**
 * The instance fields hold the models built in the constructor and the resource loaded by
 * beginDisplay or by the submit handler. The hidden UID and DN fields carry the resource's
 * identity from the rendered page back to the submit and reset handlers.
 */
public class CalendarResourcePropertiesViewBean extends DAPageViewBeanBase {

    
    /**
     * Passed to the superclass and used to build DEFAULT_DISPLAY_URL, which comes to
     * "/jsp/calendars/CalendarResourceProperties.jsp".
     */
    public static final String PAGE_NAME = "CalendarResourceProperties";
    
    public static final String DEFAULT_DISPLAY_URL = "/jsp/calendars/" +
	PAGE_NAME + ".jsp";
    
    //
    // Logger instance
    //
    private static Logger logger =
	DALogger.getLogger("da.resources");
    
    /**
     * Assigned only in beginDisplay, and only when a resource was loaded; it supplies the
     * localized suffix of the page title.
     */
    private CCI18N bundle = null;
    
    /**
     * Child names handled by registerChildren and createChild; the property sheet's own field
     * children are resolved through propertySheetModel.
     */
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    public static final String CHILD_ALERT = "Alert";
    public static final String CHILD_PROPERTY_SHEET = "PropertySheet";
    public static final String CHILD_ORGANIZATION_MENU_VIEW = 
	"OrganizationMenuView";
    public static final String CHILD_HIDDEN_UID = "HiddenUID";
    public static final String CHILD_HIDDEN_DN = "HiddenDN";
    public static final String CHILD_HIDDEN_TIMEZONE = "HiddenTimezone";
    
    /**
     * clearAllUIFields finds these constants by reflection through their "FIELD_" prefix. Any new
     * constant with that prefix must hold a String naming a property sheet field, and it will be
     * cleared on reset.
     */
    public static final String FIELD_RESOURCEID = "ResourceIDValue";
    public static final String FIELD_RESOURCECALID = "ResourceCalIDValue";
    public static final String FIELD_DESCRIPTION = "DescriptionValue";
    public static final String FIELD_RESOURCENAME = "ResourceNameValue";
    public static final String FIELD_TIMEZONEGROUP = "TimezoneGroupValue";
    public static final String FIELD_TIMEZONE = "TimezoneValue";
    public static final String FIELD_CALENDARHOST = "CalendarHostValue";    
    public static final String FIELD_EMAIL = "EmailValue";
    public static final String FIELD_CALENDARSTATUS = "CalendarStatusValue";    
    /**
     * Message keys used as alert summaries. setAlertMessage treats any summary other than
     * SAVE_SUCCESS as a failure.
     */
    public static final String SAVE_SUCCESS = 
    "rsrcproperties.alertSavedSuccessfuly";
    public static final String SAVE_FAILED = "rsrcproperties.alertSaveFailed";
    
    private static final String VALUES_SEPARATOR = ", \n\r";
    private static final String DISPLAY_VALUES_SEPARATOR = "\n";

    // attribute names list
    public final static CalendarResourceAttributesNames attNamesList = 
    new CalendarResourceAttributesNames();
    
    /**
     * Per instance, so each bean keeps its own page title model.
     */
    private CCPageTitleModel pageTitleModel = null;
    /**
     * Holds the values shown in the sheet and posted back from it; it is read by the update
     * helpers and cleared by clearAllUIFields.
     */
    private DAPropertySheetModel propertySheetModel = null;
    
    /**
     * Stays at its previous value, which is null on a new bean, when a retrieval throws.
     */
    private DAResource rsrc = null;
    
    /**
     * Starts true and is cleared by setAlertMessage whenever the summary is not SAVE_SUCCESS. The
     * submit handler checks it before calling update, and nothing in this class sets it back to
     * true.
     */
    private boolean okToUpdate = true;
    
    /**
     * Used by updateSingleValAttribute to turn the time zone i18n key shown in the sheet back into
     * the value that gets stored.
     */
    private java.util.Properties theConfigProps = null;

    /**
     *  constructor
     */
    public CalendarResourcePropertiesViewBean() {
        // Both models must exist before registerChildren runs, because it calls registerChildren
        // on each of them; calling it earlier would dereference null.
        super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	// Taken from the current session through RequestManager, so the bean can only be built while a
	// request is active.
	theConfigProps = DAGUIUtils.getConfigProps(RequestManager.
	    getSession());
	pageTitleModel = createPageTitleModel();	
	propertySheetModel = createPropertySheetModel();
        registerChildren();
    }
    
    /**
     * Reports the calendar resources tab as this page's tab.
     */
    public int getTabId() {
	return DAGUIConstants.TAB_ORG_CALENDAR_RESOURCES;
    }

    // ---------------------------------------------------------------------
    // register children
    // ---------------------------------------------------------------------
    /**
     * Register children of this ViewBean
     *
     */
    protected void registerChildren(){
	// The base class children are registered first, then this page's own children.
	super.registerChildren();
	// The Class object is looked up once, stored in the static field by the assignment inside the
	// conditional, and reused on later calls.
	registerChild(CHILD_PAGE_TITLE,
	    pageTitleClass == null ?
	    (pageTitleClass
	    = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle"))
	    : pageTitleClass);
	// The page title model registers the children named in its XML, such as the buttons;
	// createChild routes those names back to the model.
	pageTitleModel.registerChildren(this);
	registerChild(CHILD_ALERT, CCAlertInline.class);
	
	registerChild(CHILD_PROPERTY_SHEET,
	    propertySheetClass == null ?
	    (propertySheetClass
	    = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet"))
	    : propertySheetClass);
	propertySheetModel.registerChildren(this);
                
	registerChild(CHILD_ORGANIZATION_MENU_VIEW,
	    organizationMenuViewClass == null ?
	    (organizationMenuViewClass 
	    = classForName("com.sun.comm.da.view.OrganizationMenuView"))
	    : organizationMenuViewClass);
    	// All three hidden fields share the cached HiddenField class.
    	registerChild(CHILD_HIDDEN_UID,
	    hiddenFieldClass == null ?
	    (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
	    : hiddenFieldClass);
	registerChild(CHILD_HIDDEN_DN,
	    hiddenFieldClass == null ?
	    (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
	    : hiddenFieldClass);
	registerChild(CHILD_HIDDEN_TIMEZONE,
	    hiddenFieldClass == null ?
	    (hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField"))
	    : hiddenFieldClass);
   }

    /**
     * Creates and returns the child views contained by this
     * container view.
     *
     * @param name Child name.
     * @return View child view requested.
     */
    protected View createChild(String name) {
	// The order of the checks matters: explicit names come first, then the page title model, then
	// the superclass, then the sheet itself, then the sheet model's fields. A name the superclass
	// accepts is never offered to the property sheet model.
	View superChild = null;
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this,
                pageTitleModel, name);
            return child;
        }
        if (name.equals(CHILD_ALERT)) {
            CCAlertInline child = new CCAlertInline(this,name,null);
            // Every alert starts with the "info" type; setAlertMessage can change it later.
            child.setValue("info");
            return child;
        }
        if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
            OrganizationMenuView child = 
            new OrganizationMenuView(this,name,true);
            return child;
        }
        if (name.equals(CHILD_HIDDEN_UID) || name.equals(CHILD_HIDDEN_DN) ||
	    name.equals(CHILD_HIDDEN_TIMEZONE)) {
	    HiddenField child = new HiddenField(this, name, null);
	    return child;
	}
	else if (pageTitleModel.isChildSupported(name)) {
	    return pageTitleModel.createChild(this,name);
	}
	else if ((superChild = super.createChild(name)) != null) {
	    return superChild;
	}
	else if (name.equals(CHILD_PROPERTY_SHEET)) {
            CCPropertySheet child =
                new CCPropertySheet(this, propertySheetModel, name);
            return child;
        } else if ((propertySheetModel != null)
        && propertySheetModel.isChildSupported(name)) {
            View child = propertySheetModel.createChild(this, name);
            return child;
        }
        else {
             // A name that no branch accepts is logged and then rejected with
             // IllegalArgumentException.
             logger.severe("Page: " + getName() +
                 ", Invalid child name [" + name + "]");
             throw new IllegalArgumentException(
                 "CalendarPropertiesViewBean Invalid child name [" 
		+ name + "]");
	}	
    }

    /**
     * Resets every property sheet field named by a FIELD_ constant to null. getClass() returns the
     * runtime class, and getDeclaredFields only sees fields declared on that exact class. Any
     * exception, for example a non-String constant failing the cast, is logged and stops the loop,
     * so fields already cleared stay cleared.
     */
    public void clearAllUIFields(){
       try {
            java.lang.reflect.Field fld[] = this.getClass().getDeclaredFields();
            for(int i = 0; i < fld.length; i++) {
                String fldName = fld[i].getName();
                if(fldName.startsWith("FIELD_")) {
                    // The constants are static, so the instance argument has no effect and the
                    // constant's String value is returned.
                    String uiFieldName = (String)(fld[i].get(this));
                    propertySheetModel.setValue(uiFieldName, null);
                }
            }
        }catch (Exception e){
            logger.severe("Internal Error!");
        }
    }
    
    /**
     * The button values are message keys. The names BackButton, SubmitButton and ResetButton match
     * the handle...ButtonRequest methods of this class, and the buttons appear both above and
     * below the content.
     */
    private CCPageTitleModel createPageTitleModel(){
        CCPageTitleModel model = new CCPageTitleModel (
	    RequestManager.getRequestContext().getServletContext(), 
            "/jsp/calendars/calendarResourcePropertiesPageTitle.xml");
        model.setValue("BackButton", "rsrcproperties.backButton");
        model.setValue("SubmitButton", "rsrcproperties.submitButton");
        model.setValue("ResetButton", "rsrcproperties.resetButton");
        model.setShowPageButtonsBottom(true);
        model.setShowPageButtonsTop(true);
        model.setShowPageBottomSpacer(false);        
        return model;
    }
    
    /**
     * Built from the descriptor that defines the sheet's sections and the fields named by the
     * FIELD_ constants.
     */
    private DAPropertySheetModel createPropertySheetModel(){
        DAPropertySheetModel model = 
        new DAPropertySheetModel (
	    RequestManager.getRequestContext().getServletContext(),
	    "/jsp/calendars/calendarResourceProperties.xml");
        return model;
    }
    
    // ---------------------------------------------------------------------
    // begin display
    // ---------------------------------------------------------------------
    /**
     * initializes page -- retrieves the resource given by the request
     * attributes RSRC_ID or RSRC_DN and fills the property sheet with it
     * @param event child display event
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
	logger.fine("Begin display start...");

	String rsrcID = null;       //resource ID
        String rsrcDN = null;       //resource DN
	String orgDN = null;        //organization DN
	
        // Both sections are made visible on every display.
        propertySheetModel.setVisible("calendarInformation", true);
	propertySheetModel.setVisible("serviceDetails", true);
	
        // retrieves attributes from the request object
        rsrcID = (String)RequestManager.getRequest().
        getAttribute("RSRC_ID");

        rsrcDN = (String)RequestManager.getRequest().
        getAttribute("RSRC_DN");
        
        logger.fine("GO - Calendar resource id: " + rsrcID);
        logger.fine("GO - Calendar resource dn: " + rsrcDN);
        
	CalendarResourceModel rsrcModel = new CalendarResourceModel();
	CalendarResourceModelContext rsrcCtx =
	    new CalendarResourceModelContext();
	
	// A UID takes precedence over a DN, and empty strings count as absent. With a UID, an
	// organization DN in the session selects the organization-scoped retrieve; without one, the
	// logged-in organization's retrieve is used.
	if(rsrcID != null && !rsrcID.equals("")){
            rsrcCtx.setUID(rsrcID);
            HttpSession sess = RequestManager.getSession();
            orgDN = (String)sess.getAttribute(
                "CURRENT_ORGANIZATION_DN");
            logger.fine("VIG:Organization DN: " + orgDN);
            if(orgDN != null){
                rsrcCtx.setOrganizationDN(orgDN);
                rsrcCtx.setOperationName(
                    "OPERATION_RETRIEVE_ORG_RESOURCE");
            }else {
                rsrcCtx.setOperationName(
                    "OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCE");
            }
            
        }else if(rsrcDN != null && !rsrcDN.equals("")){
            rsrcCtx.setDN(rsrcDN);
            rsrcCtx.setOperationName(
                "OPERATION_RETRIEVE_RESOURCE_BY_DN");
	}else{
            logger.fine("GO DBG no ids. ");
        }
	
        // Retrieval exceptions are logged and not rethrown, so the page still renders; the fields
        // are filled only if rsrc is non-null afterwards.
        try{
	    rsrcModel.retrieve(rsrcCtx);
            rsrc = rsrcModel.getResource();
            logger.fine("Resource Name: " + rsrc.getName());
        }catch(ModelControlException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }catch(DAGUIException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
	// The UID and DN written here are what the submit and reset handlers read back on the next
	// request.
	if (rsrc != null) {
	    ((com.meltatra.jato.view.html.HiddenField)
	    getChild(CHILD_HIDDEN_UID)).setValue(rsrc.getUId());
            ((com.meltatra.jato.view.html.HiddenField)
	    getChild(CHILD_HIDDEN_DN)).setValue(rsrc.getDN());
	    
	    // The stored time zone is converted to an i18n key. The same key goes into the hidden
	    // field and into FIELD_TIMEZONE, and on save updateSingleValAttribute maps it back through
	    // theConfigProps.
	    String tzVal = rsrc.getTimezone();
	    String i18nKey=DAGUIUtils.getI18nTzKey(getRequestContext(), tzVal); 
	    ((com.meltatra.jato.view.html.HiddenField)
	    getChild(CHILD_HIDDEN_TIMEZONE)).setValue(i18nKey);

	    // This loop only logs each attribute value at fine level and changes no state.
	    Vector atab = rsrc.getAttributes();
	    String[] dumpVals = null;
	    logger.fine("GO - Calendar resource attributes list...");
	    for (int i = 0; i < atab.size(); i++) {
		logger.fine("GO - Attribute name: [" +
		    ((DAAttribute)atab.get(i)).getName() +
		    "] : ");
		dumpVals = ((DAAttribute)atab.get(i)).getValues();
		for (int ii=0; ii<dumpVals.length; ii++) {
		    logger.fine("GO - Attribute: [" +
			((DAAttribute)atab.get(i)).getName() +
			"] value: " +
			dumpVals[ii]);
		}
	    }
            // The UID and calendar come from the resource's getters, while the other fields come
            // from named attributes through getAttrValue, which yields only the first value or
            // null.
            propertySheetModel.setValue(FIELD_RESOURCEID, rsrc.getUId());
	    propertySheetModel.setValue(FIELD_RESOURCECALID, rsrc.getCalendar());
	    propertySheetModel.setValue(FIELD_DESCRIPTION,
		getAttrValue(rsrc, "description"));
	    propertySheetModel.setValue(FIELD_RESOURCENAME,
		getAttrValue(rsrc, DAConstants.FULL_NAME));
	    propertySheetModel.setValue(FIELD_TIMEZONE,i18nKey);
	    propertySheetModel.setValue(FIELD_CALENDARHOST,
		getAttrValue(rsrc, "icsdwphost"));
	    propertySheetModel.setValue(FIELD_EMAIL,getAttrValue(rsrc,"mail"));

            propertySheetModel.setValue(FIELD_CALENDARSTATUS, 
		getAttrValue(rsrc,"icsstatus"));

            // The display name is followed directly by the localized suffix, with no separator
            // added. An empty or null name leaves the title as the suffix alone.
            String displayName = rsrc.getName();
            StringBuffer title = new StringBuffer();
	    bundle =
    new CCI18N(RequestManager.getRequest(),"resources");
            if ((displayName != null) && !displayName.equals("")) {
                title.append(displayName);
            }
	    title.append(bundle.getMessage("rsrcproperties.pagetitle"));
            pageTitleModel.setPageTitleText(title.toString());
        }
        // Called after the models are filled, so the base class display works on the loaded
        // values.
        super.beginDisplay(event);
	logger.fine("Begin display end...");
    }
    
    /**
     * getAttrValue
     * returns first value for the attribute
     * or null if there is no attribute
     */
    private String getAttrValue(DAResource rsrc, String attrName) {
	// Returns the attribute's first value, or null when the resource has no attribute of that
	// name. Any further values of a multi-valued attribute are not shown.
	DAAttribute attr = null;
        String attrValue = null;
        
	attr = rsrc.getAttribute(attrName);
	logger.fine("GO - Getting attribute: " + attrName);
	if (attr != null) {
	    attrValue = attr.getFirstValue();
	}
	logger.fine("GO - getAttrValue() - " +
		attrName + ": " + attrValue);
        return attrValue;
    }
    
    /**
     * getAttrValues
     * returns string formatted like:
     * value1\nvalue2\nvalue3, ...
     */
    private String getAttrValues(DAResource rsrc, String attrName) {
	DAAttribute attr = null;
	StringBuffer sb = new StringBuffer();
	String[] values=null;
        
	attr = rsrc.getAttribute(attrName);
	logger.fine("GO - Getting values of attribute: " + attrName);
	if (attr != null) {
	    values = attr.getValues();
	    if (values != null && values.length > 0) {
		sb.append(values[0]);
		for (int i=1;i<values.length;i++) {
		    sb.append(DISPLAY_VALUES_SEPARATOR);
		    sb.append(values[i]);
		}
	    }
	}
        
        return sb.toString();
    }
    
    /**
     * addValueToMultiValAttr
     * modifies attribute by adding new value
     */
    private void addValueToMultiValAttr(DAResource rsrc, 
	String attrName, String fieldName) {
	
	DAAttribute attr = null;
        String newVal = null;

	newVal = (String)propertySheetModel.getValue(fieldName);

	attr = rsrc.getAttribute(attrName);

	if (attr != null) {
	    if (attr.getValues()[0].equals(newVal)) {
		logger.fine(attrName + " is not modified...");
	    }
	    else {
		attr.setValues(new String[] {newVal});
	    }
	}
	else {
	    attr = new DAAttribute(attrName, newVal);
	}

	rsrc.addAttribute(attr);
    }
    
    /**
     * updateSingleValAttribute
     * modifies attribute by overwriting old value or creating new one
     */
    private void updateSingleValAttribute (DAResource rsrc, 
	String attrName, String fieldName) {
	
	// Writes one posted field into one attribute. A non-empty value replaces the attribute unless
	// it already holds exactly that single value. A null or empty value removes an existing
	// attribute, so clearing the description field deletes "description".
	DAAttribute attr = null;
        String newVal = null;

	newVal = (String)propertySheetModel.getValue(fieldName);

	// The time zone field holds an i18n key. Properties.getProperty returns null for an unknown
	// key, and the null then takes the removal branch below.
	if (fieldName.equalsIgnoreCase(FIELD_TIMEZONE)
	&& newVal != null) {
	    newVal = theConfigProps.getProperty(newVal);
	}

	attr = rsrc.getAttribute(attrName);

	if (newVal != null && !newVal.equals("")) {
	    if (attr != null 
	    && attr.getValues().length == 1
	    && attr.getFirstValue().equals(newVal)) {
		// value is unchanged
	    }
	    else {
		rsrc.setAttributeValues(attrName, newVal);
	    }
	}
	else {
	    if (attr != null) {
		rsrc.removeAttribute(attrName);
	    }
	}

    }

    /**
     * updateMultiValAttribute
     * replaces the attribute values with the values entered in the field,
     * or removes the attribute if the field is empty
     */
    private void updateMultiValAttribute (
	DAResource rsrc, String attrName, String fieldName) {
	
	String newVal = null;

	ArrayList newVals = null;
	
	StringTokenizer st = null;	


        logger.entering("[PL] {CalendarResourcePropertiesViewBean",
	    "updateMultiValAttribute()");	

	newVal = (String)propertySheetModel.getValue(fieldName);
	
	if (newVal != null && !newVal.equals("")) {
	    st = new StringTokenizer(newVal, VALUES_SEPARATOR);
	    newVals = new ArrayList();
	
	    while (st.hasMoreTokens()) {
		newVals.add(st.nextToken().trim());
	    }
	}
	
	DAAttribute attr = rsrc.getAttribute(attrName);
	
	if (newVals == null || newVals.size() == 0) {
	    if (attr != null) {
		logger.finer(
		    "[PL] removing attribute: " +
		    attrName);
		rsrc.removeAttribute(attrName);
	    }
	    return;
	}

	if (attr == null) {
	    logger.finer(
		"[PL] adding all values to attribute: " +
		attrName);
	    rsrc.setAttributeValues(attrName, 
		(String[])newVals.toArray(new String[0]));
	    return;
	}

	String[] values = attr.getValues();

	int n1 = values.length;
	int n2 = newVals.size();

	int i, j;

	ArrayList add = new ArrayList();
	ArrayList rem = new ArrayList();
	
	for (i = 0; i < n1; i++) {
	    if (!newVals.contains(values[i])) {
		logger.finer(
		    "[PL] removing value: " +
		    values[i]);
		rem.add(values[i]);
	    }
	}
	
	for (i = 0; i < n2; i++) {
	    for (j = 0; j < n1; j++) {
		if (((String)newVals.get(i)).equalsIgnoreCase(values[j])) {
		    break;
		}
	    }
	    if (j == n1) {
		logger.finer(
		    "[PL] adding value: " +
		    newVals.get(i));
		add.add((String)newVals.get(i));
	    }
	}
	
	if (rem.size() != 0 || add.size() != 0) {
	    rsrc.setAttributeValues(attrName, 
		(String[])newVals.toArray(new String[0]));
	}

        logger.exiting("[PL] } CalendarResourcePropertiesViewBean", 
	    "updateMultiValAttribute()");
    }

    private void changeAttribute(
	DAResource rsrc, String attrName, String value) {

	rsrc.setAttributeValues(attrName, value);

    }

    /**
     * handleSubmitButtonRequest
     */
    public void handleSubmitButtonRequest(RequestInvocationEvent event)
        throws ServletException, ModelControlException
    {
        // Loads the resource again by its hidden UID, applies the edited fields, updates it, and
        // then redisplays this page.
        logger.fine("Save start...");
	boolean goOn = true;
        
        // Save the changed values to the backend
        setAlertMessage(SAVE_SUCCESS, "info");

	HttpSession sess = RequestManager.getSession();
	String orgDN = (String)sess.getAttribute(
		    "CURRENT_ORGANIZATION_DN");
        logger.fine("Save - Organization DN: " + orgDN);

	// The resource's identity comes from the posted hidden fields, not from request attributes.
	String rsrcID = (String)((com.meltatra.jato.view.html.HiddenField)
	    getChild(CHILD_HIDDEN_UID)).getValue();
        String rsrcDN = (String)((com.meltatra.jato.view.html.HiddenField)
	    getChild(CHILD_HIDDEN_DN)).getValue();
	
    logger.fine("ResourceNameValue: " +
            propertySheetModel.getValue(FIELD_RESOURCENAME));

        // Retrieval and update both run only when the hidden UID is non-empty.
        if( rsrcID != null && !rsrcID.equals("")) {
	    CalendarResourceModel rsrcModel = new CalendarResourceModel();
	    CalendarResourceModelContext rsrcCtx =
		new CalendarResourceModelContext();
	    rsrcCtx.setUID(rsrcID);
            // The operation is chosen the same way as in beginDisplay: organization-scoped when
            // the session holds an organization DN, otherwise for the logged-in organization.
            if(orgDN != null){
                rsrcCtx.setOrganizationDN(orgDN);
                rsrcCtx.setOperationName("OPERATION_RETRIEVE_ORG_RESOURCE");
            }
            else {
                rsrcCtx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_RESOURCE");
            }
        
            // A retrieval failure sets SAVE_FAILED, which clears okToUpdate, so the update call
            // below is skipped.
            try{
                logger.fine("Save - Retrieveing resource [" + rsrcID + "]");
	        rsrcModel.retrieve(rsrcCtx);
	        rsrc = rsrcModel.getResource();
		logger.fine("Save - retrieved resource name: " + rsrc.getName());
            }catch(ModelControlException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
		setAlertMessage(SAVE_FAILED, "info");
            }catch(DAGUIException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
		setAlertMessage(SAVE_FAILED, "info");
            }
	    
	    // goOn is only set to false in the update's catch blocks, after these steps, so every
	    // field update here runs.
	    if (rsrc != null) {
		if (goOn) {
	            updateSingleValAttribute (rsrc, "description",
	                FIELD_DESCRIPTION);
		}
		
	        if(goOn) {
		    updateSingleValAttribute(
			rsrc, DAConstants.FULL_NAME, FIELD_RESOURCENAME);
		}
		
	        if(goOn) {
		    updateSingleValAttribute(
			rsrc, "icstimezone", FIELD_TIMEZONE);
		}
		
    	        if(goOn) {
		// The calendar host is written back only when the sheet reports that field as editable.
		if (propertySheetModel.isEditable(FIELD_CALENDARHOST)) {
		    updateSingleValAttribute(
			rsrc, "icsdwphost", FIELD_CALENDARHOST);
		}
		}
		
    	        if(goOn) {
            logger.fine("Status value: " +
            propertySheetModel.getValue(FIELD_CALENDARSTATUS));
	            updateSingleValAttribute(
		        rsrc, "icsstatus", FIELD_CALENDARSTATUS);
		}
	        
                // A fresh context carries the modified resource, with the operation again chosen
                // by whether an organization DN is present.
                rsrcCtx = new CalendarResourceModelContext();
	        rsrcCtx.setResourceForUpdate(rsrc);
                if(orgDN != null){
	            rsrcCtx.setOrganizationDN(orgDN);
	            rsrcCtx.setOperationName(
			"OPERATION_UPDATE_RESOURCE");
		}
		else {
                    rsrcCtx.setOperationName(
		        "OPERATION_UPDATE_LOGGEDIN_ORG_RESOURCE");
		}
            
                try{
                    logger.fine("Save - updating resource [" + rsrcID + "]");
	            // okToUpdate is false once any failure alert has been set on this bean, and then
	            // nothing is sent to the backend.
	            if (okToUpdate) {
	                rsrcModel.update(rsrcCtx);
		    }
                }catch(ModelControlException e) {
	            logger.log(Level.SEVERE, e.getMessage(), e);
		    // Update failures use the "error" alert type, while retrieval failures above use
		    // "info".
		    setAlertMessage(SAVE_FAILED, "error");
		    goOn = false;
                }catch(DAGUIException e) {
	            logger.log(Level.SEVERE, e.getMessage(), e);
		    setAlertMessage(SAVE_FAILED, "error");
		    goOn = false;
                }
	    }
	    else {
	        //set alert
		setAlertMessage(SAVE_FAILED, "error");
	    }
	}
	
        // The DN is passed on so that beginDisplay, run through forwardTo, loads the resource
        // again and shows its stored values.
        RequestManager.getRequest().setAttribute(
            "RSRC_DN", rsrcDN);
        
	logger.fine("Save end...");
        forwardTo();
    }
    
    
    /**
     * handleResetButtonRequest
     */
    public void handleResetButtonRequest(RequestInvocationEvent event)
        throws ServletException, ModelControlException
    {
       
       // The DN is read before the fields are cleared. The forwarded redisplay then loads the
       // stored values again, which discards any unsaved edits.
       String rsrcDN = (String)((com.meltatra.jato.view.html.HiddenField)
	    getChild(CHILD_HIDDEN_DN)).getValue();
       clearAllUIFields();
       RequestManager.getRequest().setAttribute(
            "RSRC_DN", rsrcDN);
      
       forwardTo();
    }

    private boolean isAscii(String value){
        byte[] b_arr = value.getBytes();
        for (int i=0;i<b_arr.length;i++){
	    if (b_arr[i] < 0){
		return false;
	    }
	}
        return true;
    }


 
    /** 
     * forwards to the calendar resource list page
     */  
    public void handleBackButtonRequest(RequestInvocationEvent event)
        throws ServletException, ModelControlException {
        // Resolves the list view bean through the cached class and forwards to it with the current
        // request context; nothing is saved.
        ViewBean targetView = null;
        targetView = getViewBean(resourceListViewBeanClass == null ?
		(resourceListViewBeanClass
		= classForName("com.sun.comm.da.view.CalendarResourceListViewBean"))
		:resourceListViewBeanClass);
        targetView.forwardTo(getRequestContext());

    }



    /**
     * set alert text
     */
    public void setAlertMessage(String summary, String alertType){
	// Any summary other than SAVE_SUCCESS, including SAVE_FAILED, also clears okToUpdate for the
	// rest of this bean's life.
	logger.entering("CalendarPropertiesViewBean", "setAlertMessage()");

        CCAlertInline alert = (CCAlertInline)getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(alertType);

	if (!summary.equals(SAVE_SUCCESS)) {
	    okToUpdate = false;
	}

        logger.exiting("CalendarPropertiesViewBean", "setAlertMessage()");

    }
    

    /**
     * Validates a multivalue String value by splitting the string
     * on whitespace into tokens and returning true if 1 or more
     * tokens can be parsed out of the string.
     * @param theMultiValueString The string to validate.
     * @return true if string array could be constructed, false otherwise.
     */
    protected boolean validateMultiValueString(String theMultiValueString) {
        // A null or empty input returns false. Otherwise split on single whitespace characters
        // removes trailing empty strings, so "a b" gives two tokens and returns true, " a" gives
        // "" and "a" and returns true, and "  " gives no tokens and returns false.
        String[] aValuesArray = null;
        boolean isValid = false;
        
        //Check for null or empty String value
        if((theMultiValueString != null
	    ) && (theMultiValueString.length()!=0)) {
            aValuesArray = theMultiValueString.split("\\s");
            //Check to ensure that the aValuesArray is not empty or null
            if((aValuesArray != null) && (aValuesArray.length != 0)) {
                isValid = true;
            }
        }
        return isValid;
    }
    

    //--------------------------------------------------------------------------
    // - Utility --------------------------------------------------- Utility -
    //--------------------------------------------------------------------------
    static Class classForName(String className) {
	// Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy lookups
	// written as conditional expressions need no try blocks.
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Caches filled on first use by registerChildren and handleBackButtonRequest. Concurrent first
     * calls may each do the lookup and store the same Class object.
     */
    private static Class pageTitleClass;
    private static Class propertySheetClass;
    private static Class organizationMenuViewClass;
    private static Class hiddenFieldClass;
    private static Class resourceListViewBeanClass;

}
