/*
 * Loads one directory user into a property sheet for display, writes the edited fields back to
 * that user, and removes selected service packages from the user. The constructor builds the
 * page-title and property-sheet models, stores the service-package table model inside the sheet
 * model, and registers the child views, which createChild then builds by name. beginDisplay
 * retrieves the user through UserModel from request attributes, copies its attributes into sheet
 * fields, fills the package table and puts the user's UID in a hidden field. The submit and remove
 * handlers read that UID back, retrieve the user again, change it, call update, set an inline
 * alert and redisplay the page. The user field and the okToUpdate flag carry state between these
 * steps, and setAlertMessage clears okToUpdate for any summary other than SAVE_SUCCESS.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.UserModel;
import com.sun.comm.da.model.UserModelContext;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.da.view.common.SupportedLocaleList;
import com.sun.comm.da.view.user.UserAttributesNames;
import com.sun.comm.da.view.user.UserServicePackageTableModel;
import com.sun.comm.da.view.user.UserServicePackageTiledView;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConstants;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DAUser;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/**
 * User Properties view bean.
 */
public class UserPropertiesViewBean
    extends DAPageViewBeanBase {

    /**
     * Page name handed to the superclass constructor.
     */
    public static final String PAGE_NAME = "UserProperties";
    /**
     * JSP the constructor sets as this page's default display URL.
     */
    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/users/UserProperties.jsp";

    /**
     * Logger shared by all instances; most output is at fine or finer level, and failed retrievals
     * and updates are logged as severe with their exception.
     */
    private static Logger logger = DALogger.getLogger("da.users");

    /**
     * Resource bundle wrapper, created again on each beginDisplay that has a user; it is used only
     * to read the page-title suffix.
     */
    private CCI18N bundle = null;

    // Child views for the page and propertysheet
    public static final String CHILD_PAGE_TITLE = "PageTitle";
    /**
     * Inline alert child; createChild starts it with type "info", and setAlertMessage later
     * replaces both summary and type.
     */
    public static final String CHILD_ALERT = "Alert";
    /**
     * Property sheet child, built on propertySheetModel, whose layout comes from
     * userProperties.xml.
     */
    public static final String CHILD_PROPERTY_SHEET = "PropertySheet";
    /**
     * Serves both as the child name of the action table and as the key under which the table model
     * is stored in the property sheet model, so createChild and both handlers fetch the same model
     * by it.
     */
    public static final String CHILD_SERVICE_PACKAGE_TABLE =
                                               "ServicePackageTable";
    /**
     * Organization menu child, built in createChild as an OrganizationMenuView.
     */
    public static final String CHILD_ORGANIZATION_MENU_VIEW =
                                               "OrganizationMenuView";
    /**
     * Hidden field that carries the user's UID across the round trip: beginDisplay writes it, and
     * the submit and remove handlers read it to find the user again.
     */
    public static final String CHILD_HIDDEN_UID = "HiddenUID";
    /**
     * Tiled view child that renders the package table rows; it shares the table's model.
     */
    public static final String CHILD_USER_SERVICE_PACKAGE_TILED_VIEW =
                                                 "UserServicePackageTiledView";

    /**
     * Resource key for the success alert; it is the only summary that leaves okToUpdate untouched
     * in setAlertMessage.
     */
    public static final String SAVE_SUCCESS =
            "userproperties.alertSavedSuccessfuly";

    /**
     * Resource key shown when the new password is non-ASCII or does not match its confirmation.
     */
    public static final String RETYPE_PASSWORD =
            "userproperties.alertRetypePassword";

    /**
     * Resource key for a failed retrieval or update during save.
     */
    public static final String SAVE_FAILED =
            "userproperties.alertSaveFailed";

    /**
     * Resource key set by getRole when a role lookup throws.
     */
    public static final String SET_ROLE_FAILED =
            "userproperties.alertSetRoleFailed";

    /**
     * Resource keys for the remove handler's failure, success and nothing-selected outcomes.
     */
    public static final String REMOVE_SP_FAILED =
            "userproperties.alertRemoveServicePackagesFailed";

    public static final String REMOVE_SP_SUCCESS =
            "userproperties.alertRemoveServicePackagesSuccess";

    public static final String REMOVE_SP_NOTSELECTED =
            "userproperties.alertRemoveServicePackagesNotSelected";

    /**
     * Resource key shown when forwarding is checked but no forwarding address exists or was
     * entered.
     */
    public static final String EMPTY_FORWARD_ADDR =
            "userproperties.emptyForwardAddress";

    /**
     * StringTokenizer treats each of these characters as a delimiter, so "a@x, b@x\nc@x" splits
     * into three tokens; a value that contains a space is also split at that space.
     */
    private static final String VALUES_SEPARATOR = ", \n\r";
    /**
     * Multi-valued attributes are shown one value per line; the newline is also in
     * VALUES_SEPARATOR, so the displayed text splits back into the same values on save.
     */
    private static final String DISPLAY_VALUES_SEPARATOR = "\n";

    // Create List of string attribtue to be added in Modelcontext
    public static final UserAttributesNames attNamesList =
                     new UserAttributesNames();

    /**
     * Page title model built once per bean; beginDisplay sets its title text from the user's name.
     */
    private CCPageTitleModel pageTitleModel = null;

    // Property sheet models
    private DAPropertySheetModel propertySheetModel = null;

    // Table models. These tables are located in property sheets
    private UserServicePackageTableModel spTableModel = null;

    /**
     * User being shown or saved; beginDisplay and both handlers assign it after a retrieve, and
     * the attribute getters read it. If a retrieve throws, the field keeps whatever it held
     * before.
     */
    private DAUser user = null;
    /**
     * Starts true; setAlertMessage sets it false for any summary other than SAVE_SUCCESS and the
     * shown code never sets it back, so the submit handler's update call runs only while no other
     * alert has been set on this bean.
     */
    private boolean okToUpdate = true;
    /**
     * Constructor
     */
    public UserPropertiesViewBean() {
        // Registers the page under PAGE_NAME before any child or model work.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // Both models must exist before the next two calls: initServicePackageTableModel stores
        // the table model into propertySheetModel, and registerChildren calls registerChildren on
        // each model.
        pageTitleModel = createPageTitleModel();
        propertySheetModel = createPropertySheetModel();

        // Initilize models
        initServicePackageTableModel();
        // Called last because it reaches into both models.
        registerChildren();
    }

    /**
     * Register children
     */
    protected void registerChildren() {
        // Base class children are registered first so this page's registrations come after them.
        super.registerChildren();

        // Each child class is loaded once and cached in a static field; loadClass turns a missing
        // class into a NoClassDefFoundError.
        registerChild(CHILD_PAGE_TITLE,
            ( (ccPageTitleClass == null)
              ? (ccPageTitleClass = loadClass(
                      "com.sun.web.ui.view.pagetitle.CCPageTitle"))
              : ccPageTitleClass ));

        // Lets the page title model register its own children, such as the Submit and Cancel
        // buttons named in its XML.
        pageTitleModel.registerChildren(this);
        registerChild(CHILD_PROPERTY_SHEET,
                        ( (ccPropertySheetClass == null)
              ? (ccPropertySheetClass = loadClass(
                      "com.sun.web.ui.view.propertysheet.CCPropertySheet"))
              : ccPropertySheetClass ));

        // Lets the property sheet model register the field children defined in userProperties.xml.
        propertySheetModel.registerChildren(this);

        // Same lazy caching of the class object as above, here for the organization menu.
        registerChild(CHILD_ORGANIZATION_MENU_VIEW,
              (organizationMenuViewClass == null)
              ? (organizationMenuViewClass = loadClass(
                      "com.sun.comm.da.view.OrganizationMenuView"))
              : organizationMenuViewClass  );
        // Hidden field child that holds the UID between requests.
        registerChild(CHILD_HIDDEN_UID,
                         (hiddenFieldClass == null)
                         ? ((hiddenFieldClass = loadClass(
                                "com.meltatra.jato.view.html.HiddenField")))
                         : hiddenFieldClass );
        // Tiled view child; the action table looks it up when it is created.
        registerChild(CHILD_USER_SERVICE_PACKAGE_TILED_VIEW,
                         (userServicePackageTiledViewClass == null)
                         ? ((userServicePackageTiledViewClass = loadClass(
                 "com.sun.comm.da.view.user.UserServicePackageTiledView")))
                     : userServicePackageTiledViewClass );
    }

    /**
     * Create child view for given child name
     * @param name childname
     */
    protected View createChild(String name) {

        // Holds the base class's child, if it supplies one, so its result can be tested and
        // returned in a single step.
        View superChild = null;

        // The four children owned directly by this page are matched first, by exact name.
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
        } else if (name.equals(CHILD_ALERT)) {
            CCAlertInline child = new CCAlertInline(this, name, null);
            // The alert starts as an info alert with no summary until setAlertMessage fills it in.
            child.setValue("info");
            return child;
        } else if (name.equals(CHILD_ORGANIZATION_MENU_VIEW)) {
            OrganizationMenuView child =
                   new com.sun.comm.da.view.OrganizationMenuView(this, name);
            return child;
        } else if (name.equals(CHILD_HIDDEN_UID)) {
            HiddenField child = new HiddenField(this, name, null);
            return child;
        }

        // Page title children are created before the inherited and
        // property sheet children
        if (pageTitleModel.isChildSupported(name)) {
            // Page title children are resolved before the base class is asked, so a title button
            // name never reaches super.createChild.
            return pageTitleModel.createChild(this, name);
        }

        // A non-null child from the base class is returned as is; on null, lookup goes on to the
        // property sheet children.
        if ( (superChild = super.createChild(name)) != null) {
            return superChild;
        }

        if (name.equals(CHILD_PROPERTY_SHEET)) {
            CCPropertySheet child = new CCPropertySheet(this,
                propertySheetModel, name);
            return child;
        } else if (name.equals(CHILD_SERVICE_PACKAGE_TABLE)) {
            // The table is built on the model that initServicePackageTableModel stored in the
            // sheet model under this child's name.
            CCActionTable child = new CCActionTable(this,
                ((UserServicePackageTableModel)propertySheetModel.getModel(
                                                       CHILD_SERVICE_PACKAGE_TABLE)),
                                   name);
            // getChild creates the tiled view through this method when it does not exist yet, so
            // the table and tiled view end up on the same model instance.
            child.setTiledView((ContainerView)this.getChild(
                                             CHILD_USER_SERVICE_PACKAGE_TILED_VIEW));

            return child;
        } else if (name.equals(CHILD_USER_SERVICE_PACKAGE_TILED_VIEW)) {
            // Built on the same table model as the action table, so both see the same rows and row
            // cursor.
            UserServicePackageTiledView child = new UserServicePackageTiledView(this,
                ((UserServicePackageTableModel)propertySheetModel.getModel(
                                                      CHILD_SERVICE_PACKAGE_TABLE)),
                                   name);

            return child;
        } else if (
            ( (propertySheetModel != null) &&
              propertySheetModel.isChildSupported(name))) {
            View child = propertySheetModel.createChild(this, name);
            return child;
        } else {
            // Names that no branch recognizes are logged as severe and rejected with
            // IllegalArgumentException.
            logger.severe("Page: " + getName() +
                          ", Invalid child name [" + name + "]");
            throw new IllegalArgumentException(
                "UserProperties Invalid child name [" + name + "]");
        }

    }

    /**
     * Create page title model
     * @return CCPageTitleModel
     */
    private CCPageTitleModel createPageTitleModel() {
        // The XML is read through the servlet context of the current request, so this bean can
        // only be constructed while a request context is active.
        CCPageTitleModel model = new CCPageTitleModel(
               RequestManager.getRequestContext().getServletContext(),
               "/jsp/users/userPropertiesPageTitle.xml");

        // Button labels are given as resource keys, not display text.
        model.setValue("SubmitButton",
                       "userproperties.submitButton");
        model.setValue("CancelButton",
                       "userproperties.cancelButton");
        // Buttons are shown above and below the sheet, without the bottom spacer.
        model.setShowPageButtonsBottom(true);
        model.setShowPageButtonsTop(true);
        model.setShowPageBottomSpacer(false);

        return model;
    }

    /**
     * Create property sheet model
     * @return PropertySheetModel
     */
    private DAPropertySheetModel createPropertySheetModel() {
        // Sheet layout is read from userProperties.xml through the current request's servlet
        // context.
        DAPropertySheetModel model = new DAPropertySheetModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/users/userProperties.xml");

        // The preferred-language drop-down is filled from the supported locale list; whatever
        // option value is chosen is saved to preferredlanguage unchanged.
        OptionList preferredLanguageOptions =
            SupportedLocaleList.getInstance().
            getLocaleOptionList();

        model.setOptions("PreferredLanguageValue", preferredLanguageOptions);


        return model;
    }

    /**
     * Initialize service package table model
     */
    private void initServicePackageTableModel() {

        // The table model is obtained from the request's model manager under the instance name
        // "UserPackages", with its class cached like the child classes.
        spTableModel =
          (UserServicePackageTableModel) RequestManager.getRequestContext().
          getModelManager().getModel(
           ( (userServicePackageTableModelClass == null)
         ? (userServicePackageTableModelClass = loadClass(
            "com.sun.comm.da.view.user.UserServicePackageTableModel"))
         : userServicePackageTableModelClass),
             "UserPackages");

        // Lower actions are hidden and 25 rows are shown per page.
        spTableModel.setShowLowerActions(false);
        spTableModel.setNumRows(25);
        logger.fine("GO - spTable instance: " + spTableModel.toString());
        // Stored in the sheet model so createChild and the handlers can fetch it by
        // CHILD_SERVICE_PACKAGE_TABLE.
        propertySheetModel.setModel(CHILD_SERVICE_PACKAGE_TABLE,
                                       spTableModel);
    }

    /**
     * Page display event.
     * @param event display event
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {

        logger.fine("Begin display start...");
        String userID = null;
        String userDN = null;
        String orgDN = null;

        // Set all property sheet sections visible
        propertySheetModel.setVisible("userInformation",
                                      true);
        propertySheetModel.setVisible("contactInformation",
                                      true);
        propertySheetModel.setVisible("accountInformation",
                                      true);
        propertySheetModel.setVisible("serviceDetails",
                                      true);

        // The user to show is named by request attributes; the handlers set USER_ID before
        // forwarding back so the same user is reloaded.
        userID = (String)RequestManager.getRequest().getAttribute("USER_ID");
        userDN = (String)RequestManager.getRequest().getAttribute("USER_DN");
        logger.fine("GO - User id: " + userID);
        logger.fine("GO - User dn: " + userDN);

         // Assigned from the retrieval below, but nothing later in this method reads it.
         DABusinessOrganization bOrg = null;
        // Instantiate UserModel
        UserModel userModel = new UserModel();
        UserModelContext userCtx = new UserModelContext();
        // The attribute list limits which attributes the retrieve loads.
        userCtx.setAttributeList(attNamesList);
        // A non-empty USER_ID wins over USER_DN. With a UID and an organization DN the org-user
        // retrieve is used, with a UID alone the logged-in organization's retrieve is used, and
        // with only a DN the by-DN retrieve is used.
        if (userID != null && !userID.equals("")) {
            userCtx.setUserUID(userID);
            orgDN = (String)RequestManager.getRequest().getAttribute(
                                                              "_FLOW_CURRENT_ORGANIZATION_DN");
            logger.fine("Organization DN: " + orgDN);
            if (orgDN != null) {
              userCtx.setOrganizationDN(orgDN);
              userCtx.setOperationName("OPERATION_RETRIEVE_ORG_USER");
            } else {
              userCtx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
          }
        } else if (userDN != null && !userDN.equals("")) {
            userCtx.setUserDN(userDN);
            userCtx.setOperationName("OPERATION_RETRIEVE_USER_BY_DN");
        } else {
          // With neither id, no operation name is set, yet retrieve is still called below.
          logger.fine("GO DBG no ids. ");
        }

        // Retrieval failures are only logged; the display path sets no alert.
        try {

          userModel.retrieve(userCtx);
          user = userModel.getUser();
          bOrg = (DABusinessOrganization) userModel.getOrganization();
          logger.fine("UserName: " + user.getName());
        } catch(ModelControlException e) {
          logger.log(Level.SEVERE, e.getMessage(), e);

        } catch(DAGUIException e2) {
          logger.log(Level.SEVERE, e2.getMessage(), e2);
        }

        // With no user, no fields are filled and only the base display runs.
        if (user != null) {

          ((HiddenField)getChild(CHILD_HIDDEN_UID)).setValue(user.getUId());
          // Dumps every attribute and value at fine level; nothing here changes the sheet.
          Vector atab = user.getAttributes();
          String[] dumpVals = null;
          logger.fine("GO - User attributes list...");
          for (int i=0; i<atab.size(); i++) {
            logger.fine("GO - Attribute name: [" + ((DAAttribute)atab.get(i)).getName() + "] : ");
            dumpVals = ((DAAttribute)atab.get(i)).getValues();
            for (int ii=0; ii<dumpVals.length; ii++) {
              logger.fine("GO - Attribute: [" + ((DAAttribute)atab.get(i)).getName() + "] value: " + dumpVals[ii]);
            }
          }
          // Construct preperty sheet
          propertySheetModel.setValue("FirstNameValue",

                                      user.getFirstName());

          propertySheetModel.setValue("LastNameValue",
                                      user.getLastName());

          propertySheetModel.setValue("DisplayNameValue",
                                      getUserAttrValue(user, DAConstants.FULL_NAME));

          logger.fine("***** - login id attr name: " + DAConstants.LOGIN_ID);
          logger.fine("***** - login id attr value: " + user.getLogin());
          System.out.println("***** - login id attr name: " + DAConstants.LOGIN_ID);
          System.out.println("***** - login id attr value: " + user.getLogin());
          propertySheetModel.setValue("LoginIDValue",
                                      user.getLogin());

          // The password fields get a run of asterisks, not the stored password; on save,
          // isOnlyStars treats a value made only of asterisks as unchanged.
          propertySheetModel.setValue(
                             "PasswordValue",
                             "***************");
          propertySheetModel.setValue(
                             "ConfirmPasswordValue",
                             "***************");
          propertySheetModel.setValue("DescriptionValue",
                                      getUserAttrValue(user,
                                         "description"));

          propertySheetModel.setValue("DepartmentValue",
                                      getUserAttrValue(user,
                                         "departmentnumber"));

          propertySheetModel.setValue("JobTitleValue",
                                      getUserAttrValue(user,
                                         "title"));
          // The address book checkbox is set to "true" only when the first psIncludeingab value
          // equals "true" ignoring case; otherwise the field is left as it was.
          DAAttribute gab = user.getAttribute("psIncludeingab");
          String gabVal = null;
          if (gab != null) {
             gabVal = gab.getFirstValue();
             if (gabVal.equalsIgnoreCase("true")) {
                 propertySheetModel.setValue("GlobalAddressBookValue",
                                      "true");

            }
          }

          propertySheetModel.setValue("PreferredLanguageValue",
                                       getUserAttrValue(user,
                                       "preferredlanguage"));

          propertySheetModel.setValue("StreetValue",
                                      getUserAttrValue(user,
                                          "street"));

          // "l" and "st" are the directory attribute names read for city and state.
          propertySheetModel.setValue("CityValue",
                                      getUserAttrValue(user,
                                           "l"));

          propertySheetModel.setValue("PostalCodeValue",
                                      getUserAttrValue(user,
                                          "postalcode"));

          propertySheetModel.setValue("PostalBoxOfficeValue",
                                      getUserAttrValue(user,
                                          "postofficebox"));

          propertySheetModel.setValue("StateValue",
                                      getUserAttrValue(user,
                                          "st"));

          propertySheetModel.setValue("TelephoneValue",
                                      getUserAttrValue(user,
                                          "telephonenumber"));

          propertySheetModel.setValue("FaxValue",
                                      getUserAttrValue(user,
                                          "facsimiletelephonenumber"));

          propertySheetModel.setValue("MailHostValue",
                                      getUserAttrValue(user,
                                          "mailhost"));

          propertySheetModel.setValue("EmailValue",
                                      getUserAttrValue(user,
                                          "mail"));

          // All alias values are joined one per line by getUserAttrValues.
          propertySheetModel.setValue("EmailAliasesValue",
                                      getUserAttrValues(user,
                                          "mailalternateaddress"));

          // Each delivery option is tested against both "mailbox" and "forward" (two separate
          // ifs), so a user holding both values gets both checkboxes set.
          DAAttribute mailDeliveryAttr =
                      user.getAttribute("maildeliveryoption");
          String[] deliveryVals = null;
          if (mailDeliveryAttr != null) {
              deliveryVals = mailDeliveryAttr.getValues();

            for(int n=0; n<deliveryVals.length; n++) {
                logger.fine("GO - Delivery: " + deliveryVals[n]);
              if (deliveryVals[n].equalsIgnoreCase("mailbox")) {
                propertySheetModel.setValue("LocalInboxValue",
                                      "true");
              } if (deliveryVals[n].equalsIgnoreCase("forward")) {
                  propertySheetModel.setValue("ForwardingValue",
                                      "true");
              }
            }
          } else {
            // With no delivery option attribute at all, the local inbox checkbox defaults to
            // checked.
            propertySheetModel.setValue(
              "LocalInboxValue",
               "true");
          }

          // Forwarding addresses are shown one per line, like the aliases.
          propertySheetModel.setValue("ForwardingAddressValue",
                                      getUserAttrValues(user,
                                          "mailforwardingaddress"));

          propertySheetModel.setValue("BillingIDValue",
                                      getUserAttrValue(user,
                                          "inetsubscriberaccountId"));

          propertySheetModel.setValue("MailStatusValue",
                                      getUserAttrValue(user,
                                          "mailuserstatus"));

          // The package table's state is reset and then refilled with this user's service
          // packages, so rows from an earlier display are not kept.
          UserServicePackageTableModel spModel = (UserServicePackageTableModel) propertySheetModel.
                                        getModel(CHILD_SERVICE_PACKAGE_TABLE);
          CCActionTable at = (CCActionTable)getChild(
                                  UserPropertiesViewBean.CHILD_SERVICE_PACKAGE_TABLE);
          at.resetStateData();
          if (spModel != null) {
              spModel.appendUserServicePackagesRows(user);
          }
          // Title is built as "First Last" plus a localized suffix: first "Ana" and last "Ruiz"
          // give "Ana Ruiz" then the suffix, a last name alone gives "Ruiz" then the suffix, and a
          // first name alone keeps its trailing space.
          String firstName = user.getFirstName();
          String lastName = user.getLastName();
          StringBuffer title = new StringBuffer();
          bundle = new CCI18N(RequestManager.getRequest(), "resources");

          if (firstName != null && !firstName.equals("")) {
            title.append(firstName);
            title.append(" ");
          }
          if (lastName != null && !lastName.equals("")) {
            title.append(lastName);
          }

          title.append(bundle.getMessage("userproperties.pagetitle"));


          pageTitleModel.setPageTitleText(title.toString());
        }
        // The base display runs whether or not a user was found.
        super.beginDisplay(event);
        logger.fine("Begin display end...");
    }

    /**
     * Get user attribute value.
     * @param usr user object
     * @param attrName attribute name
     */

    private String getUserAttrValue(DAUser usr, String attrName) {
        // Returns the first value of the named attribute, or null when the user has no such
        // attribute, so the matching sheet field is set to null.
        DAAttribute attr = null;
        String attrValue = null;

        attr = user.getAttribute(attrName);
        logger.fine("GO - Getting attribute: " + attrName);
        if (attr != null) {
          attrValue = attr.getFirstValue();
        }
        // The attribute name and the value found are both logged at fine level.
        logger.fine("GO - getUserAttrValue() - " + attrName + ": " + attrValue);
        return attrValue;
    }

    /**
     * Get user attribute values.
     * @param usr user object
     * @param attrName attribute name
     */

    private String getUserAttrValues(DAUser usr, String attrName) {
        // Joins every value of the attribute with newlines: ["a@x","b@x"] gives "a@x\nb@x". A
        // missing attribute or one with no values gives an empty string, never null.
        DAAttribute attr = null;
        StringBuffer sb = new StringBuffer();
        String[] values = null;

        attr = user.getAttribute(attrName);
        logger.fine("GO - Getting values of attribute: " + attrName);
        if (attr != null) {
          values = attr.getValues();
          if (values != null && values.length > 0) {
              // The first value is appended without a separator so the result has no leading
              // newline.
              sb.append(values[0]);
              for (int i=1; i<values.length; i++) {
                sb.append(DISPLAY_VALUES_SEPARATOR);
                sb.append(values[i]);
              }

          }
        }
        return sb.toString();
    }

    /**
     * Add value to a multi-valued attribute.
     * @param user user object
     * @param attrName attribute name
     * @param fieldName property sheet field holding the value to be added
     */

    private void addValueToMultiValAttr(
        DAUser user,
        String attrName,
        String fieldName) {

        // Reads the new value from the sheet field; an existing attribute whose first value
        // already equals it is left as is, otherwise its values become that single value, and a
        // missing attribute is created. In every case the attribute is then added to the user. An
        // existing attribute is expected to hold at least one value, since its first value is
        // indexed directly.
        DAAttribute attr = null;
        String newVal = null;

        newVal = (String)propertySheetModel.getValue(fieldName);
        attr = user.getAttribute(attrName);
        if (attr != null) {
            if (attr.getValues()[0].equals(newVal)) {
              logger.fine(attrName + " is not modified...");
            } else {
                attr.setValues(new String[] {newVal});
            }
        } else {
            attr = new DAAttribute(attrName, newVal);
        }
        user.addAttribute(attr);
    }

    /**
     * Update single valued attribute.
     * @param user user object
     * @param attrName attribute name
     */

    private void updateSingleValAttribute(
        DAUser user,
        String attrName,
        String fieldName) {

        // A non-empty field value is written only when the attribute is missing, has more than one
        // value, or differs: ["Sales"] with "Sales" is untouched, while ["A","B"] with "A" becomes
        // just ["A"]. A null or empty field removes the attribute if present, so clearing a field
        // deletes that attribute.
        DAAttribute attr = null;
        String newVal = null;

        newVal = (String)propertySheetModel.getValue(fieldName);
        attr = user.getAttribute(attrName);

        if ((newVal != null) && !(newVal.equals(""))) {
            if (attr != null && attr.getValues().length == 1 &&
                attr.getFirstValue().equals(newVal)) {
              // value unchanged
            } else {
                user.setAttributeValues(attrName, newVal);
            }
        } else {
            if (attr != null) {
                user.removeAttribute(attrName);
            }
        }
    }

    /**
     * Update multi valued attribute.
     * @param user user object
     * @param attrName attribute name
     */
    private void updateMultiValAttribute(
        DAUser user,
        String attrName,
        String fieldName) {

        // Makes the attribute match the field's tokens by removing and adding only the values that
        // differ, instead of replacing the whole set.
        String newVal = null;
        ArrayList newVals = null;
        StringTokenizer st = null;
        logger.entering("[PL] { UserPropertiesViewBean",
                             "updateMultiValAttribute()");

        newVal = (String)propertySheetModel.getValue(fieldName);
        if (newVal != null && !newVal.equals("")) {
            // Splits on any separator character; "b, c" gives tokens "b" and "c", and the
            // comma-space pair yields no empty token.
            st= new StringTokenizer(newVal, VALUES_SEPARATOR);
            newVals = new ArrayList();
            while (st.hasMoreTokens()) {
                // Trim strips whitespace that the separator set does not cover, such as tabs.
                newVals.add(st.nextToken().trim());
            }
        }

        DAAttribute attr = user.getAttribute(attrName);

        // A null or empty field, or one made only of separators such as ", \n", leaves no values,
        // and the attribute is removed if present.
        if ((newVals == null) || (newVals.size() == 0)) { //remove attribute
           if (attr != null) {
                logger.finer("[PL] removing attribute: " + attrName);
                user.removeAttribute(attrName);
            }
            return;
        }

        // With no existing attribute, all tokens are set at once and no diff is needed.
        if (attr == null) {
            logger.finer("[PL] adding all values to attribute: "+ attrName);
            user.setAttributeValues(attrName,
                                    (String[])newVals.toArray(new String[0]));
            return;
        }

        // Diff example: current ["a","b"] and field "b, c" produce rem ["a"] and add ["c"];
        // comparisons are exact and case-sensitive.
        String[] values = attr.getValues();
        int n1 = values.length;
        int n2 = newVals.size();

        ArrayList add = new ArrayList();
        ArrayList rem = new ArrayList();

        int i,j;
        // Current values missing from the new list are queued for removal.
        for (i=0; i<n1; i++) { //removed values
            if (!newVals.contains(values[i])) {
                logger.finer("[PL] removing value: " + values[i]);
                rem.add(values[i]);
            }
        }
        for (i=0; i<n2; i++) {//added values
            // The inner loop ends with j equal to n1 only when the new value matched no current
            // value.
            for (j=0; j<n1; j++) {
                if (((String)newVals.get(i)).equals(values[j])) {
                    break;
                }
            }
            if (j == n1) {
                logger.finer("[PL] adding value: "+ newVals.get(i));
                add.add(newVals.get(i));
            }
        }

        // Removals are applied before additions, and each call runs only when its list is
        // non-empty.
        if (rem.size() != 0) {
          user.removeValuesFromAttribute(attrName,
                                         (String[])rem.toArray(new String[0]));
        }
        if (add.size() != 0) {
          user.addValuesToAttribute(attrName,
                                    (String[])add.toArray(new String[0]));
        }
        logger.exiting("[PL] } UserPropertiesViewBean",
                       "updateMultiValAttribute()");
    }

    /**
     * Change attribute values
     */

    private void changeAttribute(DAUser user, String attrName, String value) {
        // Replaces all values of the attribute with this single value; used to set the new
        // password.
        user.setAttributeValues(attrName, value);
    }

    /**
     * Submit button handler.
     */
    public void handleSubmitButtonRequest(RequestInvocationEvent event)
    throws ServletException, ModelControlException {
        logger.fine("Save start...");

        // Gates the attribute updates; a password mismatch clears it before they run, and an empty
        // forwarding setup or a failed update clears it afterwards.
        boolean goOn = true;

        // A success alert is set up front and any later failure overwrites it; because it is
        // SAVE_SUCCESS, okToUpdate is left unchanged.
        setAlertMessage(SAVE_SUCCESS, "info");
        String orgDN =(String)RequestManager.getRequest().getAttribute(
                                                       "_FLOW_CURRENT_ORGANIZATION_DN");
        logger.fine("Save - Organization DN: " + orgDN);
        // The UID comes from the posted hidden field, not from a request attribute.
        String userID = (String)((HiddenField)getChild(
                                     UserPropertiesViewBean.CHILD_HIDDEN_UID)).getValue();
        logger.fine("FirstNameValue: " +
                            propertySheetModel.getValue("FirstNameValue"));
        // All retrieval and saving needs a UID; without one, the method only sets USER_ID and
        // forwards.
        if (userID != null && !userID.equals("")) {
            // Instantiate UserModel
            UserModel userModel = new UserModel();
            UserModelContext userCtx = new UserModelContext();
            userCtx.setUserUID(userID);
            userCtx.setAttributeList(attNamesList);
            // The retrieve operation is chosen the same way as in beginDisplay for a UID.
            if (orgDN != null) {
                userCtx.setOrganizationDN(orgDN);
                userCtx.setOperationName("OPERATION_RETRIEVE_ORG_USER");
            } else {
                userCtx.setOperationName(
                    "OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
            }

            try {
              logger.fine("Save - Retrieveing user [" + userID + "]");
              userModel.retrieve(userCtx);
              user = userModel.getUser();
              logger.fine("Save - retrieved UserName: " + user.getName());
            } catch(ModelControlException e) {
              logger.log(Level.SEVERE, e.getMessage(), e);
              // A retrieve failure sets SAVE_FAILED, which also clears okToUpdate and so blocks
              // the update below.
              setAlertMessage(SAVE_FAILED, "info");
            } catch(DAGUIException e2) {
              logger.log(Level.SEVERE, e2.getMessage(), e2);
              setAlertMessage(SAVE_FAILED, "info");
            }

            if (user != null) {
                // check if password attribute is set
                String passwd =
                   (String) propertySheetModel.getValue(
                   "PasswordValue");
                String confirmedPasswd =
                   (String) propertySheetModel.getValue(
                   "ConfirmPasswordValue");
                // The password changes only when the field is non-empty and not made only of
                // asterisks: "****" counts as unchanged, while "ab**" is validated.
                if (passwd != null && !passwd.equals("") && !isOnlyStars(passwd)) {
                   // The new value must be ASCII and equal to the confirmation; otherwise the
                   // retype alert is set, which also clears okToUpdate, and none of the fields
                   // below are applied.
                   if (isAscii(passwd) && passwd.equals(confirmedPasswd)) {
                       // The password is changed on the in-memory user only; it reaches the
                       // directory through the update call at the end.
                       changeAttribute(user,
                                       DAConstants.PASSWORD,
                                       passwd);
                   } else {
                       setAlertMessage(RETYPE_PASSWORD,
                                 "error");
                       goOn = false;
                   }
                }

                if (goOn) {

                  // Each single-valued field goes through updateSingleValAttribute, so an emptied
                  // field removes its attribute.
                  updateSingleValAttribute(user,
                                           DAConstants.FIRST_NAME,
                                           "FirstNameValue");

                  updateSingleValAttribute(user,
                                           DAConstants.LAST_NAME,
                                           "LastNameValue");

                  updateSingleValAttribute(user,
                                           DAConstants.FULL_NAME,
                                           "DisplayNameValue");

                   updateSingleValAttribute(user,
                                           DAConstants.LOGIN_ID,
                                           "LoginIDValue");

                  updateSingleValAttribute(user,
                                           "description",
                                           "DescriptionValue");

                  updateSingleValAttribute(user,
                                           "departmentnumber",
                                           "DepartmentValue");

                  updateSingleValAttribute(user,
                                           "title",
                                           "JobTitleValue");

                  updateSingleValAttribute(user,
                                           "preferredlanguage",
                                           "PreferredLanguageValue");
                  updateSingleValAttribute(user,
                                           "street",
                                           "StreetValue");

                  updateSingleValAttribute(user,
                                           "l",
                                           "CityValue");

                  updateSingleValAttribute(user,
                                           "postalcode",
                                           "PostalCodeValue");

                  updateSingleValAttribute(user,
                                           "postofficebox",
                                           "PostalBoxOfficeValue");
                  updateSingleValAttribute(user,
                                           "st",
                                           "StateValue");

                  updateSingleValAttribute(user,
                                           "telephonenumber",
                                           "TelephoneValue");

                  updateSingleValAttribute(user,
                                           "facsimiletelephonenumber",
                                           "FaxValue");

                  updateSingleValAttribute(user,
                                           "mail",
                                           "EmailValue");

                  // Aliases are multi-valued and are diffed value by value from the field text.
                  updateMultiValAttribute(user,
                                          "mailalternateaddress",
                                          "EmailAliasesValue");
                   // The address book checkbox value is saved as a single-valued attribute.
                   updateSingleValAttribute(user,
                                           "psIncludeingab",
                                           "GlobalAddressBookValue");
                  // Update mail delivery

                  String[] values = null;
                  // Checkbox values are compared with "true" ignoring case in the delivery logic
                  // below.
                  String mailbox =
                    (String)propertySheetModel.getValue(
                    "LocalInboxValue");
                  String forward =
                    (String)propertySheetModel.getValue(
                    "ForwardingValue");

                  logger.fine("GO - Save delivery mailbox: " + mailbox);
                  logger.fine("GO - Save delivery forward: " + forward);

                  // Existing forwarding addresses are read before any change so the
                  // empty-forwarding check can see them.
                  String[] fwdValues = user.getAttributeValues(
                                    "mailforwardingaddress");
                  String newVals = (String)propertySheetModel.getValue(
                    "ForwardingAddressValue");
                  // With forwarding checked but no existing or entered addresses, the error alert
                  // is set; goOn is not checked again below, but the alert clears okToUpdate, so
                  // the update call is skipped.
                  if (forward.equalsIgnoreCase("true")) {
                      if ((fwdValues == null || fwdValues.length == 0) &&
                          (newVals == null || newVals.length() == 0)) {
                          setAlertMessage(EMPTY_FORWARD_ADDR,
                              "error");
                          goOn = false;
                      }
                      // Forwarding addresses are diffed from the field whenever forwarding is
                      // checked.
                      updateMultiValAttribute(user,
                                          "mailforwardingaddress",
                                          "ForwardingAddressValue");

                  } else if ((newVals == null || newVals.length() == 0) && fwdValues != null && fwdValues.length > 0) {
                      user.removeAttribute("mailforwardingaddress");
                  }
                  // The current delivery values are read once, and each case below compares
                  // against this snapshot, choosing a branch by how many values exist.
                  values = user.getAttributeValues("maildeliveryoption");
                  // With two values, each option is added if its checkbox is checked and absent,
                  // or removed if unchecked and present; ["mailbox","forward"] with inbox
                  // unchecked loses "mailbox".
                  if (values != null && values.length == 2) {
                      if (mailbox.equalsIgnoreCase("true")) {
                          if (!values[0].equalsIgnoreCase("mailbox") && !values[1].equalsIgnoreCase("mailbox")) {
                              logger.finer("[PL] maildelivery: 2 were set, now adding mailbox (???)");
                              user.addAttributeValue("maildeliveryoption", "mailbox");
                          }
                      } else {
                          if (values[0].equalsIgnoreCase("mailbox") || values[1].equalsIgnoreCase("mailbox")) {
                              logger.finer("[PL] maildelivery: 2 were set, now removing mailbox");
                              user.removeValuesFromAttribute("maildeliveryoption", new String[] {"mailbox"});
                          }
                      }
                      if (forward.equalsIgnoreCase("true")) {
                          if (!values[0].equalsIgnoreCase("forward") && !values[1].equalsIgnoreCase("forward")) {
                              logger.finer("[PL] maildelivery: 2 were set, now adding forward");
                              user.addAttributeValue("maildeliveryoption", "forward");

                          }
                      } else {
                          if (values[0].equalsIgnoreCase("forward") || values[1].equalsIgnoreCase("forward")) {
                              logger.finer("[PL] maildelivery: 2 were set, now removing forward");
                              user.removeValuesFromAttribute("maildeliveryoption", new String[] {"forward"});
                          }
                      }
                  } else if (values != null && values.length == 1) { // equals 1
                      if (mailbox.equalsIgnoreCase("true")) {
                          if (!values[0].equalsIgnoreCase("mailbox")) {
                              logger.finer("[PL] maildelivery: 1 was set, now adding mailbox");
                              user.addAttributeValue("maildeliveryoption", "mailbox");
                          }
                      } else {
                          if (values[0].equalsIgnoreCase("mailbox")) {
                              logger.finer("[PL] maildelivery: 1 was set, now removing mailbox");
                              user.removeValuesFromAttribute("maildeliveryoption", new String[] {"mailbox"} );
                          }
                      }
                      if (forward.equalsIgnoreCase("true")) {
                          if (!values[0].equalsIgnoreCase("forward")) {
                              logger.finer("[PL] maildelivery: 1 was set, now adding forward");
                              user.addAttributeValue("maildeliveryoption", "forward");
                          }
                      } else {
                          if (values[0].equalsIgnoreCase("forward")) {
                              logger.finer("[PL] maildelivery: 1 was set, now removing forward");
                              user.removeValuesFromAttribute("maildeliveryoption",  new String[] {"forward"});
                          }
                      }
                  } else if (values == null || values.length == 0) {
                      ArrayList opts = new ArrayList();
                      if (mailbox.equalsIgnoreCase("true")) {
                          opts.add("mailbox");
                      }
                      if (forward.equalsIgnoreCase("true")) {
                          opts.add("forward");
                      }
                      if (opts.size() != 0) {
                          logger.finer("[PL] maildelivery: none was set, now setting " + opts);
                          user.setAttributeValues("maildeliveryoption",
                                                  (String[])opts.toArray(new String[0]));
                      }
                  }else {
                      logger.finer("[PL] maildelivery: more than 3 opts were set???");
                  }

                  updateSingleValAttribute(user,
                                           "inetsubscriberaccountId",
                                           "BillingIDValue");

                  logger.fine("Status value: " +
                            propertySheetModel.getValue("MailStatusValue"));

                  updateSingleValAttribute(user,
                                           "mailuserstatus",
                                           "MailStatusValue");

                  // The update context carries the modified user; its operation depends on whether
                  // an organization DN is present, as for the retrieve.
                  UserModelContext userCtxUpd = new UserModelContext();
                  userCtxUpd.setUserForUpdate(user);
                  if (orgDN != null) {
                    userCtxUpd.setOrganizationDN(orgDN);
                    userCtxUpd.setOperationName("OPERATION_UPDATE_USER");
                  } else {
                    userCtxUpd.setOperationName("OPERATION_UPDATE_LOGGEDIN_ORG_USER");
                  }
                  try {
                    logger.fine("Save - updating user [" + userID + "]");
                    // The update runs only while okToUpdate is still true.
                    if (okToUpdate) {
                      userModel.update(userCtxUpd);
                    }
                  } catch(ModelControlException e) {
                    // An update failure logs the exception and replaces the success alert with an
                    // error.
                    logger.log(Level.SEVERE, e.getMessage(), e);
                    setAlertMessage(SAVE_FAILED,
                              "error");
                    goOn = false;
                  } catch(DAGUIException e2) {
                    logger.log(Level.SEVERE, e2.getMessage(), e2);
                    setAlertMessage(SAVE_FAILED,
                              "error");
                    goOn = false;
                  }
                }
            } else {
              // When no user could be retrieved, the save fails with an error alert.
              setAlertMessage(SAVE_FAILED, "error");
            }
        }
        // USER_ID is put back on the request so the redisplay reloads this same user.
        RequestManager.getRequest().setAttribute("USER_ID", userID);
        logger.fine("Save end...");
        // Redisplays the page, which runs beginDisplay again.
        forwardTo();
    }

    /**
     * getBytes uses the platform default charset, and any byte that is negative (0x80 or above)
     * means non-ASCII: "pass" gives true, while "é" encoded as UTF-8 gives two negative bytes and
     * false. An empty string gives true.
     */
    private boolean isAscii(String value) {
        byte[] b_arr = value.getBytes();
        for (int i=0; i<b_arr.length; i++) {
            if (b_arr[i] < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for a non-empty string made entirely of '*': "****" gives true, while "", null and
     * "**a" give false.
     */
    private boolean isOnlyStars(String value) {
        char star = '*';
        if (value != null && value.length() > 0) {
            for(int i=0; i<value.length(); i++) {
                if (star != value.charAt(i)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    /**
     * Get the admin role for the selected role name.
     * @param selectedRole selectedRole
     */
    private DARole getRole(String selectedRole) {
        // Maps one of three fixed role names to that organization's admin role; any other name
        // returns null.
        DARole newRole = null;
        try {
            // Provider admin role comes from the principal's provider organization.
            if (selectedRole.equals("cn=Provider Admin Role")) {
                logger.fine("GO - getting spa role...");
                newRole = DAPrincipal.getPrincipal().
                          getProviderOrganization().getAdminRole();

            } else if (selectedRole.equals("cn=Top-level Admin Role")) {
                // Top-level admin role comes from the business organization fetched with an empty
                // name.
                newRole = DAPrincipal.getPrincipal().
                          getDAConnection().getBusinessOrganization("").
                          getAdminRole();
            } else if (selectedRole.equals("cn=Organization Admin Role")) {
                logger.fine("GO - getting oua role...");
                // The target organization DN is read from the flow attribute; with none, the login
                // organization is used.
                String orgDN = (String) getFlowAttribute("CURRENT_ORGANIZATION_DN");
                logger.fine("GO - Business org dn: " + orgDN);
                DABusinessOrganization org = null;
                if (orgDN == null) {
                    org = (DABusinessOrganization)
                          DAPrincipal.getPrincipal().getDAConnection().
                          getLoginOrganization();
                } else {
                    DABusinessOrganization[] orgs =
                        DAPrincipal.getPrincipal().getDAConnection().
                        getBusinessOrganization();
                    if (orgs != null && orgs.length > 0) {
                        // Finds the business organization whose DN equals the flow DN exactly,
                        // stopping at the first match.
                        for (int j=0; j <orgs.length; j++) {
                            if (orgs[j].getDN().equals(orgDN)) {
                              org = orgs[j];
                              break;
                            }
                        }
                    }
                    // With no match, the lookup falls back to the login organization.
                    if (org == null) {
                        org = (DABusinessOrganization)
                              DAPrincipal.getPrincipal().getDAConnection().
                              getLoginOrganization();
                    }
                }
                newRole = org.getAdminRole();
            }
        } catch (DAException e) {
          // A lookup failure is logged and sets SET_ROLE_FAILED, which also clears okToUpdate;
          // null is returned.
          logger.log(Level.SEVERE, e.getMessage(), e);

          setAlertMessage(SET_ROLE_FAILED,
                          "error");
        }
        return newRole;
    }

    /**
     * Remove Service Packages button handler.
     */
    public void handleRemoveButtonRequest(RequestInvocationEvent event)
    throws ServletException, ModelControlException {
        // Success alert is set first and replaced on any failure or when nothing is selected.
        setAlertMessage(REMOVE_SP_SUCCESS, "info");
        String orgDN = (String)RequestManager.getRequest().getAttribute(
                                                      "_FLOW_CURRENT_ORGANIZATION_DN");
        logger.fine("GO - Remove sp's - Organization DN: " + orgDN);
        // The UID comes from the posted hidden field, as in the submit handler.
        String userID = (String)((HiddenField)getChild(
                                UserPropertiesViewBean.CHILD_HIDDEN_UID)).getValue();
        logger.fine("GO - FirstNameValue: " +
                            propertySheetModel.getValue("FirstNameValue"));
        if (userID != null && !userID.equals("")) {
            // Instantiate UserModel
            UserModel userModel = new UserModel();
            UserModelContext userCtx = new UserModelContext();
            userCtx.setUserUID(userID);
            userCtx.setAttributeList(attNamesList);
            // The retrieve operation is chosen by organization DN, as in the other handlers.
            if (orgDN != null) {
                userCtx.setOrganizationDN(orgDN);
                userCtx.setOperationName("OPERATION_RETRIEVE_ORG_USER");
            } else {
                userCtx.setOperationName(
                    "OPERATION_RETRIEVE_LOGGEDIN_ORG_USER");
            }

            try {
              logger.fine("GO - Remove sp's - Retrieveing user [" + userID + "]");
              userModel.retrieve(userCtx);
              user = userModel.getUser();
              logger.fine("GO - Remove sp's - retrieved UserName: " + user.getName());
            } catch(ModelControlException e) {
              logger.log(Level.SEVERE, e.getMessage(), e);
              // A retrieve failure sets REMOVE_SP_FAILED as an error alert.
              setAlertMessage(REMOVE_SP_FAILED, "error");
            } catch(DAGUIException e2) {
              logger.log(Level.SEVERE, e2.getMessage(), e2);
              setAlertMessage(REMOVE_SP_FAILED, "error");
            }

            if (user != null) {

              Integer[] selectedRows = null;
              String[] spNames = null;
              ArrayList spNamesArray = null;
              String spName = null;

              // The null checks on the sheet model and table only log; the sheet model is still
              // used just below.
              if (propertySheetModel == null) {
                logger.fine("GO - property sheet model is null...");
              }
              CCActionTable at = (CCActionTable)getChild(
                                    UserPropertiesViewBean.CHILD_SERVICE_PACKAGE_TABLE);
              if (at == null) {
                logger.fine("GO - action table is null...");
              }

              UserServicePackageTableModel model =
                (UserServicePackageTableModel) propertySheetModel.getModel(
                                        CHILD_SERVICE_PACKAGE_TABLE);
              if (model == null) {
                logger.fine("GO - model is null...");
              }
              if (at != null && model != null) {
                // Restores the posted checkbox state into the table model so getSelectedRows
                // reflects the user's selection.
                at.restoreStateData();
                selectedRows = model.getSelectedRows();
                logger.fine("GO - selected rows numb: " +
                                    selectedRows.length);
                if (selectedRows.length > 0) {
                    spNamesArray = new ArrayList();
                    // Moves the model's row cursor to each selected index and reads that row's
                    // package name: rows [0,2] give the names of the first and third rows.
                    for (int i=0; i<selectedRows.length; i++) {
                        model.setRowIndex(selectedRows[i]);
                        spName = (String)model.getValue(
                            "SPName");
                        logger.fine("GO - adding [" + spName +
                         "] service package to remove tab...");
                        logger.fine("GO - adding [" + spName +
                         "] service package to remove tab...");
                        spNamesArray.add(spName);
                    }

                    spNames = (String[])spNamesArray.toArray(new String[0]);
                    try {
                      logger.fine("GO - ammoutn of service packages to be reoved: " +
                                 spNames.length);
                      // Packages are removed on the in-memory user and then written back with
                      // update; unlike the submit handler, this update does not check okToUpdate.
                      user.removeServicePackages(spNames);

                      UserModelContext userCtxUpd = new UserModelContext();
                      userCtxUpd.setUserForUpdate(user);
                      if (orgDN != null) {
                        userCtxUpd.setOrganizationDN(orgDN);
                        userCtxUpd.setOperationName("OPERATION_UPDATE_USER");
                      } else {
                        userCtxUpd.setOperationName("OPERATION_UPDATE_LOGGEDIN_ORG_USER");
                      }
                      userModel.update(userCtxUpd);
                      logger.fine("GO - sp's removed...!!!");
                    }
                    catch (Exception e) {
                      // Any exception from the removal or update sets REMOVE_SP_FAILED.
                      logger.log(Level.SEVERE, e.getMessage(), e);
                      setAlertMessage(REMOVE_SP_FAILED, "error");
                    }

                } else {
                  logger.fine("GO - no sp's selected");
                  setAlertMessage(REMOVE_SP_NOTSELECTED,
                      "info");
                }
                // Table data and state are cleared whether or not anything was selected, so the
                // redisplay rebuilds the rows from the user.
                model.clearTableModelData();
                at.resetStateData();
            } else {
                logger.fine("GO - action table or its model is null...");
                setAlertMessage(REMOVE_SP_FAILED, "error");
            }
          }
        } else {
          setAlertMessage(REMOVE_SP_FAILED, "error");
        }
        // USER_ID is set for the redisplay, as in the submit handler.
        RequestManager.getRequest().setAttribute("USER_ID", userID);
        forwardTo(event.getRequestContext());
    }

    /**
     * Cancel button handler.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
    throws ServletException, ModelControlException {

        // Leaves the page without saving anything.
        forwardToBackPage();
    }

    public void setAlertMessage(String summary, String type) {
          // Summary is a resource key and type is "info" or "error"; this also controls
          // okToUpdate.
          logger.entering("UserPropertiesViewBean",
                          "setAlertMessage()");

        CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
        alert.setSummary(summary);
        alert.setValue(type);

        // Any alert other than save success blocks the pending update
        if (!summary.equals(SAVE_SUCCESS)) {
            // Any summary other than SAVE_SUCCESS blocks the submit handler's later update call
            // for the rest of this bean's life.
            okToUpdate = false;
        }
        logger.exiting("UserPropertiesViewBean",
                       "setAlertMessage()");
    }

    static Class loadClass(
       String className) {

       // Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError, so the
       // lazy class caching in registerChildren and initServicePackageTableModel needs no try
       // block.
       try {
            return Class.forName(className);
       } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }

    // Class objects for instance variables
    static Class ccPageTitleClass;
    /**
     * Cached class objects stay null until their first lookup through loadClass, and are then
     * reused by every instance.
     */
    static Class ccPropertySheetClass;
    static Class organizationMenuViewClass;
    static Class hiddenFieldClass;
    static Class userServicePackageTiledViewClass;
    static Class userServicePackageTableModelClass;
}
