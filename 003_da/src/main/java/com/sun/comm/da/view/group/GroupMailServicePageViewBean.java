/*
 * Handles the mail step of the new-group wizard: it shows the mail fields, and it later turns the
 * entered values into a map of directory attributes. The JATO framework calls createChild for each
 * field it renders. The property sheet and all its fields come from the model given to the
 * constructor, and the moderator and external-member drop-downs are filled from semicolon-joined
 * strings held in that same model. initialize must run before getPageXML, because getPageXML reads
 * the layout through the stored request context. getAttributeValuesMap validates the email, fills
 * the summary fields, and then builds string arrays keyed by lowercase attribute names.
 */
package com.sun.comm.da.view.group;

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
import com.sun.comm.da.view.group.newgroup.NewGroupSummaryPageViewBean;
import com.sun.comm.da.view.group.newgroup.WizardPageModel;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 * New Group Wizard Page
 */
public class GroupMailServicePageViewBean
    extends SecuredViewBeanBase
    implements CCWizardPage, ServiceInfoPage {

  /**
   * PAGE_NAME also serves as the view name for the no-argument and two-argument constructors.
   */
  public static final String PAGE_NAME = "WizardPage31";
  
  public static final String CHILD_PROPSHEET = "propSheet31";

  public static final String CHILD_PREFERRED_LANGUAGE = "PreferredLanguageValue";
  public static final String CHILD_MODERATORS = "ModeratorValue";
  public static final String CHILD_EXTERNAL_MEMBERS = "ExternalMemberValue";
  
  /**
   * This is set only in initialize, and getPageXML dereferences it, so it stays null until the
   * wizard calls initialize.
   */
  private RequestContext requestContext = null;

  /**
   * This is the same object as the default model, cast to both CCPropertySheetModel and
   * WizardPageModel. createChild, beginDisplay and setSummaryFields all read and write through it,
   * and getAttributeValuesMap can replace it.
   */
  private CCPropertySheetModel propSheetModel = null;
  private static Logger logger = DALogger.getLogger("da.users");  
  /**
   * JATO constructor
   */
  public GroupMailServicePageViewBean() {
    // Unlike the other constructors, this one sets no default model and registers no children.
    super(null, PAGE_NAME);
  }

  public GroupMailServicePageViewBean(View parent, Model model) {
    this(parent, model, PAGE_NAME);
  }

  /**
   * The model must implement both CCPropertySheetModel and WizardPageModel, or the casts below
   * throw ClassCastException.
   */
  public GroupMailServicePageViewBean(View parent, Model model, String name) {
    super(parent, name);
    setDefaultModel(model);
    getRequestContext().getModelManager();
    propSheetModel = (CCPropertySheetModel)model;
    WizardPageModel pgModel = (WizardPageModel)model;
    // This call must come after propSheetModel is assigned, because registerChildren calls into
    // that field.
    registerChildren();
  }

  protected void registerChildren() {
    registerChild(CHILD_PROPSHEET, CCPropertySheet.class);
    // The model registers every field it defines, so the isChildSupported branch of createChild
    // can create each of them.
    propSheetModel.registerChildren(this);
  }

  protected View createChild(String name) {
    if (name.equals(CHILD_PROPSHEET)) {
      CCPropertySheet child =
          new CCPropertySheet(this, propSheetModel, name);
      child.setShowJumpLinks(false);
      return child;
    } else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
      View child = propSheetModel.createChild(this, name);
      // Fill the moderator and external member drop-downs
      String infix = null;
      String sp = null;
      // Each drop-down takes its choices from a semicolon-separated string in a companion "New..."
      // value. infix selects the resource key suffix, for example
      // newgroup.wizard.moderators.noneselected.
      if (name.equals(CHILD_MODERATORS) ) {
          infix = "moderators";
          sp = (String)propSheetModel.getValue("NewModeratorValue");
      } else if (name.equals(CHILD_EXTERNAL_MEMBERS)) {
          infix = "externalmembers";
          sp = (String)propSheetModel.getValue("NewExternalMemberValue");
      }
      if (infix != null) {
        // When the string is null or empty, no options are added but the none-selected label is
        // still set. For example, "Ann!!SEPARATOR!!uid1;Bob!!SEPARATOR!!uid2" becomes two entries
        // that are passed to fillDropDown.
        if (sp != null && sp.length() > 0) {
          String[] labelAndVals = sp.split(";");
          DAGUIUtils.fillDropDown((SelectableGroup)child, labelAndVals);
        }
        ((SelectableGroup)child).setLabelForNoneSelected("newgroup.wizard."+infix+".noneselected");
      }
      return child;
    } else {
        throw new IllegalArgumentException("Invalid child name ["
        + name + "]");
    }
  }

  /**
   * This method must be implemented by all implementations of CCWizardPage. The
   * <code>initialize()</code> method is called on the current page before
   * the page is initially displayed.
   *
   * @param rq RequestContext instance for the current request
   */
  public void initialize(RequestContext rq) {
    requestContext = rq;
  }

  /**
   * This method must be implemented by all implementations of CCWizardPage. The
   * <code>getPageXML</code> method is called when processing common
   * navigation presentation logic.
   *
   * @return the xmltext value
   */
  public String getPageXML() {
    String xmlStr = null;
    ServletContext sc = requestContext.getServletContext();
    // The layout text comes from a resource of the web application, so this depends on the servlet
    // context stored by initialize.
    InputStream istrm = sc.getResourceAsStream("/jsp/groups/groupMailLayoutXML.txt");
    InputStreamReader rd = new InputStreamReader(istrm);
    char[] buf = new char[1024];
    StringBuffer sbuf = new StringBuffer("");

    try {
      int len = 0;
      // Reads up to 1024 chars at a time and appends only the len chars actually read, stopping
      // when read returns -1. If reading throws, the message is printed and the text read so far
      // is returned.
      while ((len = rd.read(buf, 0, 1024)) > 0) {
        sbuf.append(buf, 0, len);
      }
      rd.close();
    }
    catch (Exception e) {
      System.out.println("mesg = " + e.getMessage());
    }
    xmlStr = sbuf.toString();
    return xmlStr;
  }

  /**
   * This method must be implemented by all implementations of CCWizardPage. The
   * <code>getPageletUrl()</code> method is called to get the url of the
   * jsp that contains the page.
   *
   * @return the pagelet url (jsp filename) for this page.
   */
  public String getPageletUrl() {
    return "/jsp/groups/groupMailServicePage.jsp";
  }

  /**
   * beginDisplay
   *
   * @param event The display event
   */
  public void beginDisplay(DisplayEvent event) throws ModelControlException {
    
      // The base display logic runs first, and only then is the wizard page marked visible.
      super.beginDisplay(event);

      WizardPageModel thePageModel = (WizardPageModel) propSheetModel;
      logger.finer("group wizardmodel - current context: "+ thePageModel.getCurrentContextName());
      logger.finer(" organization name: "+ thePageModel.getValue("organization_name"));

      thePageModel.setVisible("page31", true);
  }

  /**
   * Returns the resource key of an error message, or null when the input is valid. Only EmailValue
   * is checked, read through getWizardValue; both null and empty produce the same key. The
   * parameter shadows the field of the same name.
   */
  private String updateModelValues(CCPropertySheetModel propSheetModel) {
    String value = null;
    WizardPageModel wpModel = (WizardPageModel)propSheetModel;
    value = (String)wpModel.getWizardValue("EmailValue");
    if (value == null)
      return "newgroup.wizard.page31.reqinputerror";
    if (value.length() == 0) {
      return "newgroup.wizard.page31.reqinputerror";
    }
    return null;

  }
  /**
   * Copies each input into its matching ...SummaryValue and hides the summary property when the
   * input is empty. For aliases, equivalent aliases, reject action and prefix text, visibility is
   * only switched off here. For max size, external members and moderators it is set both ways.
   */
  private void setSummaryFields() {
    CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
    propSheetModel.setValue("MailHostSummaryValue", propSheetModel.getValue("MailHostValue"));
    propSheetModel.setValue("EmailSummaryValue", propSheetModel.getValue("EmailValue"));
    String txt = (String) propSheetModel.getValue("EmailAliasesValue");
    if (txt == null || txt.length() == 0) 
      propSheetModel.setVisible("EmailAliasesSummaryProperty", false);
    propSheetModel.setValue("EmailAliasesSummaryValue", txt);

    txt = (String) propSheetModel.getValue("MaxMessageSizeValue");
    propSheetModel.setVisible("MaxMessageSizeSummaryProperty", txt != null && txt.length() > 0);
    propSheetModel.setValue("MaxMessageSizeSummaryValue", txt);

    String externalMembers = (String)propSheetModel.getValue("NewExternalMemberValue");
    propSheetModel.setVisible("ExternalMembersSummaryProperty", externalMembers != null && externalMembers.length() > 0);
    // External members are shortened by the helper on NewGroupSummaryPageViewBean, with null as
    // its second argument. Moderators use the local coalesceValues.
    String extMem = NewGroupSummaryPageViewBean.coalesceValues(externalMembers, null);
    propSheetModel.setValue("ExternalMemberSummaryValue", extMem);

    txt = (String)propSheetModel.getValue("NewModeratorValue");
    propSheetModel.setVisible("ModeratorsSummaryProperty", txt != null && txt.length() > 0);
    String mod = coalesceValues(txt);
    propSheetModel.setValue("ModeratorSummaryValue", mod);

    txt = (String)propSheetModel.getValue("MailStatusValue");
    // MailStatusValue is treated as a resource key and translated through the "resources" bundle,
    // so the summary shows a localized label.
    txt = i18n.getMessage(txt);
    propSheetModel.setValue("MailStatusSummaryValue", txt);

    txt = (String) propSheetModel.getValue("EqEmailAliasesValue");
    if (txt == null || txt.length() == 0) 
      propSheetModel.setVisible("EqEmailAliasesSummaryProperty", false);
    propSheetModel.setValue("EqEmailAliasesSummaryValue", txt);

    txt = (String) propSheetModel.getValue("MessageRejectValue");
    if (txt == null || txt.length() == 0)
      propSheetModel.setVisible("MessageRejectSummaryProperty", false);
    propSheetModel.setValue("MessageRejectSummaryValue", txt);

    txt = (String) propSheetModel.getValue("MsgPrefixTextValue");
    if (txt == null || txt.length() == 0)
      propSheetModel.setVisible("MsgPrefixTextSummaryProperty", false);
    propSheetModel.setValue("MsgPrefixTextSummaryValue", txt);
   
  }


    /**
     * Keeps the part before "!!SEPARATOR!!" in each semicolon-separated entry and joins the parts
     * with newlines. For example, "Ann!!SEPARATOR!!uid1;Bob!!SEPARATOR!!uid2" gives "Ann\nBob".
     * Null or empty input gives "".
     */
    private String coalesceValues(String values) {
        String cval = "";
        if (values == null || values.length() == 0)
          return cval;

        String[] tmp = values.split(";");
        String[] sp = tmp[0].split("!!SEPARATOR!!");
        cval = sp[0];
        for (int i = 1; i < tmp.length; i++) {
          String t = tmp[i].split("!!SEPARATOR!!")[0];
          cval = cval + "\n" + t;
        }
        return cval;
    }

     /**
      * Keeps the part after the separator in each entry, so the example above gives
      * {"uid1","uid2"}. Null or empty input returns null. Each entry needs the separator, because
      * sp[1] is read.
      */
     private String[] getMemberArray(String values) {
        if (values == null || values.length() == 0)
          return null;

        String[] tmp = values.split(";");
        String[] ret = new String[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
          String[] sp = tmp[i].split("!!SEPARATOR!!");
          ret[i] = sp[1];
        }
        return ret;
    }

    private String[] getMultiValues(String textAreaVal) {
        String aValue = null;
        StringTokenizer aTokenizer = new StringTokenizer(textAreaVal, " ,\n\r");
        String[] vals = new String[aTokenizer.countTokens()];
        int i = 0;
        while(aTokenizer.hasMoreTokens()) {
            aValue = aTokenizer.nextToken().trim();
            vals[i] = aValue;
            i++;
        }
        return vals;
    }
    /**
     * Throws an Exception whose message is the resource key from updateModelValues. Validation
     * runs before any attribute is built. mailhost and mail are always put in the map, even when
     * null. Every other attribute is added only when its value is non-empty.
     */
    public Map getAttributeValuesMap(CCPropertySheetModel propSheetModel)
        throws Exception {
      Map attrMap = new HashMap();
      String value = null;

      String err = updateModelValues(propSheetModel);
      if (err != null)
        throw new Exception(err);

      // This assignment must come before setSummaryFields, which works through the field rather
      // than the parameter.
      this.propSheetModel = propSheetModel;


      setSummaryFields();
   
      value = (String)propSheetModel.getValue("MailHostValue");
      logger.fine(" groupmailsvb:mailhost: " + value);
      attrMap.put("mailhost", new String[] {value});

      value = (String) propSheetModel.getValue("EmailValue");
      logger.fine(" groupmailsvb:mail: " + value);
      attrMap.put("mail", new String[] {value});

      value = (String) propSheetModel.getValue("EmailAliasesValue");
    
      logger.fine(" groupmailsvb:mailalternateaddress: " + value);
      if (value != null && value.length() > 0) {
        // Alias text is split into separate addresses by getMultiValues, so each address becomes
        // its own attribute value.
        String[] vals = getMultiValues(value);
        attrMap.put("mailalternateaddress", vals);
      }

      value = (String) propSheetModel.getValue("EqEmailAliasesValue");
      logger.fine(" groupmailsvb:mailequivalentaddress: " + value);
      if (value != null && value.length() > 0) {
        String[] vals = getMultiValues(value);
        attrMap.put("mailequivalentaddress", vals);
      }


      value = (String) propSheetModel.getValue("MaxMessageSizeValue");
      if (value != null && value.length() > 0){
        logger.finer(" groupmailsvb:mgrpMsgMaxSize: " + value);
        attrMap.put("mgrpmsgmaxsize", new String[] {value});
      }

      value = (String)propSheetModel.getValue("NewExternalMemberValue");
      if (value != null && value.length() > 0) {
        logger.fine("groupmailsvb: Ext mem:"+value);
        // External members are stored as the raw semicolon-split entries, separator included.
        String[] valueArr = value.split(";");
        attrMap.put("mgrprfc822mailmember", valueArr);
      }

      value = (String) propSheetModel.getValue("NewModeratorValue");
      if (value != null && value.length() > 0) {
        logger.finer(" groupmailsvb:mgrpModerator: " + value);
        // Moderators keep only the part after the separator, with "mailto:" added in front, so
        // "Ann!!SEPARATOR!!uid1" becomes "mailto:uid1".
        String[] values = getMemberArray(value);
        for (int i = 0; i < values.length; i++) {
          values[i] = "mailto:"+values[i];
        }
        attrMap.put("mgrpmoderator", values);
      }

      // This stores the raw MailStatusValue, not the translated summary text written by
      // setSummaryFields.
      value = (String) propSheetModel.getValue("MailStatusValue");
      logger.finer(" groupmailsvb:inetmailgroupstatus: " + value);
      if (value != null && value.length() > 0)
        attrMap.put("inetmailgroupstatus", new String[] {value});

      value = (String) propSheetModel.getValue("MessageRejectValue");
      logger.finer(" groupmailsvb:mgrpmsgrejectaction: " + value);
      if (value != null && value.length() > 0)
        attrMap.put("mgrpmsgrejectaction", new String[] {value});

      value = (String) propSheetModel.getValue("MsgPrefixTextValue");
      logger.finer(" groupmailsvb:mgrpmsgprefixtext: " + value);
      if (value != null && value.length() > 0)
        attrMap.put("mgrpmsgprefixtext", new String[] {value});


      return attrMap;
    }
}
