/*
 * Serves as the summary step of a new-user wizard, working on one property sheet model shared with
 * the earlier pages. beginDisplay copies values entered on those pages into read-only summary
 * fields, hides rows whose value is null or empty, and picks locale-specific address and name
 * rows. saveStep then builds a UserModel, mostly from those summary fields and a few raw input
 * fields, and inserts the user into the organization named in the model. saveStep depends on
 * beginDisplay having run first, because it reads summary values and RoleDN that only beginDisplay
 * writes. It returns null on success, after storing a message in the HTTP session, or an error
 * string otherwise.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.view.SecuredViewBeanBase;
import com.sun.comm.da.view.common.wizard.PageSave;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/** PAGE-Summary.
 */
public class NewUserSummaryPageViewBean
    extends SecuredViewBeanBase
    implements CCWizardPage, PageSave {

  /* Name of the page */
  public static final String PAGE_NAME = "WizardPageSum";
 
  /* name of child summary property sheet */
  public static final String CHILD_PROPSHEET1 = "propSheetSum";
  
  /* The page's property sheet model */
  private CCPropertySheetModel propSheetModel = null;
  
  /* Transient field, used for denoting whether or not Jump Links show */
  private boolean showLinks = false;

  // Logger to log messages
  private static Logger logger = DALogger.getLogger("da.users");
  
  /**
   * The constructor initializes children and private models
   */
  public NewUserSummaryPageViewBean(View parent, Model model) {
    this(parent, model, PAGE_NAME);
  }

  /**
   * The constructor initializes children and private models
   */
  public NewUserSummaryPageViewBean(
    View parent, Model model, String name) {
    super(parent, name);

    logger.finer("[PL] NewUserSummaryPageViewBean constructor called");
    
    setDefaultModel(model);
  
    getRequestContext().getModelManager();

    // The same object is both the default model and the property sheet model, so the model passed
    // in must be a CCPropertySheetModel or this cast throws ClassCastException.
    propSheetModel = 
      (CCPropertySheetModel) model;

    // Must come after propSheetModel is assigned, because registerChildren calls into it.
    registerChildren();
  }

  /** Overriding this method */
  protected void registerChildren() {
    registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
    // Registers every child the model declares under this view; createChild later builds them
    // through the model's isChildSupported branch.
    propSheetModel.registerChildren(this);
  }
  
  /** Overriding this method */
  protected View createChild(String name) {
    if (name.equals(CHILD_PROPSHEET1)) {
      CCPropertySheet child =
        new CCPropertySheet(this, propSheetModel, name);
      child.setShowJumpLinks(showLinks);
      return child;
    }
    else if (
      (propSheetModel != null) && propSheetModel
      .isChildSupported(name)) {
      // Any name the model supports is built by the model itself, so new fields need only be
      // declared in the model, not here.
      View child = (View) propSheetModel.createChild(this, name);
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
	super.beginDisplay(event);

    // Messages come from the "resources" bundle for the current request, and are used for the
    // language label and the address and name order.
    CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");

    String txt = null;

    // make all other wizard pages invisible
    propSheetModel.setVisible("page1", false);
    propSheetModel.setVisible("page2", false);
    propSheetModel.setVisible("page3", false);
    propSheetModel.setVisible("page4", false);
    propSheetModel.setVisible("page5", false);

    // let's figure out what summary page to display
    String svcNames = (String) propSheetModel.getValue ("SEL_SERVICE_NAMES");
    // SEL_SERVICE_NAMES is a comma-separated list with no trimming; "Mail,Calendar" shows
    // "mailSummary" and "calendarSummary", while "Mail, Calendar" would target " calendarSummary".
    if (svcNames !=null && svcNames.length() > 0) {
      String [] sName = svcNames.split(",");
      for (int i=0; i<sName.length; i++) {
        String svcSummaryPageName = sName[i].toLowerCase() + "Summary";
        propSheetModel.setVisible (svcSummaryPageName, true);
      }
    }

    // make summary page visible
    propSheetModel.setVisible("summary", true);

    // copy value from input page and set it read-only text field
    propSheetModel.setValue ("FirstNameSummaryValue",
                                 propSheetModel.getValue ("FirstNameValue"));

    propSheetModel.setValue ("LastNameSummaryValue",
                                 propSheetModel.getValue ("LastNameValue"));

    propSheetModel.setValue ("DisplayNameSummaryValue",
                                 propSheetModel.getValue ("DisplayNameValue"));

    propSheetModel.setValue ("LoginIDSummaryValue",
                                 propSheetModel.getValue ("LoginIDValue"));

    // set description
    txt = (String)propSheetModel.getValue ("DescriptionValue");
    // Null and empty both hide the row, but the value is still copied below, so saveStep reads the
    // same null or empty text.
    if (txt == null) {
        propSheetModel.setVisible("DescriptionSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("DescriptionSummaryProperty", false);
    }
    propSheetModel.setValue ("DescriptionSummaryValue", txt); 

    // department value
    txt = (String)propSheetModel.getValue ("DepartmentValue");
    if (txt == null) {
        propSheetModel.setVisible("DepartmentSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("DepartmentSummaryProperty", false);
    }
    propSheetModel.setValue ("DepartmentSummaryValue", txt);

    // role, it is DN 
    OptionList roleOptions = (OptionList)propSheetModel.getValue("options");
    // RoleValue holds a DN; the options list maps it to the label shown, while RoleDN below keeps
    // the DN itself for saveStep.
    String roleName =
        roleOptions.getValueLabel(
            (String)propSheetModel.getValue("RoleValue"));
    propSheetModel.setValue ("RoleSummaryValue", roleName);

    // actual value is DN
    propSheetModel.setValue ("RoleDN",
        propSheetModel.getValue("RoleValue"));

    txt = (String) propSheetModel.getValue ("JobTitleValue");
    if (txt == null) {
        propSheetModel.setVisible("JobTitleSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("JobTitleSummaryProperty", false);
    }
    propSheetModel.setValue ("JobTitleSummaryValue", txt); 

    // The stored language code is turned into a key, so "en" looks up "locale.en"; a null code
    // gives the key "locale.null".
    txt = i18n.getMessage("locale."+(String) propSheetModel.getValue ("PreferredLanguageValue"));
    propSheetModel.setValue ("PreferredLanguageSummaryValue", txt); 


    String [] avblTypes = com.sun.comm.da.common.DAGUIConstants.
                          AVAILABLE_POSTALADDRESS_TYPES;

    // set all postal address invisible, and only set locale specific address
    // visible
    for (int i=0; i<avblTypes.length; i++) {
        // Every per-locale variant is hidden first, so that after the lookups below exactly one
        // address row and one name pair stay visible.
        propSheetModel.setVisible ((avblTypes[i] + "_PostalAddressSummaryProperty"), 
          false);
        propSheetModel.setVisible ((avblTypes[i] + "_FirstNameSummaryProperty"),
            false);
        propSheetModel.setVisible ((avblTypes[i] + "_LastNameSummaryProperty"),
            false);
    }
    String postalAddrOrder = i18n.getMessage(
        "common.postaladdressorder");
  
    // A lookup that returns the key itself, null or empty is treated as missing and falls back to
    // "en"; an order of "ja" would show "ja_PostalAddressSummaryProperty".
    if (postalAddrOrder == null || postalAddrOrder.length() == 0 ||
        postalAddrOrder.equals("common.postaladdressorder")) {
      postalAddrOrder = "en";
    };
    propSheetModel.setVisible (
        (postalAddrOrder + "_PostalAddressSummaryProperty"), true);
   
    // The name order is looked up separately from the address order, so the two may select
    // different locale variants.
    String nameOrder = i18n.getMessage("common.nameorder");
    if (nameOrder == null || nameOrder.length() == 0 ||
        nameOrder.equals("common.nameorder")) {
      nameOrder = "en";
    };   
    propSheetModel.setVisible ((nameOrder + "_FirstNameSummaryProperty"),
        true);
    propSheetModel.setVisible ((nameOrder + "_LastNameSummaryProperty"),
        true);
    

    txt = (String)propSheetModel.getValue ("StreetValue");
    if (txt == null) {
        propSheetModel.setVisible("StreetSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("StreetSummaryProperty", false);
    }
    propSheetModel.setValue ("StreetSummaryValue", txt); 

    txt = (String)propSheetModel.getValue ("CityValue");
    if (txt == null) {
        propSheetModel.setVisible("CitySummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("CitySummaryProperty", false);
    }
    propSheetModel.setValue ("CitySummaryValue", txt); 

    txt = (String)propSheetModel.getValue ("PostalCodeValue");
    if (txt == null) {
        propSheetModel.setVisible("PostalCodeSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("PostalCodeSummaryProperty", false);
    }
    propSheetModel.setValue ("PostalCodeSummaryValue", txt); 

    txt = (String)propSheetModel.getValue ("PostalBoxOfficeValue");
    if (txt == null) {
        propSheetModel.setVisible("PostalBoxOfficeSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("PostalBoxOfficeSummaryProperty", false);
    }
    propSheetModel.setValue ("PostalBoxOfficeSummaryValue", txt); 

    txt = (String)propSheetModel.getValue ("StateValue");
    if (txt == null) {
        propSheetModel.setVisible("StateSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("StateSummaryProperty", false);
    }
    propSheetModel.setValue ("StateSummaryValue", txt); 

    txt = (String)propSheetModel.getValue ("ZipValue");
    if (txt == null) {
        propSheetModel.setVisible("ZipSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("ZipSummaryProperty", false);
    }
    propSheetModel.setValue ("ZipSummaryValue", txt); 

    txt = (String)propSheetModel.getValue ("TelephoneValue");
    if (txt == null) {
        propSheetModel.setVisible("TelephoneSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("TelephoneSummaryProperty", false);
    }
    propSheetModel.setValue ("TelephoneSummaryValue", txt); 

    txt = (String)propSheetModel.getValue ("FaxValue");
    if (txt == null) {
        propSheetModel.setVisible("FaxSummaryProperty", false);
    } else if (txt.length() == 0) {
        propSheetModel.setVisible("FaxSummaryProperty", false);
    }
    propSheetModel.setValue ("FaxSummaryValue", txt); 

    // selected_packages is an array
    String [] spArr = (String []) propSheetModel.getValue("selected_packages");
    // Only the first selected package is shown; when none is selected the whole service package
    // row is hidden.
    if (spArr != null && spArr.length != 0) {
        propSheetModel.setValue ("ServicePackageSummaryValue", spArr[0]);
    } else {
        propSheetModel.setVisible ("summary.servicepackage", false);
    }

  }

  
  /**
   * @return the jsp page url
   * 
   */
  public String getPageletUrl() {
    return "/jsp/users/newUserSummary.jsp";
  }
  
  /**
   * Copies each service sub-page's attribute map into the user model, reading the key
   * "<page>.attrmap", so page "mailPage" reads "mailPage.attrmap". With no page names it returns
   * early and leaves SEL_SERVICE_PAGE_NAMES unset on the user model.
   */
  private void setSubPageData (UserModel userModel) {
      // check if there any sub pagelets where user entered data

      String svcPageNames = 
        (String) propSheetModel.getValue("SEL_SERVICE_PAGE_NAMES");

      if (svcPageNames == null || svcPageNames.length() == 0 ) 
          return;

      String [] pgName = svcPageNames.split(",");

      userModel.setValue("SEL_SERVICE_PAGE_NAMES", svcPageNames);

      for (int i=0; i<pgName.length; i++) {
          Map avMap =  
            (Map) propSheetModel.getValue(pgName[i] + ".attrmap");
          userModel.addSubPageData (pgName[i], avMap);
      }
  }
  
  /**
   * Called when the wizard finishes; a null result means the user was created, any other value is
   * the error reported to the wizard.
   */
  public String saveStep() {
      String txt = null;
      
      // construct a new user model with all wizard data
      UserModel userModel = new UserModel();
      
      userModel.setValue ("FirstName", 
        propSheetModel.getValue ("FirstNameSummaryValue"));

      userModel.setValue ("LastName",
        propSheetModel.getValue ("LastNameSummaryValue"));

      userModel.setValue ("DisplayName",
        propSheetModel.getValue ("DisplayNameSummaryValue"));

      userModel.setValue ("LoginID",
        propSheetModel.getValue ("LoginIDSummaryValue"));

      // The password has no summary field, so it is read straight from the input page's field.
      userModel.setValue("Password", propSheetModel.getValue ("PasswordValue"));
      
      userModel.setValue ("Description",
        propSheetModel.getValue ("DescriptionSummaryValue"));

      userModel.setValue ("Department",
                                  propSheetModel.getValue ("DepartmentSummaryValue"));

      // RoleDN is written by beginDisplay, so this is null if the summary was never displayed.
      userModel.setValue ("Role", propSheetModel.getValue ("RoleDN"));

      userModel.setValue("JobTitle",
        propSheetModel.getValue("JobTitleSummaryValue"));

      // The raw language code is stored here, not the localized label shown on the summary.
      userModel.setValue ("PreferredLanguage",
        propSheetModel.getValue ("PreferredLanguageValue"));

      userModel.setValue ("Street",
        (String)propSheetModel.getValue ("StreetSummaryValue") );

      userModel.setValue("City",
                       (String)propSheetModel.getValue ("CitySummaryValue") );

      userModel.setValue("PostalCode", 
        (String)propSheetModel.getValue ("PostalCodeSummaryValue") );

      userModel.setValue("PostalBoxOffice",
        (String)propSheetModel.getValue ("PostalBoxOfficeSummaryValue") );

      userModel.setValue("State",
         (String)propSheetModel.getValue ("StateSummaryValue") );

      userModel.setValue("Zip",
        (String)propSheetModel.getValue ("ZipValue") );

      userModel.setValue("Telephone",
        (String)propSheetModel.getValue ("TelephoneSummaryValue") ); 

      userModel.setValue("Fax",
        (String)propSheetModel.getValue ("FaxSummaryValue") ); 

      // selected packages to set
      userModel.setValue ("ServicePackages",
       propSheetModel.getValue ("selected_packages"));

      // subpagelet data
      setSubPageData (userModel);

      logger.finer("[PL] new user wizard finish: calling UserModel.insert(); org="+
              (String)propSheetModel.getValue ("organization_name"));

      // Checked only after the user model is filled in but before insert, so nothing is written
      // when the organization is missing; this return is plain text rather than a message key.
      if  (propSheetModel.getValue ("organization_name") == null) {
          logger.severe("[PL] create user: organization name is null!!! exiting...");
          return "couldn't get organization name";
      }
      UserModelContext umCtx = new UserModelContext();
      umCtx.setOrganizationName(
              (String)propSheetModel.getValue ("organization_name"));

      // Boolean parsing yields true only for "true" in any case; a missing or other value leaves
      // mail off.
      String mailSelObj = (String)propSheetModel.getValue ("mailselected");
      boolean mailSel = false;
      if (mailSelObj != null) {
        mailSel = (new Boolean(mailSelObj)).booleanValue();
      }
      try {
         // Any exception from insert is handled below by reading the model's error code instead of
         // the exception type.
         userModel.insert (umCtx, mailSel);
      } catch (Exception e) {
          logger.severe ("create user exception: " + e.getMessage());
          logger.log(Level.SEVERE, "Debug Trace:", e);
        // map the model's error code to a message key
        int error = userModel.getErrorCode();

        // Each known error code maps to its own message key; codes not listed, such as 12 or 14,
        // get the generic key.
        switch (error) {
          case 1:
            return "newuser.wizard.finish.error.userexists";
          case 2:
            return "newuser.wizard.finish.error.mailused";
          case 3:
            return "newuser.wizard.finish.error.mailinvalid";
          case 4:
            return "newuser.wizard.finish.error.orgnotfound";
          case 5:
            return "newuser.wizard.finish.error.notpermitted";
          case 6:
            return "newuser.wizard.finish.error.getadminrole";
          case 7:
            return "newuser.wizard.finish.error.setrole";
          case 8:
            return "newuser.wizard.finish.error.spmax";
          case 9:
            return "newuser.wizard.finish.error.usermax";
          case 10:
            return "newuser.wizard.finish.error.inactivemailservice";
          case 11:
            return "newuser.wizard.finish.error.bademailalias";
          case 13:
            return "newuser.wizard.finish.error.conflictdeleteduser";
          case 15:
             return "newuser.wizard.finish.error.inactivecalservice";
          case -1:
            return "newuser.wizard.finish.error.unknown";
          default:
            return "newuser.wizard.finish.error";
        }
      }

      logger.info("[PL] create user completed");

      // put success message in session
      CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
      String msg = i18n.getMessage("newuser.wizard.finish.success");

      // No space is added before the parenthesis, so a message "Created", display name "X Y" and
      // login "xy" give "Created X Y(xy)".
      String param = msg + " " + (String)userModel.getValue("DisplayName") +
              "(" + (String)userModel.getValue("LoginID") + ")";
      HttpSession sess = RequestManager.getSession();
      // The message is stored under "wizardSucessMesg" in the session, so a page shown after the
      // wizard closes can read it.
      sess.setAttribute("wizardSucessMesg", param);

      return null;
  }
  
  
}
