package com.sun.comm.da.view.user;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.ServiceInfoPage;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 *
 *
 * View bean for Calendar Service Page within User Create Wizard.
 * implements CCWizardPage interface that enables User Wizard to
 * identify the pages. CCWizardPage enables Page Validation
 * Interface and Wizard Navigation
 *
 */

public class UserCalendarServicePageViewBean extends SecuredViewBeanBase
implements CCWizardPage, ServiceInfoPage {
    // Page Name to identify this page
    public static final String PAGE_NAME="WizardPage32";
    // Child views (UI Components)
    public static final String CHILD_PROPSHEET ="propSheet32";
    public static final String CHILD_PREFERRED_LANGUAGE ="PreferredLanguageValue";

    public static final String CHILD_TIMEZONE ="TimezoneValue";
    public static final String CHILD_STATIC_TIMEZONE ="StaticTimezone";

    public static final String CHILD_CAL_MAILDOMAIN ="CalMaildomainValue";

    // Request Context to get Servlet Context
    private RequestContext requestContext = null;

    // Property Sheet Model
    private CCPropertySheetModel propSheetModel = null;

    private static Logger logger =  DALogger.getLogger("da.users");

    /**
     * Default Constructor
     */

    public UserCalendarServicePageViewBean() {
        super(null, PAGE_NAME);
    }


    /**
     * Constructor that requires CCPropertySheetModel
     */

    public UserCalendarServicePageViewBean(View parent, Model model){
        this(parent, model, PAGE_NAME);
    }

    /**
     * Constructor that requires CCPropertySheetModel
     */

    public UserCalendarServicePageViewBean(View parent, Model model, String name){
        super(parent, name);
        setDefaultModel(model);

        // The returned model manager is discarded, so this call only touches the request context.
        getRequestContext().getModelManager();
        // The cast means the model passed in must be a CCPropertySheetModel; createChild and
        // getAttributeValuesMap further cast it to WizardPageModel.
        propSheetModel = (CCPropertySheetModel)model;

        // Make Calendar Service Selected
        model.setValue("calselected", "true");
        // Runs after propSheetModel is set, because registerChildren hands the model its own
        // children to register.
        registerChildren();
    }

    /* register children */

    protected void registerChildren() {
        // The class is looked up once and cached in the static field; later instances reuse it.
        registerChild(CHILD_PROPSHEET, (propSheetClass == null)?(propSheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")):propSheetClass);
        registerChild(CHILD_STATIC_TIMEZONE, (hiddenFieldClass == null)?(hiddenFieldClass = classForName("com.meltatra.jato.view.html.HiddenField")):hiddenFieldClass);
        // Lets the property sheet model register every field it supports as a child of this view.
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name) {
        View child = null;
        // child: propsheet
        if(name.equals(CHILD_PROPSHEET)){
            child = new CCPropertySheet(this, propSheetModel, name);
            ((CCPropertySheet)child).setShowJumpLinks(false);
            return child;
        }

        if(name.equals(CHILD_STATIC_TIMEZONE)){
            // The static timezone field shows the raw timezone key held in the model when the
            // child is created, not a localized label.
            String tzKey = (String) propSheetModel.getValue(CHILD_TIMEZONE);
            child = new CCStaticTextField(this,name, tzKey);
            return child;
        }


        // create other children: not model specific one so use propSheetModel
        if(propSheetModel != null && propSheetModel.isChildSupported(name)){
            child = propSheetModel.createChild(this, name);

            // The timezone list shows a "none selected" label, so an empty timezone is possible
            // and is handled later in setSummaryFields and getAttributeValuesMap.
            if(name.equals(CHILD_TIMEZONE)){
                ((SelectableGroup)child).setLabelForNoneSelected("newuser.wizard.timezone.noneselected");
            } else if (name.equals(CHILD_CAL_MAILDOMAIN)) {
                // The domain options come from the wizard model, so this branch only works when
                // the model is a WizardPageModel.
                WizardPageModel pgModel = (WizardPageModel)propSheetModel;
                ((SelectableGroup)child).setOptions(pgModel.getDomainsOptionList());
            }
            return child;
        }

        // Any name not handled above and not supported by the model is rejected, including null.
        throw new IllegalArgumentException("Invalid child name [" +
                (name != null ? name : "null") + "]");
    }

    /**
     * method used to initialize this view bean.
     *  @param rq The RequestContext
     */

    public void initialize(RequestContext rq) {
        // getPageXML needs this context; calling it before initialize fails on a null request
        // context.
        this.requestContext = rq;
    }

    /**
     * Method to return XML layout which is stored as a String
     */

    public String getPageXML() {

        String xmlStr = null;

        ServletContext sc = requestContext.getServletContext();

        InputStream istrm = sc.getResourceAsStream("/jsp/users/userCalendarLayoutXML.txt");
        InputStreamReader rd = new InputStreamReader (istrm);

        char[] buf = new char[1024];
        StringBuffer sbuf = new StringBuffer("");
        // read the layout from the resource stream
        try {
                int len = 0;
                // Reads in 1024-character chunks until read returns -1 at end of stream.
                while ((len=rd.read(buf, 0, 1024)) > 0) {
                        sbuf.append(buf, 0, len);
                }
                rd.close();
        } catch (Exception e) {
                // A read error is only printed, so the method returns whatever was read up to that
                // point, possibly an empty string.
                System.out.println("mesg = " + e.getMessage());
        }
        xmlStr = sbuf.toString();

        return (xmlStr);
    }

    /**
     * return URL to the JSP file for this page
     */

    public String getPageletUrl(){
        return "/jsp/users/userCalendarServicePage.jsp";
    }

    /**
     *This method is invoked before the page is displayed.
     *Hides the calendar email property when an email value is present,
     *otherwise primes it with a default value.
     */

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);


        // Reset value of this propertyModel
        String email = (String)propSheetModel.getValue("EmailValue");

        // The config properties loaded here are not used in this method.
        Properties configProps =  DAGUIUtils.getConfigProps(getRequestContext());

        // Don't show Calendar Email property if mail service is present
        if(email != null && email.length() > 0) {
            // When the mail service already supplies an email address the calendar email field is
            // hidden, and updateModelValues then skips its required check.
            propSheetModel.setVisible("CalEmailProperty", false);
        } else {
            //Set default value for calendar email
            propSheetModel.setValue("CalEmailValue",
                propSheetModel.getValue("FirstNameValue") + "." +
                propSheetModel.getValue("LastNameValue"));
        }

        // The timezone key read here is not used further in this method.
        String tzKey = (String)propSheetModel.getValue(CHILD_TIMEZONE);
    }

    /**
     *Update Page model
     */

    private String updateModelValues(CCPropertySheetModel propSheetModel){

        String value = null;

        // This calendar host value is overwritten below and never checked.
        value = (String)((WizardPageModel)propSheetModel).getWizardValue("CalendarHostValue");

        // Only a visible calendar email field is required; a hidden one passes validation.
        if(propSheetModel.isVisible("CalEmailProperty")){
            value = (String)((WizardPageModel)propSheetModel).getWizardValue("CalEmailValue");
            // A null or empty calendar email returns a resource key that the caller throws as the
            // error message.
            if(value == null || value.length() == 0)
                return "newuser.wizard.page32.reqinputerror";
        }
        return null;
    }

    /**
     *Base method for setting summary page model values
     */

    private void setSummaryFields(){
        CCI18N i18n = new CCI18N(RequestManager.getRequest(),"resources");


        propSheetModel.setValue("CalendarHostSummaryValue", propSheetModel.getValue("CalendarHostValue"));

        String txt = (String)propSheetModel.getValue("CalEmailValue");

        // The summary row shows only when a calendar email was entered.
        propSheetModel.setVisible("CalEmailSummaryProperty", (txt!=null && txt.length() > 0));

        propSheetModel.setValue("CalEmailSummaryValue", txt);

        // The selected mail domain is passed through the "resources" bundle before it is stored as
        // the summary value.
        txt = i18n.getMessage((String)propSheetModel.getValue("CalMaildomainValue"));

        propSheetModel.setValue("CalMaildomainSummaryValue", txt);

        String tzKey = (String)propSheetModel.getValue(CHILD_TIMEZONE);

        propSheetModel.setVisible("TimezoneSummaryProperty", (tzKey!=null && tzKey.length() > 0));

        // The timezone summary is the localized message for the timezone key.
        propSheetModel.setValue("TimezoneSummaryValue", i18n.getMessage(tzKey));
    }

    /**
     * This method returns a String[] array of values that are included
     * in the given textAreaVal.
     *
     */
    private String[] getMultiValues(String textAreaVal) {
        // Splits on spaces, commas and line breaks, so "a, b\nc" yields {"a", "b", "c"}; an empty
        // input yields an empty array.
        StringTokenizer aTokenizer = new StringTokenizer(textAreaVal, " ,\n\r");
        String aValue = null;
        // countTokens is taken before iterating, so the array exactly fits the tokens.
        String[] vals = new String[aTokenizer.countTokens()];
        int i = 0;
        while (aTokenizer.hasMoreTokens()) {
            aValue = aTokenizer.nextToken().trim();
            vals[i] = aValue;
            i++;
        }

        return (vals);
    }

    /**
     *This method provides a map all Attribute values associated with the
     * current Calendar Service Page.
     */

    public Map getAttributeValuesMap(CCPropertySheetModel propSheetModel) throws Exception{

        Map attrMap = new HashMap();
        String value = null;

        // Validate Fields if in error return error message to be displayed

        String err = updateModelValues(propSheetModel);
        // Validation runs first; on failure no summary fields are set and no attributes are
        // returned.
        if(err != null) throw new Exception(err);


        // Summary fields below are written to the model passed in, which replaces the one held by
        // this view.
        this.propSheetModel = propSheetModel;

        // This will set values in model to show in summary panel
        setSummaryFields();


        // icsdwphost
        value = (String)propSheetModel.getValue("CalendarHostValue");
        if ((value != null) && (value.length() > 0)) {
            logger.fine(" usercalsvb:calendar host: "+value);
            attrMap.put("icsdwphost", new String[]{value});
        }

        // mail
        value = (String)propSheetModel.getValue("CalEmailValue");
        if ((value != null) && (value.length() > 0))   {
                // append maildomain to this
                value = value + "@" + (String)propSheetModel.getValue("CalMaildomainSummaryValue");
                logger.fine(" usercalsvb:email: "+value);
                attrMap.put("mail", new String[]{value});
        }

        // icstimezone
        String tzKey = (String)propSheetModel.getValue(CHILD_TIMEZONE);
        Properties configProps =  DAGUIUtils.getConfigProps(RequestManager.getRequestContext());
        // The timezone key is mapped through the config properties to the stored value; a missing
        // key adds no attribute.
        value = (tzKey == null) ? null : configProps.getProperty(tzKey);

        if ((value != null) && (value.length() > 0))   {
                // A property whose value equals its own key is logged as an error and not stored.
                if(value.equals(tzKey))
                        logger.severe("internal error:tzKey has no corr. value:"+tzKey);
                else {
                        logger.fine(" usercalsvb:timezone: "+value);
                        attrMap.put("icstimezone", new String[]{value});
                }
        }

        return attrMap;

    }

    /* private property class */
    static Class propSheetClass;
    static Class hiddenFieldClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, so registration fails with an Error
     * instead of a checked exception.
     */
    static Class classForName(String className) {
        try {
	        return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
