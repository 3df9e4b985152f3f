package com.sun.comm.da.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DAGUIValDomain;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.OrganizationModel;
import com.sun.comm.da.model.OrganizationModelContext;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

/** Organization Create Wizard - Attachment Quota Page
 */
public class OrgPackagesPage11ViewBean
    extends SecuredRequestHandlingViewBase
    implements CCWizardPage, PageSave {
    
  /* name of the page */
  public static final String PAGE_NAME = "WizardPage11";
    
  /* name of the property sub-pagelet */
  public static final String CHILD_PROPSHEET11 = "propSheet11";
  
  /* label id's, and field names for the "Atttachment Option Page in Wizard" */
  private final String FIELD_ATTACH_QUOTA_RADIO  = "AttachmentQuotaValue";
  private final String FIELD_ATTACH_QUOTA_VAL    = "AttachmentQuotaSpecified";
  private final String FIELD_STORE_QUOTA_RADIO  = "StoreQuotaValue";
  private final String FIELD_STORE_QUOTA_VAL    = "StoreQuotaSpecified"; 
    
    /* The page's property sheet model */
  private CCPropertySheetModel propSheetModel = null;
  
  /* Transient field, used for denoting whether or not Jump Links show */
  private boolean showLinks = false;

  // Logger to log messages
  private static Logger logger = DALogger.getLogger("da.organizations");

  /**
   * The constructor initializes children and private models
   */
  public OrgPackagesPage11ViewBean(View parent, Model model) {
    this(parent, model, PAGE_NAME);
  }

  /**
   * The constructor initializes children and private models
   */
  public OrgPackagesPage11ViewBean(
    View parent, Model model, String name) {
    super(parent, name);

    logger.finer("[PL] OrgPackagesPage11ViewBean constructor called");
    
    setDefaultModel(model);
  
    propSheetModel = (CCPropertySheetModel) model;

    registerChildren();
  }

  /** Overriding this method */
  protected void registerChildren() {
    logger.finest("Entering registerChildren() ...");
    registerChild(CHILD_PROPSHEET11, CCPropertySheet.class);
    propSheetModel.registerChildren(this);
  }
  
  /** Overriding this method */
  protected View createChild(String name) {
    // Same child lookup as the other wizard pages: the named sheet first, then fields the model
    // supports, anything else rejected.
    logger.finest("Enterning createChild() for" + name);
    if (name.equals(CHILD_PROPSHEET11)) {
      CCPropertySheet child =
        new CCPropertySheet(this, propSheetModel, name);
      child.setShowJumpLinks(showLinks);
      return child;
    } else if (
      (propSheetModel != null) && propSheetModel
      .isChildSupported(name)) {
      View child = propSheetModel.createChild(this, name);
      return child;
    } else {
      throw new IllegalArgumentException(
        new StringBuffer().append("Invalid child name [")
          .append(name).toString() !=
          null ? name : "null]");
    }
  }
  
  
  public void beginDisplay(DisplayEvent event) 
       throws ModelControlException {
    logger.finer("[PL] OrgPackagesPage11ViewBean beginDisplay()");

    String [] aDomainDns = null;
    String aDomainDn = null;
    String aOrgType = null;
    String aAttrValue = null;
    boolean aIsSharedOrg = true;

    OrganizationModel aModel = new OrganizationModel(); 	
    OrganizationModelContext aCtx = new OrganizationModelContext();
    DAOrganization aOrganization = null;
	
    super.beginDisplay(event);

    propSheetModel.setVisible("page1", false);
    // Only this page's section of the shared organization model is shown.
    propSheetModel.setVisible("page11", true);
    propSheetModel.setVisible("page12", false);
    propSheetModel.setVisible("page2", false);
    propSheetModel.setVisible("summary", false);

    aOrganization = (DAOrganization) 
      propSheetModel.getValue("daOrganization");

    // Without a "daOrganization" in the model, the page keeps its default field values.
    if (aOrganization == null) {
      // Error
      return;
    }

    aOrgType = aOrganization.getFirstValue(DAConstants.BUSINESS_ORG_TYPE);
    // An organization with no business type value counts as not shared.
    aIsSharedOrg = "shared".equalsIgnoreCase(aOrgType); 

    logger.finer (
      "orgPackages11vb :  domain -> " +
      aDomainDn);

    // Shared organizations show only the preferred mail host. The quota, welcome message and
    // status fields are skipped and stay hidden.
    if (aIsSharedOrg) {
      // Organization is shared, hide attachment quota, welcome message, 
      // disk quota, mail server status attributes.
      propSheetModel.setVisible("AttachmentQuotaProperty", false);
      propSheetModel.setVisible("WelcomeMessageProperty", false);
      propSheetModel.setVisible("DomainDiskQuotaProperty", false);
      propSheetModel.setVisible("MailServiceStatusProperty", false);

      // Set preferred Mail Host.
      aAttrValue =
        aOrganization.getFirstValue ("preferredmailhost");

      if (aAttrValue != null) {
        propSheetModel.setValue ("PreferredMailHostValue", aAttrValue);
      }
      return; // We are Done here.
    }
    // Show all the attributes if this is not a shared org..


    // Organization is not shared.
    propSheetModel.setVisible("AttachmentQuotaProperty", true);
    propSheetModel.setVisible("WelcomeMessageProperty", true);
    propSheetModel.setVisible("DomainDiskQuotaProperty", true);
    propSheetModel.setVisible("MailServiceStatusProperty", true);

    // AttachmentQuota
    aAttrValue = aOrganization.getFirstValue ("mailclientattachmentquota");

    if (aAttrValue != null && aAttrValue.trim().length() != 0) {
      // "-1" stands for unlimited. A missing or blank value is also shown as unlimited.
      if (aAttrValue.equals("-1")) {
        propSheetModel.setValue(FIELD_ATTACH_QUOTA_RADIO, "unlimited");
      } else {
        propSheetModel.setValue(FIELD_ATTACH_QUOTA_RADIO, "quotaspecified");
        // This writes the specified quota to the FIELD_ATTACH_QUOTA_VAL field.
        propSheetModel.setValue(FIELD_ATTACH_QUOTA_VAL, aAttrValue);
      }
    } else { // Assume No Quota
      propSheetModel.setValue(FIELD_ATTACH_QUOTA_RADIO, "unlimited");
    }

    // Set Welcome Message
    aAttrValue = aOrganization.getFirstValue ("maildomainwelcomemessage");

    if (aAttrValue != null) {
      propSheetModel.setValue ("WelcomeMessageValue", aAttrValue);
    }

    // Set Domain Disk Quota
    aAttrValue = aOrganization.getFirstValue ("maildomaindiskquota");

    if (aAttrValue != null && aAttrValue.trim().length() != 0) { 
      // Same "-1" or blank means unlimited rule as the attachment quota.
      if (aAttrValue.equals("-1")) {
        propSheetModel.setValue ("DomainDiskQuotaValue", "unlimited");
      } else {
        propSheetModel.setValue ("DomainDiskQuotaValue", "userspecfied");
        propSheetModel.setValue ("UserSpecfiedDomainDiskQuotaValue", aAttrValue);
      }
    } else {
      propSheetModel.setValue("DomainDiskQuotaValue", "unlimited");
    }

    // Set Domain Mail Service Status
    aAttrValue = aOrganization.getFirstValue ("maildomainstatus");
    if (aAttrValue != null) {
      propSheetModel.setValue ("MailServiceStatusValue", aAttrValue);
    }

    // Set preferred Mail Host.
    aAttrValue =
      aOrganization.getFirstValue ("preferredmailhost");

    if (aAttrValue != null) {
      propSheetModel.setValue ("PreferredMailHostValue", aAttrValue);
    }
  }

  /**
   * Only the preferred mail host is checked. A null or empty host, or one DAGUIValDomain rejects,
   * gives the same error key; null means the step passed.
   */
  public String saveStep () {
    String aValue = null;
    DAGUIValDomain aDomainValidator = null;

    // Validate the mailhost
    aValue = (String) propSheetModel.getValue("PreferredMailHostValue");
    if (aValue == null || aValue.length() == 0) {
      return "neworganization.wizard.domain.newdomain.error";
    } else { // Domain is not null, Validate

      aDomainValidator = new DAGUIValDomain();

      if (!aDomainValidator.validate(aValue)) {
        return "neworganization.wizard.domain.newdomain.error";
      }
    }

    return null;
  }

  
  /**
   * @return the jsp page url
   * 
   */
  public String getPageletUrl() {
    return "/jsp/organizations/OrgPackagesPage11.jsp";
  }

}
