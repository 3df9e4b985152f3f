package com.sun.comm.da.view.user;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.ServiceInfoPage;
import com.sun.comm.da.view.user.newuser.WizardPageModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 *
 *
 * View bean for Mail Service Page within User Create Wizard.
 * implements CCWizardPage interface that enables User Wizard to
 * identify the pages. CCWizardPage enables Page Validation
 * Interface and Wizard Navigation
 *
 */

public class UserMailServicePageViewBean extends SecuredViewBeanBase
implements CCWizardPage, ServiceInfoPage {
    public static final String PAGE_NAME="WizardPage31";
    public static final String CHILD_PROPSHEET ="propSheet31";
    public static final String CHILD_PREFERRED_LANGUAGE ="PreferredLanguageValue";
    private RequestContext requestContext = null;
    private CCPropertySheetModel propSheetModel = null;
    private static Logger logger =  DALogger.getLogger("da.users");

    /**
     * Constructor
     */

    public UserMailServicePageViewBean() {
        super(null, PAGE_NAME);
    }

    /**
     * Constructor that requires CCPropertySheetModel
     */

    public UserMailServicePageViewBean(View parent, Model model){
        this(parent, model, PAGE_NAME);
    }

    /**
     * Constructor that requires CCPropertySheetModel
     */

    public UserMailServicePageViewBean(View parent, Model model, String name){
        super(parent, name);
        setDefaultModel(model);

        // The returned model manager is discarded, so this call only touches the request context.
        getRequestContext().getModelManager();
        // The model must be a CCPropertySheetModel and, for the wizard calls below, a
        // WizardPageModel.
        propSheetModel = (CCPropertySheetModel)model;

        // Make Mail Service Selected
        model.setValue("mailselected", "true");

        // This cast fails early with ClassCastException if the model is not a WizardPageModel; the
        // variable itself is unused.
        WizardPageModel pgModel = (WizardPageModel)model;


        registerChildren();
    }

    /* register children */

    protected void registerChildren() {
        // The class is looked up once and cached in the static field; later instances reuse it.
        registerChild(CHILD_PROPSHEET, (propSheetClass == null)?(propSheetClass = classForName("com.sun.web.ui.view.propertysheet.CCPropertySheet")):propSheetClass);
        propSheetModel.registerChildren(this);
    }

    protected View createChild(String name) {
        View child = null;

        // child: propsheet
        if(name.equals(CHILD_PROPSHEET)){
            // The property sheet is built on this page's model, with jump links turned off.
            child = new CCPropertySheet(this, propSheetModel, name);
            ((CCPropertySheet)child).setShowJumpLinks(false);
            return child;
        }

        // create other children: not model specific one so use propSheetModel
        if(propSheetModel != null && propSheetModel.isChildSupported(name)){
            child = propSheetModel.createChild(this, name);
            if (name.equals("MaildomainValue")) {
                // the mail domains of the organization
                ((SelectableGroup)child).setOptions(((WizardPageModel)propSheetModel).getDomainsOptionList());
            }
            return child;
        }

        // Any name not handled above and not supported by the model is rejected, including null.
        throw new IllegalArgumentException("Invalid child name [" +
                (name != null ? name : "null") + "]");
    }

    /**
     * method used to initialize this view bean.
     * @param rq The RequestContext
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
        InputStream istrm = sc.getResourceAsStream("/jsp/users/userMailLayoutXML.txt");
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
        return "/jsp/users/userMailServicePage.jsp";
    }

    /**
     *This method is invoked before the page is displayed.
     *Primes the email value and the delivery checkboxes from the model.
     */

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        super.beginDisplay(event);

        // Reset value of this propertyModel

        propSheetModel.setValue("EmailValue",((String)propSheetModel.getValue("FirstNameValue")).trim() + "." + ((String)propSheetModel.getValue("LastNameValue")).trim());
        // The email is rebuilt from the trimmed first and last names on every display, so "Jo "
        // and " Doe" give "Jo.Doe"; a null name throws NullPointerException.
        propSheetModel.setVisible("page31", true);

        // Change the selection of deliveryMbox and deliveryFwd using the checkboxes
        // based on priming values stored in model by back nav.

        String s = (String)((WizardPageModel)propSheetModel).getWizardValue("deliveryFwd");
        // Delivery fwd is by default not selected - below sets it selected if priming is needed,
        if(s != null && s.equals("true")) {
            // A checkbox is ticked only when a previous pass stored "true", which restores the
            // state after back navigation.
            CCCheckBox cb = (CCCheckBox)getChild("ForwardingValue");
            cb.setChecked(true);
        }

        s = (String)((WizardPageModel)propSheetModel).getWizardValue("deliveryMbox");
        // below sets delivery mbox selected if priming is needed
        if(s != null && s.equals("true")) {
            CCCheckBox cb = (CCCheckBox)getChild("LocalInboxValue");
            cb.setChecked(true);
        }

        WizardPageModel thePageModel = (WizardPageModel)propSheetModel;
        // For settting in model for finish
        thePageModel.setValue("deliveryMbox","true");
        thePageModel.setValue("deliveryFwd","false");

        logger.finer("[PL] (1) wizardmodel - current context: "+thePageModel.getCurrentContextName());
        logger.finer("[PL] (1) organization name: "+ thePageModel.getValue("organization_name"));
    }

    /**
     *Update Page model
     */

    private String updateModelValues(CCPropertySheetModel propSheetModel){
         String value = null;

        // since the checkbox contents are not updated just capture these
        // checked state in model - just native type val(non fancy stuff eg., optionlist sel, etc)
        propSheetModel.setValue("deliveryMbox", propSheetModel.getValue("LocalInboxValue"));
        propSheetModel.setValue("deliveryFwd", propSheetModel.getValue("ForwardingValue"));

        value = (String)((WizardPageModel)propSheetModel).getWizardValue("EmailValue");
        // A null or empty email returns the required-input resource key.
        if(value == null)
            return "newuser.wizard.page31.reqinputerror";
        if(value.length() == 0)
            return "newuser.wizard.page31.reqinputerror";


         // The quota is optional: a null quota is skipped, otherwise it is trimmed before the
         // check.
         value = (String) ((WizardPageModel)propSheetModel).getWizardValue("MailQuotaValue");
         if (value != null)
             value = value.trim();
                if ((value != null) && (value.length() != 0)) {
                        // Accepts an optional minus sign, digits and one optional k, m or g suffix
                        // in either case, for example "500", "-1" or "2G"; "1.5g" is rejected.
                        if (!value.matches("\\-?\\d+[kmgKMG]?$"))
                                return "newuser.wizard.invalidmailquota";
                }


        // At least one delivery option must be chosen; when neither is set the delivery error key
        // is returned.
        if(((String)((WizardPageModel)propSheetModel).getWizardValue("ForwardingValue")).equals("false")) {
            if(((String)((WizardPageModel)propSheetModel).getWizardValue("LocalInboxValue")).equals("false"))
                return "newuser.wizard.page31.maildeliveryerror";
        }
        else {
            // When forwarding is on, a forwarding address is required.
            value = (String)((WizardPageModel)propSheetModel).getWizardValue("ForwardingAddressValue");
            if(value == null)
                return "newuser.wizard.page31.fwdaddresserror";
            if(value.length() == 0 )
                return "newuser.wizard.page31.fwdaddresserror";
        }

        return null;
    }

    /**
     *Base method for setting summary page model values
     */

    private void setSummaryFields(){
        CCI18N i18n = new CCI18N(RequestManager.getRequest(),"resources");


        propSheetModel.setValue("MailHostSummaryValue", propSheetModel.getValue("MailHostValue"));

        propSheetModel.setValue("EmailSummaryValue", propSheetModel.getValue("EmailValue"));

        String txt = i18n.getMessage((String)propSheetModel.getValue("MaildomainValue"));

        propSheetModel.setValue("MaildomainSummaryValue", txt);

        txt = (String)propSheetModel.getValue("EmailAliasesValue");
        if( txt == null || txt.length() == 0)
            propSheetModel.setVisible("EmailAliasesSummaryProperty", false);

        propSheetModel.setValue("EmailAliasesSummaryValue", txt);

        txt = (String)propSheetModel.getValue("deliveryMbox");
        // deliveryMbox and deliveryFwd must be non-null here; updateModelValues sets them from the
        // checkboxes before this runs.
        if(txt.equals("false"))
            propSheetModel.setVisible("LocalInboxSummaryProperty", false);

        propSheetModel.setValue("LocalInboxSummaryValue",txt);

        txt = (String)propSheetModel.getValue("deliveryFwd");
        if(txt.equals("false"))
            propSheetModel.setVisible("ForwardingSummaryProperty", false);

        propSheetModel.setValue("ForwardingSummaryValue",txt);
        // The forwarding address appears in the summary only when forwarding is on; otherwise an
        // empty string is shown.
        String fwdSumValue = (txt.equals("true"))?(String)propSheetModel.getValue("ForwardingAddressValue"):"";
        propSheetModel.setValue("ForwardingAddressSummaryValue", fwdSumValue);

        txt = (String)propSheetModel.getValue("MailQuotaValue");

        propSheetModel.setVisible("MailQuotaSummaryProperty", (txt!=null && txt.length() > 0));

        propSheetModel.setValue("MailQuotaSummaryValue", txt);

                txt = (String)propSheetModel.getValue("MailMsgQuotaValue");

        propSheetModel.setVisible("MailMsgQuotaSummaryProperty", (txt!=null && txt.length() > 0));

        propSheetModel.setValue("MailMsgQuotaSummaryValue", txt);

        txt = (String)propSheetModel.getValue("BillingIDValue");

        if(txt == null || txt.length() == 0)
            propSheetModel.setVisible("BillingIDSummaryProperty", false);

        propSheetModel.setValue("BillingIDSummaryValue", txt);

        txt = i18n.getMessage((String)propSheetModel.getValue("MailStatusValue"));

        propSheetModel.setValue("MailStatusSummaryValue", txt);
    }

    /**
     * This method returns a String[] array of values that are included
     * in the given textAreaVal.
     *
     */
    private String[] getMultiValues(String textAreaVal) {
        StringTokenizer aTokenizer = new StringTokenizer(textAreaVal, " ,\n\r");
        String aValue = null;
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
     * current Mail Service Page.
     */

    public Map getAttributeValuesMap(CCPropertySheetModel propSheetModel) throws Exception {

        Map attrMap = new HashMap();

        String value = null;

        String err = updateModelValues(propSheetModel);

        if(err != null)
            throw new Exception(err);

        this.propSheetModel = propSheetModel;

        // This will set values in model to show in summary panel
        setSummaryFields();


        // mailhost
        value = (String) propSheetModel.getValue("MailHostValue");
        logger.fine(" usermailsvb:mailhost: "+value);
        // The mail host is stored even when it is null or empty.
        attrMap.put("mailhost", new String[]{value});


        // mail
        value = (String) propSheetModel.getValue("EmailValue");
        // append maildomain to this
        value = value + "@" + (String)propSheetModel.getValue("MaildomainSummaryValue");
        logger.fine(" usermailsvb:mail: "+value);
        attrMap.put("mail", new String[]{value});


        // mailalternateadress (aliases)
        value = (String) propSheetModel.getValue("EmailAliasesValue");
        logger.fine(" usermailsvb:mailalternateaddress: "+value);
        if (value!= null && (value.length() > 0)) {
            // Aliases separated by spaces, commas or line breaks become separate attribute values.
            String[] vals = getMultiValues(value);
            attrMap.put("mailalternateaddress", vals);
        }


        // maildeliveryoption, mailforwardingaddress
        Set maildlv_vals = new HashSet();

        value = (String) propSheetModel.getValue("LocalInboxValue");
        logger.finer(" usermailsvb:maildeliveryoption: "+value);
        if (value!= null && value.equals("true")) {
              maildlv_vals.add("mailbox");
        }

        value = (String) propSheetModel.getValue("ForwardingValue");
        if (value!= null && value.equals("true")) {
                maildlv_vals.add("forward");
                // get mailforwardingaddress
                value = (String) propSheetModel.getValue("ForwardingAddressValue");
                logger.finer(" usermailsvb:mailforwardingaddress: "+value);
                // Validation guarantees a non-empty forwarding address when forwarding is on, so
                // tokenizing it is safe from null here.
                String[] vals = getMultiValues(value);
                attrMap.put("mailforwardingaddress", vals);
        }
        // With neither option chosen the array would be empty, but validation rejects that case
        // before this point.
        String[] vals = (String[])maildlv_vals.toArray(DAGUIConstants.ZERO_STRING_ARRAY);

        attrMap.put("maildeliveryoption", vals);

                // mailquota
                value = (String) propSheetModel.getValue("MailQuotaValue");
                if ((value != null) && (value.length() > 0))    {
                        attrMap.put("mailquota", new String[]{value});
                }

                // mailmsgquota
                value = (String) propSheetModel.getValue("MailMsgQuotaValue");
                if ((value != null) && (value.length() > 0))    {
                        logger.finer(" usermailsvb:mailmsgquota: "+value);
                        attrMap.put("mailmsgquota", new String[]{value});
                }


                 // inetsubscriberaccountId (billingid)
                value = (String) propSheetModel.getValue("BillingIDValue");
                logger.finer(" usermailsvb:inetSubscriberAccountId: "+value);
                 if (value != null && value.length()>0)
                        attrMap.put("inetsubscriberaccountId", new String[]{value});


                // mailuserstatus
                value = (String) propSheetModel.getValue("MailStatusValue");
                logger.finer(" usermailsvb:mailuserstatus: "+value);
                if (value != null && value.length()>0)
                        attrMap.put("mailuserstatus", new String[]{value});

        return attrMap;
    }

    static Class propSheetClass;

    static Class classForName(String className) {
        try {
	        return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
