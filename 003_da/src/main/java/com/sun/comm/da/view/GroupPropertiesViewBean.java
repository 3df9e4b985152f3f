/*
 * Backs the group properties page. On display it loads one directory group, by name or by DN, and
 * copies its attributes into the property sheet, the member and moderator lists, the hidden fields
 * and a service package table. On submit it reloads the group named in a hidden field, merges the
 * posted values back into its attributes and asks the group model to update it. The submit, reset
 * and remove handlers put the group name in the GROUP_NAME request attribute before redisplaying,
 * and beginDisplay reads that first and falls back on the hidden field. Member and moderator lists
 * round-trip as joined strings in the hidden Existing fields, which are combined with the New and
 * Deleted fields on save. The shared group field is replaced by each retrieval, and the
 * attribute-reading helpers use it, so a retrieval must run earlier in the same request.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.meltatra.jato.view.html.HiddenField;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.GroupModelContext;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.da.view.common.DAPropertySheetModel;
import com.sun.comm.da.view.group.GroupServicePackageTableModel;
import com.sun.comm.da.view.group.GroupServicePackageTiledView;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAException;
import com.sun.comm.jdapi.DAGroup;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.alert.CCAlertInline;
import com.sun.web.ui.view.pagetitle.CCPageTitle;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.table.CCActionTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class GroupPropertiesViewBean extends DAPageViewBeanBase {
	/**
	 * Page name passed to the superclass constructor.
	 */
	public static final String PAGE_NAME = "GroupProperties";

	/**
	 * JSP that renders this bean whenever a handler redisplays the page.
	 */
	public static final String DEFAULT_DISPLAY_URL = "/jsp/groups/GroupProperties.jsp";

	// Logger
	private static Logger logger = DALogger.getLogger("da.groups");

	/**
	 * Created in beginDisplay only once a group is loaded, and used there to build the localized
	 * page title.
	 */
	private CCI18N bundle = null;

	// --- Children constants ---

	// Pagetitle
	public static final String CHILD_PAGE_TITLE = "PageTitle";

	// Alert
	public static final String CHILD_ALERT = "Alert";

	// PropertySheet
	public static final String CHILD_PROPERTY_SHEET = "PropertySheet";

	// Group Service Package TableView
	public static final String CHILD_SERVICE_PACKAGE_TABLE = "ServicePackageTable";

	// HiddenField holding the group name
	public static final String CHILD_HIDDEN_GROUP_NAME = "HiddenGROUP_NAME";

	// Group Service Package TiledView Child Name
	public static final String CHILD_GROUP_SERVICE_PACKAGE_TILED_VIEW = "GroupServicePackageTiledView";

	// PropertySheet Fields and selectable lists
	public static final String FIELD_GROUPNAME = "GroupNameValue";
	/**
	 * Every constant whose name starts with FIELD_ is a property sheet child name;
	 * clearAllUIFields finds them by that prefix through reflection, so a new constant with this
	 * prefix is also cleared on reset.
	 */
	public static final String FIELD_DESCRIPTION = "DescriptionValue";
	public static final String FIELD_OWNER = "OwnerValue";
	public static final String FIELD_NEW_OWNER = "NewOwnerValue";
	/**
	 * For members and moderators, the Existing field carries the list loaded at display, and the
	 * New and Deleted fields carry the user's additions and removals; updateMultiValAttribute
	 * merges the three.
	 */
	public static final String FIELD_INTERNAL_MEMBER = "InternalMemberValue";
	public static final String FIELD_EXISTING_INTERNAL_MEMBER = "ExistingInternalMemberValue";
	public static final String FIELD_NEW_INTERNAL_MEMBER = "NewInternalMemberValue";
	public static final String FIELD_DELETED_INTERNAL_MEMBER = "DeletedInternalMemberValue";
	public static final String FIELD_EXTERNAL_MEMBER = "ExternalMemberValue";
	public static final String FIELD_EXISTING_EXTERNAL_MEMBER = "ExistingExternalMemberValue";
	public static final String FIELD_NEW_EXTERNAL_MEMBER = "NewExternalMemberValue";
	public static final String FIELD_DELETED_EXTERNAL_MEMBER = "DeletedExternalMemberValue";
	public static final String FIELD_DYNAMIC_MEMBER = "DynamicMemberValue";
	public static final String FIELD_EXISTING_DYNAMIC_MEMBER = "ExistingDynamicMemberValue";
	public static final String FIELD_NEW_DYNAMIC_MEMBER = "NewDynamicMemberValue";
	public static final String FIELD_DELETED_DYNAMIC_MEMBER = "DeletedDynamicMemberValue";
	/**
	 * joinableByValue and showMemberListValue both take JOINABLE_BY_VALUE1 or 2, and
	 * hideMailListValue takes HIDE_GROUP_VALUE1 or 2; beginDisplay writes them only when the
	 * stored attribute matches one of these, ignoring case.
	 */
	public static final String FIELD_JOINABLE_BY = "joinableByValue";
	public static final String FIELD_SHOW_MEMBER_LIST = "showMemberListValue";
	public static final String FIELD_HIDE_LIST = "hideMailListValue";
	public static final String FIELD_MAILSTATUS = "MailStatusValue";
	public static final String FIELD_MAILHOST = "MailHostValue";
	public static final String FIELD_EMAIL = "EmailValue";
	public static final String FIELD_EMAILALIASES = "EmailAliasesValue";
	public static final String FIELD_MAIL_EQUIVALENT_ADDRESS = "MailEquivalentAddressesValue";
	public static final String FIELD_MAX_MESSAGE_SIZE = "MaxMessageSizeValue";
	public static final String FIELD_DEFER_MAIL_PROCESSING = "DeferMailProcessingValue";
	public static final String FIELD_MODERATOR = "ModeratorValue";
	public static final String FIELD_EXISTING_MODERATOR = "ExistingModeratorValue";
	public static final String FIELD_NEW_MODERATOR = "NewModeratorValue";
	public static final String FIELD_DELETED_MODERATOR = "DeletedModeratorValue";
	public static final String FIELD_ALLOWED_BROADCASTER = "AllowedBroadcasterValue";
	public static final String FIELD_DISALLOWED_BROADCASTER = "DisallowedBroadcasterValue";
	public static final String FIELD_ALLOWED_DOMAINS = "AllowedDomainsValue";
	public static final String FIELD_DISALLOWED_DOMAINS = "DisallowedDomainsValue";
	public static final String FIELD_ERROR_MESSAGE_RECIPIENT = "ErrorMessageRecipientValue";
	public static final String FIELD_MESSAGE_REJECT_ACTION = "MessageRejectActionValue";
	public static final String FIELD_MESSAGE_PREFIX_TEXT = "MessagePrefixTextValue";
	public static final String FIELD_INTRO_TEXT = "IntroTextValue";
	public static final String FIELD_GOODBYE_TEXT = "GoodbyeTextValue";

	// Constants

	// Attribute values
	public static final String MAIL_TO_PREFIX = "mailto:";

	/**
	 * Accepted values of mgrpmsgrejectaction; beginDisplay leaves the choice unset for any other
	 * stored value.
	 */
	public static final String MSG_REJECT_ACTION_VALUE1 = "reply";
	public static final String MSG_REJECT_ACTION_VALUE2 = "tomoderator";

	/**
	 * Accepted values for both joinability and member visibility.
	 */
	public static final String JOINABLE_BY_VALUE1 = "anyone";
	public static final String JOINABLE_BY_VALUE2 = "none";

	/**
	 * Accepted values for mgmanhidden.
	 */
	public static final String HIDE_GROUP_VALUE1 = "yes";
	public static final String HIDE_GROUP_VALUE2 = "no";

	// Other
	public static final String NO_SELECTION = "noselection";

	/**
	 * Resource keys, not text: setAlertMessage passes them as the alert summary, and SAVE_SUCCESS
	 * is the only one that leaves okToUpdate untouched.
	 */
	public static final String SAVE_SUCCESS = "groupproperties.alertSavedSuccessfuly";

	public static final String SAVE_FAILED = "groupproperties.alertSaveFailed";

	public static final String REMOVE_SP_FAILED = "groupproperties.alertRemoveServicePackagesFailed";

	public static final String REMOVE_SP_SUCCESS = "groupproperties.alertRemoveServicePackagesSuccess";

	public static final String REMOVE_SP_NOTSELECTED = "groupproperties.alertRemoveServicePackagesNotSelected";

	/**
	 * Delimiter set for StringTokenizer in the generic multi-value branch; any comma, space,
	 * newline or carriage return splits, so "a, b\nc" gives a, b and c, and a value with a space
	 * in it is stored as two values.
	 */
	private static final String VALUES_SEPARATOR = ", \n\r"; // separator for form fields

	/**
	 * Joins multi-valued attributes for display in getGroupAttrValues; newline is also in
	 * VALUES_SEPARATOR, so a displayed list parses back the same way on submit.
	 */
	private static final String DISPLAY_VALUES_SEPARATOR = "\n"; // separator for displayed values

	/**
	 * Joins name and DN of an internal member, and whole values of external members, dynamic
	 * members and moderators, in the Existing hidden fields; String.split treats it as a regex,
	 * and since it has no metacharacters it matches literally.
	 */
	private static final String SEPARATOR = "!!SEPARATOR!!";

	// ----------------------------------------------------------------------

	private CCPageTitleModel pageTitleModel = null;

	/**
	 * Backs the property sheet children and also holds the service package table model under the
	 * key ServicePackageTable.
	 */
	private DAPropertySheetModel propertySheetModel = null;

	/**
	 * Table model fetched from the request's model manager in initServicePackageTableModel.
	 */
	private GroupServicePackageTableModel spTableModel = null;

	/**
	 * Group from the last successful retrieval in this bean; getGroupAttrValue and
	 * getGroupAttrValues read this field, not a parameter.
	 */
	private DAGroup group = null;

	/**
	 * Gates the update call in handleSubmitButtonRequest; it starts true and setAlertMessage
	 * clears it for any summary other than SAVE_SUCCESS, and nothing shown sets it back to true.
	 */
	private boolean okToUpdate = true;

	/**
	 * Mirrors whether beginDisplay made the mail service section visible; reset to false at the
	 * start of each display.
	 */
	private boolean mailVisible = false;

	// ----------------------------------------------------------------------

	/**
	 * Creates a new GroupPropertiesViewBean object and initializes the children
	 * for this page view bean.
	 */
	public GroupPropertiesViewBean() {
		super(PAGE_NAME);
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);

		// Both models must exist before registerChildren, which calls their registerChildren
		// methods, and the property sheet model must exist before initServicePackageTableModel
		// stores the table model in it.
		pageTitleModel = createPageTitleModel();
		propertySheetModel = createPropertySheetModel();
		initServicePackageTableModel();
		registerChildren();
	}

	/**
	 * Registers view bean's children.
	 */
	@Override
	protected void registerChildren() {
		// Each child class is loaded once through loadClass and cached in a static field, so later
		// instances reuse it; a missing class surfaces as NoClassDefFoundError.
		super.registerChildren();

		// Adds page title suport...
		registerChild(CHILD_PAGE_TITLE,
				(pageTitleClass == null) ? ((pageTitleClass = loadClass("com.sun.web.ui.view.pagetitle.CCPageTitle"))) : pageTitleClass);
		// Lets the page title model register its button children on this bean; createChild hands
		// those names back to the model.
		pageTitleModel.registerChildren(this);

		registerChild(CHILD_ALERT, CCAlertInline.class);

		// Adds propertysheet support...
		registerChild(CHILD_PROPERTY_SHEET,
				(propertySheetClass == null) ? ((propertySheetClass = loadClass("com.sun.web.ui.view.propertysheet.CCPropertySheet"))) : propertySheetClass);
		// Registers each property sheet field as a child; createChild hands those names back to
		// the property sheet model.
		propertySheetModel.registerChildren(this);

		registerChild(CHILD_HIDDEN_GROUP_NAME,
				hiddenFieldClass == null ? ((hiddenFieldClass = loadClass("com.meltatra.jato.view.html.HiddenField"))) : hiddenFieldClass);

		// Adds Group Service Package TiledView support...
		registerChild(CHILD_GROUP_SERVICE_PACKAGE_TILED_VIEW,
				(groupServicePackageTiledViewClass == null) ? ((groupServicePackageTiledViewClass = loadClass("com.sun.comm.da.view.group.GroupServicePackageTiledView"))) : groupServicePackageTiledViewClass);
	}

	/**
	 * Creates a view child for this page view bean.
	 * 
	 * @param name
	 *            name of the child
	 * @return created view
	 */
	@Override
	protected View createChild(String name) {
		// Holds the superclass result so the chain can test it and return it without a second
		// call.
		View superChild = null;

		// Names are matched in order: the superclass is asked after the page title model but
		// before the property sheet, table and tiled view, so a name it also knows is served by it
		// first, and a name no branch claims ends in IllegalArgumentException.
		if (name.equals(CHILD_PAGE_TITLE)) {
			CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
			return child;
		} else if (name.equals(CHILD_ALERT)) {
			CCAlertInline child = new CCAlertInline(this, name, null);
			// Starts as an info alert; setAlertMessage later changes its summary and type.
			child.setValue("info");
			return child;
		} else if (name.equals(CHILD_HIDDEN_GROUP_NAME)) {
			HiddenField child = new HiddenField(this, name, null);
			return child;
		} else if (pageTitleModel.isChildSupported(name)) {
			return pageTitleModel.createChild(this, name);
		} else if ((superChild = super.createChild(name)) != null) {
			return superChild;
		} else if (name.equals(CHILD_PROPERTY_SHEET)) {
			CCPropertySheet child = new CCPropertySheet(this, propertySheetModel,
					name);
			return child;
		} else if (name.equals(CHILD_SERVICE_PACKAGE_TABLE)) {
			// The table and tiled view share the model stored under ServicePackageTable; getChild
			// creates or returns the tiled view child so the table renders its rows through it.
			CCActionTable child = new CCActionTable(this,
					(GroupServicePackageTableModel) propertySheetModel
							.getModel("ServicePackageTable"), name);
			child.setTiledView((ContainerView)getChild(CHILD_GROUP_SERVICE_PACKAGE_TILED_VIEW));
			return child;
		} else if (name.equals(CHILD_GROUP_SERVICE_PACKAGE_TILED_VIEW)) {
			GroupServicePackageTiledView child = new GroupServicePackageTiledView(
					this, (GroupServicePackageTableModel) propertySheetModel
							.getModel("ServicePackageTable"), name);
			return child;
		} else if (propertySheetModel != null
				&& propertySheetModel.isChildSupported(name)) {
			View child = propertySheetModel.createChild(this, name);
			String infix = null;
			// The member, external member, dynamic member and moderator lists get a resource key
			// for their empty label, for example newgroup.wizard.moderators.noneselected; other
			// property sheet children are returned as created.
			if (name.equals(FIELD_INTERNAL_MEMBER)) {
				infix = "internalmembers";
			} else if (name.equals(FIELD_EXTERNAL_MEMBER)) {
				infix = "externalmembers";
			} else if (name.equals(FIELD_DYNAMIC_MEMBER)) {
				infix = "dynamicmembers";
			} else if (name.equals(FIELD_MODERATOR)) {
				infix = "moderators";
			}
			if (infix != null) {
				((SelectableGroup) child)
						.setLabelForNoneSelected("newgroup.wizard." + infix
								+ ".noneselected");
			}
			return child;
		} else {
			logger.severe("Page: " + getName() + ", Invalid child name [" + name
					+ "]");
			throw new IllegalArgumentException("GroupProperties"
					+ " Invalid child name [" + name + "]");
		}
	}

	/**
	 * Return the ID of the selected Tab
	 */
	@Override
	public int getTabId() {
		return 15;
	}

	/**
	 * Sets to null every property sheet value named by a FIELD_ constant declared on the runtime
	 * class, found by reflection; get(this) on a static constant returns its String, so
	 * FIELD_EMAIL yields EmailValue. Any exception stops the loop and is only logged, so fields
	 * after the failing one keep their values.
	 */
	public void clearAllUIFields() {
		try {
			Field[] fld = getClass().getDeclaredFields();
			for (int i = 0; i < fld.length; i++) {
				String fldName = fld[i].getName();
				if (fldName.startsWith("FIELD_")) {
					String uiFieldName = (String) fld[i].get(this);
					propertySheetModel.setValue(uiFieldName, null);
				}
			}
		} catch (Exception e) {
			logger.severe("Internal Error!");
		}
	}

	/**
	 * Builds the title model from its XML descriptor; the button values are resource keys for
	 * their labels, and the buttons show both above and below the page.
	 */
	private CCPageTitleModel createPageTitleModel() {
		CCPageTitleModel model = new CCPageTitleModel(RequestManager
				.getRequestContext().getServletContext(),
				"/jsp/groups/groupPropertiesPageTitle.xml");
		model.setValue("BackButton", "groupproperties.backButton");
		model.setValue("SubmitButton", "groupproperties.submitButton");
		model.setValue("ResetButton", "groupproperties.resetButton");
		model.setShowPageButtonsBottom(true);
		model.setShowPageButtonsTop(true);
		model.setShowPageBottomSpacer(false);
		return model;
	}

	/**
	 * The property sheet layout comes from groupProperties.xml, resolved against the servlet
	 * context.
	 */
	private DAPropertySheetModel createPropertySheetModel() {
		DAPropertySheetModel model = new DAPropertySheetModel(RequestManager
				.getRequestContext().getServletContext(),
				"/jsp/groups/groupProperties.xml");
		return model;
	}

	/**
	 * Fetches the table model through the request's model manager under the name GroupPackages,
	 * loading its class once as registerChildren does, shows 25 rows and hides lower actions, then
	 * stores it in the property sheet model so createChild gives the same instance to the table
	 * and the tiled view.
	 */
	private void initServicePackageTableModel() {
		spTableModel = (GroupServicePackageTableModel) RequestManager
				.getRequestContext()
				.getModelManager()
				.getModel(
						(groupServicePackageTableModelClass == null) ? ((groupServicePackageTableModelClass = loadClass("com.sun.comm.da.view.group.GroupServicePackageTableModel"))) : groupServicePackageTableModelClass,
						"GroupPackages");
		spTableModel.setShowLowerActions(false);
		spTableModel.setNumRows(25);
		logger.fine("GO - spTable instance: " + spTableModel.toString());
		propertySheetModel.setModel("ServicePackageTable", spTableModel);
	}

	/**
	 * Loads the group and fills the children before super.beginDisplay renders them. Each step
	 * writes only when it has a value, so a child keeps what it held when the group lacks that
	 * attribute; a failed lookup of the owner or of a member aborts display with DAGUIException.
	 */
	@Override
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		logger.fine("Begin display start...");

		String groupName = null;
		String groupDN = null;
		String orgDN = null;

		// hide the entire email section for non-mail group
		propertySheetModel.setVisible("groupInformation", true);
		propertySheetModel.setVisible("groupMembers", true);
		propertySheetModel.setVisible("groupAccess", true);
		propertySheetModel.setVisible("accountInformation", true);

		// The mail section starts hidden on every display and is shown further down only when the
		// group has inetmailgroupstatus.
		propertySheetModel.setVisible("mailServiceDetails", false);
		mailVisible = false;

		// A name set as a request attribute by one of this page's handlers takes priority; a
		// missing or empty one falls back to the hidden field posted with the form.
		groupName = (String) RequestManager.getRequest().getAttribute(
				"GROUP_NAME");
		groupDN = (String) RequestManager.getRequest().getAttribute("GROUP_DN");

		if (groupName == null || groupName.length() == 0) {
			groupName = (String) ((HiddenField) getChild("HiddenGROUP_NAME"))
					.getValue();
		}

		logger.fine("GO - Group Name: " + groupName);
		logger.fine("GO - Group dn: " + groupDN);

		GroupModel groupModel = new GroupModel();
		GroupModelContext groupCtx = new GroupModelContext();

		// A name wins over a DN: with a name the lookup is scoped to the session's current
		// organization when there is one, otherwise to the logged-in user's organization; the DN
		// is used only when no name was found.
		if (groupName != null && !groupName.equals("")) {
			groupCtx.setGroupName(groupName);
			HttpSession sess = RequestManager.getSession();
			orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");

			logger.fine("VIG:Organization DN: " + orgDN);
			if (orgDN != null) {
				groupCtx.setOrganizationDN(orgDN);
				groupCtx.setOperationName("OPERATION_RETRIEVE_ORG_GROUP");
			} else {
				groupCtx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUP");
			}
		} else if (groupDN != null && !groupDN.equals("")) {
			groupCtx.setGroupDN(groupDN);
			groupCtx.setOperationName("OPERATION_RETRIEVE_GROUP_BY_DN");
		} else {
			logger.fine("GO DBG no ids. ");
		}

		// Retrieval failures are only logged, so group keeps its previous value, and the block
		// below is skipped when that value is null.
		try {
			groupModel.retrieve(groupCtx);
			group = groupModel.getGroup();
			logger.fine("GroupName: " + group.getName());
		} catch (ModelControlException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		} catch (DAGUIException e2) {
			logger.log(Level.SEVERE, e2.getMessage(), e2);
		}

		// The hidden field is refreshed from the loaded group, so later submits retrieve by its
		// stored name even when this request carried only a DN.
		if (group != null) {
			/* for saving group name when there is no group name from propsheet */
			((HiddenField) getChild("HiddenGROUP_NAME")).setValue(group
					.getName());

			// dump the group attributes to the log
			Vector atab = group.getAttributes();
			// Logs every attribute and each of its values at fine level; nothing is changed.
			String[] dumpVals = null;
			logger.fine("GO - Group attributes list...");
			for (int i = 0; i < atab.size(); i++) {
				logger.fine("GO - Attribute name: ["
						+ ((DAAttribute) atab.get(i)).getName() + "] : ");
				dumpVals = ((DAAttribute) atab.get(i)).getValues();
				for (int ii = 0; ii < dumpVals.length; ii++) {
					logger.fine("GO - Attribute: ["
							+ ((DAAttribute) atab.get(i)).getName()
							+ "] value: " + dumpVals[ii]);
				}
			}

			// setting page title
			groupName = group.getName();
			// The title is the group name, a space, then the localized text for
			// groupproperties.pagetitle; a group named staff gives "staff " followed by that text,
			// and with no name only the text is shown.
			StringBuffer title = new StringBuffer();

			bundle = new CCI18N(RequestManager.getRequest(), "resources");

			if (groupName != null && !groupName.equals("")) {
				title.append(groupName).append(" ");
			}

			title.append(bundle.getMessage("groupproperties.pagetitle"));
			pageTitleModel.setPageTitleText(title.toString());

			// group information
			propertySheetModel.setValue(FIELD_GROUPNAME, group.getName());
			propertySheetModel.setValue(FIELD_DESCRIPTION,
					getGroupAttrValue("description"));

			// The owner attribute holds a DN; it is resolved to a user name for display, while the
			// DN itself goes into FIELD_NEW_OWNER, which updateSingleValAttribute writes back for
			// the owner.
			String ownerDN = getGroupAttrValue("owner");
			String ownerName = null;
			if (ownerDN != null && (ownerDN.trim().length() != 0)) {
				try {
					ownerName = DAPrincipal.getPrincipal().getDAConnection()
							.getUser(ownerDN).getName();
				} catch (DAException e) {
					logger
							.log(Level.SEVERE, "Error during retrieving owner: "
									+ getGroupAttrValue("owner")
									+ e.getMessage(), e);
					throw new DAGUIException("user.usernotfound", "groups");
				}
			}
			if (ownerName != null) {
				propertySheetModel.setValue(FIELD_OWNER, ownerName);
				propertySheetModel.setValue(FIELD_NEW_OWNER, ownerDN);
			}

			// group members
			String staticMembers[] = group.getStaticMembers();

			// Each static member DN is tried first as a user, and a blank user name sends it to a
			// group lookup instead; the list option shows the name and carries the DN, and
			// modArray keeps name and DN joined by SEPARATOR.
			OptionList staticMemberList = null;
			String[] modArray = null;
			if (staticMembers != null) {
				modArray = new String[staticMembers.length];
				staticMemberList = new OptionList();
				for (int i = 0; i < staticMembers.length; i++) {
					String memberName = null;
					String memberDN = staticMembers[i];

					// get user name
					if (memberDN != null && (memberDN.trim().length() != 0)) {
						try {
							memberName = DAPrincipal.getPrincipal()
									.getDAConnection().getUser(memberDN)
									.getName();
						} catch (DAException e) {
							logger
									.log(Level.SEVERE,
											"Error during retrieving user: "
													+ memberDN + e.getMessage(),
											e);
							throw new DAGUIException("user.usernotfound",
									"groups");
						}
						// if it is a group
						if (memberName == null
								|| (memberName.trim().length() == 0)) {
							try {
								memberName = DAPrincipal.getPrincipal()
										.getDAConnection().getGroup(memberDN)
										.getName();
							} catch (DAException e) {
								logger
										.log(Level.SEVERE,
												"Error during retrieving group: "
														+ memberDN
														+ e.getMessage(), e);
								throw new DAGUIException("group.notfound",
										"groups");
							}
						}

					}

					staticMemberList.add(memberName, memberDN);
					modArray[i] = memberName + SEPARATOR + memberDN;
					logger.fine("modArray[" + i + "] = " + modArray[i]);
				}
			}
			if (staticMemberList != null) {
				((SelectableGroup) getChild(FIELD_INTERNAL_MEMBER))
						.setOptions(staticMemberList);
			}

			// Joins modArray entries with semicolons: alice at dnA and bob at dnB give
			// alice!!SEPARATOR!!dnA;bob!!SEPARATOR!!dnB, which updateMultiValAttribute splits on ;
			// and then on SEPARATOR to recover the DNs.
			if (modArray != null) {
				String existingIntMembers = new String();
				for (int j = 0; j < modArray.length - 1; j++) {
					existingIntMembers = existingIntMembers + modArray[j] + ";";
				}
				existingIntMembers = existingIntMembers
						+ modArray[modArray.length - 1];
				propertySheetModel.setValue(FIELD_EXISTING_INTERNAL_MEMBER,
						existingIntMembers);
			}

			// External members are plain values used as both label and value; the hidden string
			// joins them with SEPARATOR only, so a and b give a!!SEPARATOR!!b.
			String[] externalmembers = group
					.getAttributeValues("mgrprfc822mailmember");
			OptionList externalmemberList = null;

			String existingExtMembers = null;
			if (externalmembers != null) {
				externalmemberList = new OptionList();
				for (int i = 0; i < externalmembers.length; i++) {
					externalmemberList.add(externalmembers[i],
							externalmembers[i]);
				}

				existingExtMembers = new String();
				for (int i = 0; i < externalmembers.length - 1; i++) {
					existingExtMembers = existingExtMembers + externalmembers[i]
							+ SEPARATOR;
				}
				existingExtMembers = existingExtMembers
						+ externalmembers[externalmembers.length - 1];
			}
			if (externalmemberList != null) {
				((SelectableGroup) getChild(FIELD_EXTERNAL_MEMBER))
						.setOptions(externalmemberList);
			}

			if (existingExtMembers != null) {
				propertySheetModel.setValue(FIELD_EXISTING_EXTERNAL_MEMBER,
						existingExtMembers);
			}

			// Dynamic members come from memberurl and are listed and joined the same way as
			// external members.
			String[] dynamicmembers = group.getAttributeValues("memberurl");
			OptionList dynamicmemberList = null;
			String existingDynamicMembers = null;
			if (dynamicmembers != null) {
				dynamicmemberList = new OptionList();
				for (int i = 0; i < dynamicmembers.length; i++) {
					dynamicmemberList.add(dynamicmembers[i], dynamicmembers[i]);
				}
				existingDynamicMembers = new String();
				for (int i = 0; i < dynamicmembers.length - 1; i++) {
					existingDynamicMembers = existingDynamicMembers
							+ dynamicmembers[i] + SEPARATOR;
				}
				existingDynamicMembers = existingDynamicMembers
						+ dynamicmembers[dynamicmembers.length - 1];
			}
			if (dynamicmemberList != null) {
				((SelectableGroup) getChild(FIELD_DYNAMIC_MEMBER))
						.setOptions(dynamicmemberList);
			}

			if (existingDynamicMembers != null) {
				propertySheetModel.setValue(FIELD_EXISTING_DYNAMIC_MEMBER,
						existingDynamicMembers);
			}

			// Only anyone or none, in any case, is copied, lowered to match the choice values;
			// member visibility below checks the same two constants.
			String joinableByValue = getGroupAttrValue("mgmanjoinability");
			if (joinableByValue != null
					&& (joinableByValue.equalsIgnoreCase(JOINABLE_BY_VALUE1) || joinableByValue
							.equalsIgnoreCase(JOINABLE_BY_VALUE2))) {
				propertySheetModel.setValue(FIELD_JOINABLE_BY, joinableByValue
						.toLowerCase());
			}

			// group access
			String memberVisibilityValue = getGroupAttrValue("mgmanmembervisibility");
			if (memberVisibilityValue != null
					&& (memberVisibilityValue
							.equalsIgnoreCase(JOINABLE_BY_VALUE1) || memberVisibilityValue
							.equalsIgnoreCase(JOINABLE_BY_VALUE2))) {
				propertySheetModel.setValue(FIELD_SHOW_MEMBER_LIST,
						memberVisibilityValue.toLowerCase());
			}
			// mgmanhidden is copied only when it is yes or no in any case.
			String hideGroupValue = getGroupAttrValue("mgmanhidden");
			if (hideGroupValue != null
					&& (hideGroupValue.equalsIgnoreCase(HIDE_GROUP_VALUE1) || hideGroupValue
							.equalsIgnoreCase(HIDE_GROUP_VALUE2))) {
				propertySheetModel.setValue(FIELD_HIDE_LIST, hideGroupValue
						.toLowerCase());
			}

			// account information. Service Packages table
			GroupServicePackageTableModel spModel = (GroupServicePackageTableModel) propertySheetModel.getModel("ServicePackageTable");

			// The table's stored state is reset before rows are appended for this group, so it
			// reflects the freshly loaded service packages.
			CCActionTable at = (CCActionTable) getChild(CHILD_SERVICE_PACKAGE_TABLE);
			at.resetStateData();
			if (spModel != null) {
				spModel.appendGroupServicePackagesRows(group);
			}

			// Mail Service Details
			// displays properties if group status is not null
			if (getGroupAttrValue("inetmailgroupstatus") != null) {
				// Any stored inetmailgroupstatus marks a mail group; the flag tracks the section's
				// visibility.
				propertySheetModel.setVisible("mailServiceDetails", true);
				mailVisible = true;
				propertySheetModel.setValue(FIELD_MAILSTATUS,
						getGroupAttrValue("inetmailgroupstatus"));
				propertySheetModel.setValue(FIELD_MAILHOST,
						getGroupAttrValue("mailhost"));
				propertySheetModel.setValue(FIELD_EMAIL,
						getGroupAttrValue("mail"));
				// Group Aliases
				propertySheetModel.setValue(FIELD_EMAILALIASES,
						getGroupAttrValues("mailalternateaddress"));
				propertySheetModel.setValue(FIELD_MAIL_EQUIVALENT_ADDRESS,
						getGroupAttrValues("mailequivalentaddress"));

				// Single-valued mail settings are copied as stored, except maildeferprocessing,
				// which like mgmanhidden is copied only when it is yes or no.
				propertySheetModel.setValue(FIELD_MAX_MESSAGE_SIZE,
						getGroupAttrValue("mgrpmsgmaxsize"));
				String deferMailProcessingValue = getGroupAttrValue("maildeferprocessing");
				if (deferMailProcessingValue != null
						&& (deferMailProcessingValue.equalsIgnoreCase("yes") || deferMailProcessingValue
								.equalsIgnoreCase("no"))) {
					propertySheetModel.setValue(FIELD_DEFER_MAIL_PROCESSING,
							deferMailProcessingValue.toLowerCase());
				}

				// A moderator value that starts with mailto: and has more after it is labelled
				// without the prefix but keeps it as the option value, so mailto:addr is shown as
				// addr; other values are shown as stored. The hidden string joins the stored
				// values, prefix included, with SEPARATOR.
				String[] moderators = group.getAttributeValues("mgrpmoderator");
				OptionList moderatorList = null;
				String existingModerators = null;
				if (moderators != null) {
					moderatorList = new OptionList();
					for (int i = 0; i < moderators.length; i++) {
						// retrieve users from mgrpmoderators attr.
						if (moderators[i].startsWith(MAIL_TO_PREFIX)
								&& (moderators[i].length() > MAIL_TO_PREFIX
										.length())) {
							moderatorList.add(moderators[i]
									.substring(MAIL_TO_PREFIX.length()),
									moderators[i]);
						} else {
							moderatorList.add(moderators[i], moderators[i]);
						}

						// values for the hidden field of existing moderators
						existingModerators = new String();
						for (int u = 0; u < moderators.length - 1; u++) {
							existingModerators = existingModerators
									+ moderators[u] + SEPARATOR;
						}
						existingModerators = existingModerators
								+ moderators[moderators.length - 1];
					}
				}
				if (moderatorList != null) {
					((SelectableGroup) getChild(FIELD_MODERATOR))
							.setOptions(moderatorList);
				}

				// moderator hidden field
				if (existingModerators != null) {
					propertySheetModel.setValue(FIELD_EXISTING_MODERATOR,
							existingModerators);
				}

				// Allowed Broadcaster
				propertySheetModel.setValue(
						FIELD_ALLOWED_BROADCASTER,
						getGroupAttrValues("mgrpallowedbroadcaster"));
				// Disallowed Broadcaster
				propertySheetModel.setValue(FIELD_DISALLOWED_BROADCASTER,
						getGroupAttrValues("mgrpdisallowedbroadcaster"));
				// Allowed Domains
				propertySheetModel.setValue(FIELD_ALLOWED_DOMAINS,
						getGroupAttrValues("mgrpalloweddomain"));
				// Disallowed Domains
				propertySheetModel.setValue(FIELD_DISALLOWED_DOMAINS,
						getGroupAttrValues("mgrpdisalloweddomain"));

				// The broadcaster and domain lists above are newline-joined by getGroupAttrValues
				// and parsed back on submit by the generic branch of updateMultiValAttribute; the
				// error recipient here is single-valued.
				propertySheetModel.setValue(FIELD_ERROR_MESSAGE_RECIPIENT,
						getGroupAttrValue("mgrperrorsto"));

				// The reject action is copied only when it is reply or tomoderator in any case.
				String msgRejectActionValue = getGroupAttrValue("mgrpmsgrejectaction");
				if (msgRejectActionValue != null
						&& (msgRejectActionValue
								.equalsIgnoreCase(MSG_REJECT_ACTION_VALUE1) || msgRejectActionValue
								.equalsIgnoreCase(MSG_REJECT_ACTION_VALUE2))) {
					propertySheetModel.setValue(FIELD_MESSAGE_REJECT_ACTION,
							msgRejectActionValue.toLowerCase());
				}

				propertySheetModel.setValue(FIELD_MESSAGE_PREFIX_TEXT,
						getGroupAttrValue("mgrpmsgprefixtext"));

				propertySheetModel.setValue(FIELD_INTRO_TEXT,
						getGroupAttrValue("mgmanintrotext"));
				propertySheetModel.setValue(FIELD_GOODBYE_TEXT,
						getGroupAttrValue("mgmangoodbyetext"));

			}
		}

		// Runs after the children are populated, so the framework renders the values set above.
		super.beginDisplay(event);
		logger.fine("Begin display end...");
	}

	/*
	 * Returns single-valued attribute
	 */
	private String getGroupAttrValue(String attrName) {
		// Returns the first value of the named attribute of the group field, or null when the
		// group lacks it; it dereferences group, so a group must have been retrieved first.
		DAAttribute attr = null;
		String attrValue = null;

		attr = group.getAttribute(attrName);
		logger.fine("GO - Getting attribute: " + attrName);
		if (attr != null) {
			attrValue = attr.getFirstValue();
		}

		logger.fine("GO - getGroupAttrValue() - " + attrName + ": " + attrValue);
		return attrValue;
	}

	/*
	 * Returns multivalued attribute as a string joined by "\n"
	 */
	private String getGroupAttrValues(String attrName) {
		// Joins all values with a newline, so values a, b and c give a\nb\nc; a missing attribute
		// or one with no values gives an empty string, not null as getGroupAttrValue does.
		DAAttribute attr = null;
		StringBuffer sb = new StringBuffer();
		String[] values = null;

		attr = group.getAttribute(attrName);
		logger.fine("GO - Getting values of attribute: " + attrName);
		if (attr != null) {
			values = attr.getValues();
			if (values != null && values.length > 0) {
				sb.append(values[0]);
				for (int i = 1; i < values.length; i++) {
					sb.append(DISPLAY_VALUES_SEPARATOR);
					sb.append(values[i]);
				}
			}
		}

		return sb.toString();
	}

	/*
	 * Adds multivalued attribute to the group.
	 */
	private void addValueToMultiValAttr(DAGroup group, String attrName,
			String fieldName) {
		// Reads one posted value and makes it the attribute's only value unless it equals the
		// current first value; a missing attribute is created with that value, and the attribute
		// is then added to the given group either way. An existing attribute must have at least
		// one value, since its first value is read.
		DAAttribute attr = null;
		String newVal = null;

		newVal = (String) propertySheetModel.getValue(fieldName);

		attr = group.getAttribute(attrName);
		if (attr != null) {
			if (attr.getValues()[0].equals(newVal)) {
				logger.fine(attrName + " is not modified...");
			} else {
				attr.setValues(new String[] { newVal });
			}
		} else {
			attr = new DAAttribute(attrName, newVal);
		}

		group.addAttribute(attr);
	}

	/*
	 * Sets single-valued attribute to the group.
	 */
	private void updateSingleValAttribute(DAGroup group, String attrName,
			String fieldName) {
		// Writes one posted field to one attribute of the given group: a null or blank value
		// removes the attribute, otherwise it is set only when the attribute is missing, has other
		// than exactly one value, or differs from the posted value.
		DAAttribute attr = null;
		String newVal = null;

		newVal = (String) propertySheetModel.getValue(fieldName);

		// For the owner, the posted display name is replaced by the DN kept in FIELD_NEW_OWNER,
		// because the attribute holds a DN.
		if (fieldName.equals(FIELD_OWNER)) {
			newVal = (String) propertySheetModel.getValue(FIELD_NEW_OWNER);
		}

		attr = group.getAttribute(attrName);
		if (newVal == null || newVal.trim().equals("")) {
			if (attr != null) {
				group.removeAttribute(attrName);
			}
		} else {
			// Use String.equalsIgnoreCase instead of String.equals to handle
			// odd values of choice properties
			if (fieldName.equals(FIELD_JOINABLE_BY)
					|| fieldName.equals(FIELD_SHOW_MEMBER_LIST)
					|| fieldName.equals(FIELD_MESSAGE_REJECT_ACTION)) {
				// The noselection placeholder leaves the attribute as it is, neither writing nor
				// removing it.
				if (newVal.equalsIgnoreCase(NO_SELECTION)) {
					return;
				}
				if (attr == null
						|| (attr.getValues().length != 1 || !attr.getFirstValue()
								.equalsIgnoreCase(newVal))) {
					group.setAttributeValues(attrName, newVal);
				}
			} else if (fieldName.equals(FIELD_HIDE_LIST)
					|| fieldName.equals(FIELD_DEFER_MAIL_PROCESSING)
					|| fieldName.equals(FIELD_MAILSTATUS)) {
				// These choice and status fields compare ignoring case, so a stored Yes is not
				// rewritten when yes is posted.
				if (attr == null
						|| (attr.getValues().length != 1 || !attr.getFirstValue()
								.equalsIgnoreCase(newVal))) {
					group.setAttributeValues(attrName, newVal);
				}
			} else {
				// Other fields compare exactly, so a change of case alone is written.
				if (attr == null
						|| (attr.getValues().length != 1 || !attr.getFirstValue()
								.equals(newVal))) {
					group.setAttributeValues(attrName, newVal);
				}
			}
		}
	}

	/*
	 * Sets multivalued attribute to the group.
	 */
	private void updateMultiValAttribute(DAGroup group, String attrName,
			String fieldName) {
		// Builds the full new value list for one multi-valued attribute from the posted fields,
		// then reconciles it with the group: the member, external member, dynamic member and
		// moderator fields merge Existing minus Deleted plus New, and any other field is split
		// from its text. The branches only fill newVals; the attribute is written at the end.
		String newVal = null;
		StringTokenizer st = null;
		ArrayList newVals = null;

		logger.entering("[PL] { GroupPropertiesViewBean",
				"updateMultiValAttribute()");
		if (fieldName.equals(FIELD_INTERNAL_MEMBER)) {
			String deletedIntMembers = (String) propertySheetModel
					.getValue(FIELD_DELETED_INTERNAL_MEMBER);
			String[] deletedValues = null;
			ArrayList deletedList = null;

			if (deletedIntMembers != null
					&& (deletedIntMembers.trim().length() != 0)) {
				// Deleted internal members arrive as DNs separated by semicolons; blank entries
				// are dropped.
				deletedValues = deletedIntMembers.split(";");
			}
			if (deletedValues != null) {
				logger.finer("deletedValues.length = " + deletedValues.length);
			}

			if (deletedValues != null && (deletedValues.length != 0)) {
				for (int i = 0; i < deletedValues.length; i++) {
					if (deletedValues[i].trim().length() != 0) {
						logger.finer("deleted internel member"
								+ deletedValues[i]);
						if (deletedList == null) {
							deletedList = new ArrayList();
						}
						deletedList.add(deletedValues[i]);
					}
				}
			}

			String[] myvalues = null;
			String intMembers = (String) propertySheetModel
					.getValue(FIELD_EXISTING_INTERNAL_MEMBER);
			if (intMembers != null && (intMembers.trim().length() != 0)) {
				myvalues = intMembers.split(";");
			}
			if (myvalues != null) {
				logger
						.finer("existing internal member myvalues.length = "
								+ myvalues.length);
			}

			// Existing entries are name!!SEPARATOR!!DN pairs; the DN at index 1 is kept unless it
			// is in the deleted list, and an entry without the separator is skipped.
			if (myvalues != null && (myvalues.length != 0)) {
				if (newVals == null) {
					newVals = new ArrayList();
				}
				for (int i = 0; i < myvalues.length; i++) {
					logger.finer("existing internel member" + myvalues[i]);
					String myvals[] = myvalues[i].split(SEPARATOR);
					if (myvals != null && myvals.length > 1) {
						if (deletedList == null) {
							newVals.add(myvals[1]);
						} else if (!deletedList.contains(myvals[1])) {
							logger.finer("existing internel member DN"
									+ myvals[1]);
							newVals.add(myvals[1]);
						}
					}
				}
			}

			String newMyValues[] = null;
			String newIntMembers = (String) propertySheetModel
					.getValue(FIELD_NEW_INTERNAL_MEMBER);
			// New internal members use the same name!!SEPARATOR!!DN form, so only the DN part is
			// added: bob!!SEPARATOR!!dnB adds dnB.
			if (newIntMembers != null && (newIntMembers.trim().length() != 0)) {
				newMyValues = newIntMembers.split(";");
			}
			if (newMyValues != null) {
				logger.finer("new internal members myvalues.length = "
						+ newMyValues.length);
			}

			if (newMyValues != null && (newMyValues.length != 0)) {
				for (int i = 0; i < newMyValues.length; i++) {
					logger.finer("new internel member" + newMyValues[i]);
					String myvals[] = newMyValues[i].split(SEPARATOR);
					if (myvals != null && myvals.length > 1) {
						if (newVals == null) {
							newVals = new ArrayList();
						}
						newVals.add(myvals[1]);
					}
				}
			}

		} else if (fieldName.equals(FIELD_EXTERNAL_MEMBER)) {
			// External members: the existing hidden value is split on SEPARATOR and each whole
			// value kept unless it is among the semicolon-separated deleted values; new values,
			// separated by semicolons, are appended as they are.
			String deletedExternalMembers = (String) propertySheetModel
					.getValue(FIELD_DELETED_EXTERNAL_MEMBER);
			String[] deletedValues = null;
			ArrayList deletedList = null;

			if (deletedExternalMembers != null
					&& (deletedExternalMembers.trim().length() != 0)) {
				deletedValues = deletedExternalMembers.split(";");
			}
			if (deletedValues != null) {
				logger.finer("deletedValues.length = " + deletedValues.length);
			}

			if (deletedValues != null && (deletedValues.length != 0)) {
				if (deletedList == null) {
					deletedList = new ArrayList();
				}
				for (int i = 0; i < deletedValues.length; i++) {
					if (deletedValues[i].trim().length() != 0) {
						logger.finer("deleted external member"
								+ deletedValues[i]);
						deletedList.add(deletedValues[i]);
					}
				}
			}

			String[] myvalues = null;
			String extMembers = (String) propertySheetModel
					.getValue(FIELD_EXISTING_EXTERNAL_MEMBER);
			if (extMembers != null && (extMembers.trim().length() != 0)) {
				myvalues = extMembers.split(SEPARATOR);
			}
			if (myvalues != null && (myvalues.length != 0)) {
				if (newVals == null) {
					newVals = new ArrayList();
				}
				for (int k = 0; k < myvalues.length; k++) {
					logger.finer("existing external member " + myvalues[k]);
					if (deletedList == null) {
						newVals.add(myvalues[k]);
					} else if (!deletedList.contains(myvalues[k])) {
						newVals.add(myvalues[k]);
					}
				}
			}
			String[] newMyValues = null;
			String newExtMembers = (String) propertySheetModel
					.getValue(FIELD_NEW_EXTERNAL_MEMBER);
			if (newExtMembers != null
					&& (newExtMembers.trim().length() != 0)) {
				newMyValues = newExtMembers.split(";");
			}
			if (newMyValues != null && (newMyValues.length != 0)) {
				if (newVals == null) {
					newVals = new ArrayList();
				}
				for (int k = 0; k < newMyValues.length; k++) {
					logger.finer("new external member" + newMyValues[k]);
					newVals.add(newMyValues[k]);
				}
			}

		} else if (fieldName.equals(FIELD_DYNAMIC_MEMBER)) {
			// Dynamic members follow the same Existing minus Deleted plus New merge as external
			// members, on the memberurl values.
			String deletedDynamicMembers = (String) propertySheetModel
					.getValue(FIELD_DELETED_DYNAMIC_MEMBER);
			String[] deletedValues = null;
			ArrayList deletedList = null;

			if (deletedDynamicMembers != null
					&& (deletedDynamicMembers.trim().length() != 0)) {
				deletedValues = deletedDynamicMembers.split(";");
			}
			if (deletedValues != null) {
				logger.finer("dynamic member deletedValues.length = "
						+ deletedValues.length);
			}

			if (deletedValues != null && (deletedValues.length != 0)) {
				if (deletedList == null) {
					deletedList = new ArrayList();
				}
				for (int i = 0; i < deletedValues.length; i++) {
					if (deletedValues[i].trim().length() != 0) {
						logger.finer("deleted dynamic member"
								+ deletedValues[i]);
						deletedList.add(deletedValues[i]);
					}
				}
			}

			String[] myvalues = null;
			String dynamicMembers = (String) propertySheetModel
					.getValue(FIELD_EXISTING_DYNAMIC_MEMBER);
			if (dynamicMembers != null && (dynamicMembers.trim().length() != 0)) {
				myvalues = dynamicMembers.split(SEPARATOR);
			}

			if (myvalues != null && (myvalues.length != 0)) {
				if (newVals == null) {
					newVals = new ArrayList();
				}
				for (int k = 0; k < myvalues.length; k++) {
					logger.finer("existing dynamic member " + myvalues[k]);
					if (deletedList == null) {
						newVals.add(myvalues[k]);
					} else if (!deletedList.contains(myvalues[k])) {
						newVals.add(myvalues[k]);
					}
				}
			}

			String[] newMyValues = null;
			String newDynamicMembers = (String) propertySheetModel
					.getValue(FIELD_NEW_DYNAMIC_MEMBER);
			if (newDynamicMembers != null
					&& (newDynamicMembers.trim().length() != 0)) {
				newMyValues = newDynamicMembers.split(";");
			}
			if (newMyValues != null && (newMyValues.length != 0)) {
				if (newVals == null) {
					newVals = new ArrayList();
				}
				for (int k = 0; k < newMyValues.length; k++) {
					logger.finer("new dynamic member" + newMyValues[k]);
					newVals.add(newMyValues[k]);
				}
			}

		} else if (fieldName.equals(FIELD_MODERATOR)) {
			// Moderators: existing values, mailto: prefix included, are kept unless the deleted
			// field lists the same full value; new entries are name!!SEPARATOR!!address pairs
			// whose address part gets the prefix, so Bob!!SEPARATOR!!addr becomes mailto:addr.
			String deletedModerators = (String) propertySheetModel
					.getValue(FIELD_DELETED_MODERATOR);
			String[] deletedValues = null;
			ArrayList deletedList = null;

			if (deletedModerators != null
					&& (deletedModerators.trim().length() != 0)) {
				deletedValues = deletedModerators.split(";");
			}
			if (deletedValues != null) {
				logger.finer("deletedValues.length = " + deletedValues.length);
			}

			if (deletedValues != null && (deletedValues.length != 0)) {
				for (int i = 0; i < deletedValues.length; i++) {
					if (deletedValues[i].trim().length() != 0) {
						logger.finer("deleted moderator " + deletedValues[i]);
						if (deletedList == null) {
							deletedList = new ArrayList();
						}
						deletedList.add(deletedValues[i]);
					}
				}
			}

			String[] myvalues = null;
			String moderators = (String) propertySheetModel
					.getValue(FIELD_EXISTING_MODERATOR);
			if (moderators != null && (moderators.trim().length() != 0)) {
				myvalues = moderators.split(SEPARATOR);
			}
			if (myvalues != null && (myvalues.length != 0)) {
				if (newVals == null) {
					newVals = new ArrayList();
				}
				for (int k = 0; k < myvalues.length; k++) {
					logger.finer("existing moderator " + myvalues[k]);
					if (deletedList == null) {
						newVals.add(myvalues[k]);
					} else if (!deletedList.contains(myvalues[k])) {
						newVals.add(myvalues[k]);
					}
				}
			}

			String[] newMyValues = null;
			String newModerators = (String) propertySheetModel
					.getValue(FIELD_NEW_MODERATOR);
			logger.finer("new moderators string value = " + newModerators);
			if (newModerators != null && (newModerators.trim().length() != 0)) {
				newMyValues = newModerators.split(";");
			}
			if (newMyValues != null) {
				logger.finer("new moderators myvalues.length = "
						+ newMyValues.length);
			}
			if (newMyValues != null && (newMyValues.length != 0)) {
				for (int i = 0; i < newMyValues.length; i++) {
					String myvals[] = newMyValues[i].split(SEPARATOR);
					if (myvals != null && myvals.length > 1) {
						if (newVals == null) {
							newVals = new ArrayList();
						}
						logger.finer("new moderator " + myvals[1]);
						newVals.add(MAIL_TO_PREFIX + myvals[1]);
					}
				}
			}
		} else {
			// Any other field holds free text, split by StringTokenizer on comma, space, newline
			// or carriage return; the tokenizer skips empty tokens and each token is trimmed.
			newVal = (String) propertySheetModel.getValue(fieldName);
			if (newVal != null && !newVal.equals("")) {
				st = new StringTokenizer(newVal, VALUES_SEPARATOR);

				if (newVals == null) {
					newVals = new ArrayList();
				}
				while (st.hasMoreTokens()) {
					newVals.add(st.nextToken().trim());
				}
			}
		}

		// No new values removes the attribute, a missing attribute takes all new values, and
		// otherwise the two lists are compared.
		DAAttribute existing = group.getAttribute(attrName);

		if (newVals == null || newVals.size() == 0) {
			if (existing != null) {
				logger.finer("[PL] removing attribute: " + attrName);
				group.removeAttribute(attrName);
				// Removing all member URLs also removes groupofurls from objectclass.
				if (attrName.equalsIgnoreCase("memberurl")) {
					group.removeValuesFromAttribute("objectclass",
							new String[] { "groupofurls" });
				}
			}
		} else if (existing == null) {
			logger.finer("[PL] adding all values to attribute: " + attrName);
			group
					.setAttributeValues(attrName, (String[]) newVals
							.toArray(new String[0]));
			// Adding member URLs to a group that had none also adds groupofurls to objectclass,
			// unless a value matching it, ignoring case and surrounding spaces, is already there.
			if (attrName.equalsIgnoreCase("memberurl")) {
				String[] objectclasses = group.getAttributeValues("objectclass");
				boolean memberurlExists = false;
				if (objectclasses != null) {
					for (int m = 0; m < objectclasses.length; m++) {
						logger.finer("current objectclasses in group"
								+ group.getName() + " are " + objectclasses[m]);
						if (objectclasses[m].trim().equalsIgnoreCase(
								"groupofurls")) {
							memberurlExists = true;
						}
					}
				}
				if (!memberurlExists) {
					logger.finer("Added objectclass groupofurls to group"
							+ group.getName());
					group.addValuesToAttribute("objectclass",
							new String[] { "groupofurls" });
				}
			}
		} else {
			// rem collects existing values missing from newVals by exact match, and add collects
			// new values with no existing match ignoring case; for existing A and B and new a and
			// B, rem is A and add is empty, and since rem is not empty the attribute becomes a, B.
			String[] values = existing.getValues();
			int valueCount = values.length;

			int newValCount = newVals.size();
			ArrayList add = new ArrayList();
			ArrayList rem = new ArrayList();
			int i, j;

			for (i = 0; i < valueCount; i++) {
				if (!newVals.contains(values[i])) {
					logger.finer("[PL] removing value: " + values[i]);
					rem.add(values[i]);
				}
			}

			for (i = 0; i < newValCount; i++) {
				for (j = 0; j < valueCount; j++) {
					if (((String) newVals.get(i)).equalsIgnoreCase(values[j])) {
						break;
					}
				}
				if (j == valueCount) {
					logger.finer("[PL] adding value: " + newVals.get(i));
					add.add(newVals.get(i));
				}
			}

			// When either list has entries the whole attribute is replaced by newVals in posted
			// order; when both are empty nothing is written.
			if ((rem.size() != 0) || (add.size() != 0)) {
				if (newVals.size() == 0) {
					group.removeValuesFromAttribute(attrName, (String[]) rem.toArray());
				} else {
					group.setAttributeValues(attrName, (String[]) newVals
							.toArray(new String[0]));
				}
			}

			logger.exiting("[PL] } GroupPropertiesViewBean",
					"updateMultiValAttribute()");
		}
	}

	/*
	 * Sets an attribute value on the group.
	 */
	private void changeAttribute(DAGroup group, String attrName, String value) {
		// Replaces the named attribute's values with the single given value.
		group.setAttributeValues(attrName, value);
	}

	/**
	 * Handles the <code>BackButton</code> request invocation.
	 * 
	 * @param event
	 *            the request invocation event
	 * @exception ServletException
	 *                takes care of Servlet exception
	 * @exception ModelControlException
	 *                handles model control exception
	 */
	public void handleBackButtonRequest(RequestInvocationEvent event)
			throws ServletException, ModelControlException {

		// Forwards to the group list page without reading or saving any form value.
		ViewBean targetView = null;

		targetView = getViewBean(groupListViewBeanClass == null ? ((groupListViewBeanClass = loadClass("com.sun.comm.da.view.GroupListViewBean"))) : groupListViewBeanClass);
		targetView.forwardTo(getRequestContext());
	}

	/**
	 * Saves the posted form: reloads the group named in the hidden field, applies each field
	 * through the update helpers, asks the group model to write it, and redisplays this page with
	 * an alert.
	 */
	public void handleSubmitButtonRequest(RequestInvocationEvent event)
			throws ServletException, ModelControlException {
		logger.fine("Save start...");

		boolean goOn = true;

		// Success is set first so later failures override it; each failure alert also clears
		// okToUpdate.
		setAlertMessage(SAVE_SUCCESS, "info");

		HttpSession sess = RequestManager.getSession();
		String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
		logger.fine("Save - Organization DN: " + orgDN);

		// The hidden field, not the group name property, decides which group is saved.
		String groupName = (String) ((HiddenField) getChild("HiddenGROUP_NAME"))
				.getValue();
		logger.fine("GroupNameValue: "
				+ propertySheetModel.getValue(FIELD_GROUPNAME));

		// Without a group name nothing is loaded or saved, and the page redisplays with the
		// success alert already set.
		if (groupName != null && !groupName.equals("")) {
			GroupModel groupModel = new GroupModel();
			GroupModelContext groupCtx = new GroupModelContext();

			// set group name and Organization DN
			groupCtx.setGroupName(groupName);

			// Retrieval uses the same organization scoping as the name lookup in beginDisplay.
			if (orgDN != null) {
				groupCtx.setOrganizationDN(orgDN);
				groupCtx.setOperationName("OPERATION_RETRIEVE_ORG_GROUP");
			} else {
				groupCtx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUP");
			}

			try {
				logger.fine("Save - Retrieveing group [" + groupName + "]");
				groupModel.retrieve(groupCtx);
				group = groupModel.getGroup();
				logger.fine("Save - retrieved GroupName: " + group.getName());
			} catch (ModelControlException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				setAlertMessage(SAVE_FAILED, "info");
			} catch (DAGUIException e2) {
				logger.log(Level.SEVERE, e2.getMessage(), e2);
				setAlertMessage(SAVE_FAILED, "info");
			}

			// After a failed retrieval, group still holds what it held before this call; when that
			// is null a failure alert is shown instead of saving.
			if (group != null) {
				if (goOn) {
					// Group information
					updateSingleValAttribute(group, "description",
							FIELD_DESCRIPTION);
					// Each helper only edits the group object in memory; nothing reaches the
					// directory until groupModel.update below.
					updateSingleValAttribute(group, "owner", FIELD_OWNER);

					// set internal member list.
					updateMultiValAttribute(group, "uniquemember",
							FIELD_INTERNAL_MEMBER);

					// set external member list.
					updateMultiValAttribute(group, "mgrprfc822mailmember",
							FIELD_EXTERNAL_MEMBER);
					// add members urls.
					updateMultiValAttribute(group, "memberurl",
							FIELD_DYNAMIC_MEMBER);

					// group accessibility
					updateSingleValAttribute(group, "mgmanjoinability",
							FIELD_JOINABLE_BY);
					updateSingleValAttribute(group, "mgmanmembervisibility",
							FIELD_SHOW_MEMBER_LIST);
					updateSingleValAttribute(group, "mgmanhidden",
							FIELD_HIDE_LIST);

					// Mail attributes are saved only when the loaded group already has
					// inetmailgroupstatus, matching when beginDisplay shows the mail section.
					if (getGroupAttrValue("inetmailgroupstatus") != null) {
						logger.fine("Status value: "
								+ propertySheetModel.getValue(FIELD_MAILSTATUS));
						updateSingleValAttribute(group, "inetmailgroupstatus",
								FIELD_MAILSTATUS);
						updateSingleValAttribute(group, "mailhost",
								FIELD_MAILHOST);

						updateSingleValAttribute(group, "mail", FIELD_EMAIL);
						updateMultiValAttribute(group, "mailalternateaddress",
								FIELD_EMAILALIASES);
						updateMultiValAttribute(group,
								"mailequivalentaddress",
								FIELD_MAIL_EQUIVALENT_ADDRESS);

						updateSingleValAttribute(group, "mgrpmsgmaxsize",
								FIELD_MAX_MESSAGE_SIZE);
						updateSingleValAttribute(group, "maildeferprocessing",
								FIELD_DEFER_MAIL_PROCESSING);

						// mailing list attributes
						updateMultiValAttribute(group, "mgrpmoderator",
								FIELD_MODERATOR);

						updateMultiValAttribute(group,
								"mgrpallowedbroadcaster",
								FIELD_ALLOWED_BROADCASTER);
						updateMultiValAttribute(group,
								"mgrpdisallowedbroadcaster",
								FIELD_DISALLOWED_BROADCASTER);
						updateMultiValAttribute(group, "mgrpalloweddomain",
								FIELD_ALLOWED_DOMAINS);
						updateMultiValAttribute(group, "mgrpdisalloweddomain",
								FIELD_DISALLOWED_DOMAINS);

						updateSingleValAttribute(group, "mgrperrorsto",
								FIELD_ERROR_MESSAGE_RECIPIENT);
						updateSingleValAttribute(group, "mgrpmsgrejectaction",
								FIELD_MESSAGE_REJECT_ACTION);
						updateSingleValAttribute(group, "mgrpmsgprefixtext",
								FIELD_MESSAGE_PREFIX_TEXT);
						updateSingleValAttribute(group, "mgmanintrotext",
								FIELD_INTRO_TEXT);
						updateSingleValAttribute(group, "mgmangoodbyetext",
								FIELD_GOODBYE_TEXT);

					}

					// after changes are done - update the group
					groupCtx = new GroupModelContext();
					// A fresh context carries the edited group, with the update operation chosen
					// by the same organization rule as the retrieval.
					groupCtx.setGroupForUpdate(group);

					if (orgDN != null) {
						groupCtx.setOrganizationDN(orgDN);
						groupCtx.setOperationName("OPERATION_UPDATE_GROUP");
					} else {
						groupCtx
								.setOperationName("OPERATION_UPDATE_LOGGEDIN_ORG_GROUP");
					}

					try {
						logger.fine("Save - updating group [" + groupName
								+ "]");
						// okToUpdate is false once any non-success alert was set, so a failed
						// retrieval skips the update.
						if (okToUpdate)
							groupModel.update(groupCtx);
					} catch (ModelControlException e) {
						logger.log(Level.SEVERE, e.getMessage(), e);
						setAlertMessage(SAVE_FAILED, "error");
						goOn = false;
					} catch (DAGUIException e2) {
						logger.log(Level.SEVERE, e2.getMessage(), e2);
						setAlertMessage(SAVE_FAILED, "error");
						goOn = false;
					}

				}
			} else {
				setAlertMessage(SAVE_FAILED, "error");
			}

		}
		// The name goes back as a request attribute so beginDisplay reloads the same group when
		// forwardTo redisplays this page.
		RequestManager.getRequest().setAttribute("GROUP_NAME", groupName);
		logger.fine("Save end...");

		forwardTo();
	}

	/**
	 * Discards the user's edits by clearing all property sheet values, then redisplays the same
	 * group, whose attributes beginDisplay loads again.
	 */
	public void handleResetButtonRequest(RequestInvocationEvent event)
			throws ServletException, ModelControlException {
		String groupName = (String) ((HiddenField) getChild("HiddenGROUP_NAME"))
				.getValue();

		clearAllUIFields();

		RequestManager.getRequest().setAttribute("GROUP_NAME", groupName);
		forwardTo();
	}

	private boolean isAscii(String value) {
		byte b_arr[] = value.getBytes();
		for (int i = 0; i < b_arr.length; i++) {
			if (b_arr[i] < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the service packages selected in the table from the group, saves it, and redisplays
	 * the page for the same group.
	 */
	public void handleRemoveButtonRequest(RequestInvocationEvent event)
			throws ServletException, ModelControlException {
		setAlertMessage(REMOVE_SP_SUCCESS, "info");
		HttpSession sess = RequestManager.getSession();
		String orgDN = (String) sess.getAttribute("CURRENT_ORGANIZATION_DN");
		logger.fine("GO - Remove sp's - Organization DN: " + orgDN);

		String groupName = (String) ((HiddenField) getChild("HiddenGROUP_NAME"))
				.getValue();
		logger.fine("GO - GroupNameValue: "
				+ propertySheetModel.getValue(FIELD_GROUPNAME));

		if (groupName != null && !groupName.equals("")) {
			GroupModel groupModel = new GroupModel();
			GroupModelContext groupCtx = new GroupModelContext();

			// set group name and Organization DN
			groupCtx.setGroupName(groupName);

			if (orgDN != null) {
				groupCtx.setOrganizationDN(orgDN);
				groupCtx.setOperationName("OPERATION_RETRIEVE_ORG_GROUP");
			} else {
				groupCtx.setOperationName("OPERATION_RETRIEVE_LOGGEDIN_ORG_GROUP");
			}

			try {
				logger.fine("GO - Remove sp's - Retrieveing group ["
						+ groupName + "]");
				groupModel.retrieve(groupCtx);
				group = groupModel.getGroup();
				logger.fine("GO - Remove sp's - retrieved GroupName: "
						+ group.getName());
			} catch (ModelControlException e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				setAlertMessage(REMOVE_SP_FAILED, "error");
			} catch (DAGUIException e2) {
				logger.log(Level.SEVERE, e2.getMessage(), e2);
				setAlertMessage(REMOVE_SP_FAILED, "error");
			}

			if (group != null) {
				Integer[] selectedRows = null;
				String[] spNames = null;
				ArrayList spNamesArray = null;
				String spName = null;

				if (propertySheetModel == null) {
					logger.fine("GO - property sheet model is null...");
				}

				CCActionTable at = (CCActionTable) getChild(CHILD_SERVICE_PACKAGE_TABLE);

				if (at == null) {
					logger.fine("GO - action table is null...");
				}
				GroupServicePackageTableModel model = (GroupServicePackageTableModel) propertySheetModel
						.getModel("ServicePackageTable");
				if (model == null) {
					logger.fine("GO - model is null...");
				}

				if (at != null && model != null) {
					// restoreStateData brings back the table's posted state, including the row
					// selection that getSelectedRows returns.
					at.restoreStateData();
					selectedRows = model.getSelectedRows();
					logger.fine("GO - selected rows numb: "
							+ selectedRows.length);
					if (selectedRows.length > 0) {
						spNamesArray = new ArrayList();

						// Each selected index positions the model on its row so that SPName reads
						// that row's package name.
						for (int i = 0; i < selectedRows.length; i++) {
							model.setRowIndex(selectedRows[i].intValue());
							spName = (String) model.getValue("SPName");
							logger.fine("GO - adding [" + spName
									+ "] service package to remove tab...");

							logger.fine("GO - adding [" + spName
									+ "] service package to remove tab...");
							spNamesArray.add(spName);
						}

						spNames = (String[]) spNamesArray.toArray(new String[0]);

						try {
							logger
									.fine("GO - ammoutn of service packages to be reoved: "
											+ spNames.length);
							// Packages are removed from the in-memory group and then written with
							// an update context built as in handleSubmitButtonRequest; any
							// exception here is logged and reported as a removal failure.
							group.removeServicePackages(spNames);

							groupCtx = new GroupModelContext();
							groupCtx.setGroupForUpdate(group);
							if (orgDN != null) {
								groupCtx.setOrganizationDN(orgDN);
								groupCtx
										.setOperationName("OPERATION_UPDATE_GROUP");
							} else {
								groupCtx
										.setOperationName("OPERATION_UPDATE_LOGGEDIN_ORG_GROUP");
							}
							groupModel.update(groupCtx);

							logger.fine("GO - sp's removed...!!!");

						} catch (Exception e3) {
							logger.log(Level.SEVERE, e3.getMessage(), e3);
							setAlertMessage(REMOVE_SP_FAILED, "error");
						}
					} else {
						logger.fine("GO - no sp's selected");
						setAlertMessage(REMOVE_SP_NOTSELECTED, "info");
					}
					// Table data and state are cleared whether or not the removal worked, so the
					// redisplay appends rows for the group afresh.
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
		RequestManager.getRequest().setAttribute("GROUP_NAME", groupName);
		// Unlike the other handlers, this passes the event's request context to forwardTo.
		forwardTo(event.getRequestContext());
	}

	/**
	 * Sets the alert's summary key and type, such as info or error; any summary other than
	 * SAVE_SUCCESS, REMOVE_SP_SUCCESS included, clears okToUpdate.
	 */
	public void setAlertMessage(String summary, String alertType) {
		logger.entering("GroupPropertiesViewBean", "setAlertMessage()");
		CCAlertInline alert = (CCAlertInline) getChild(CHILD_ALERT);
		alert.setSummary(summary);
		alert.setValue(alertType);
		if (!summary.equals(SAVE_SUCCESS)) {
			okToUpdate = false;
		}
		logger.exiting("GroupPropertiesViewBean", "setAlertMessage()");
	}

	/**
	 * Returns false for null or empty input and for input made only of whitespace, since splitting
	 * "   " on \s drops the trailing empty strings and leaves no elements; any text with a
	 * non-whitespace character returns true.
	 */
	protected boolean validateMultiValueString(String theMultiValueString) {
		String aValuesArray[] = null;

		if ((theMultiValueString == null)
				|| (theMultiValueString.length() == 0)) {
			return false;
		}

		aValuesArray = theMultiValueString.split("\\s");

		if ((aValuesArray == null) || (aValuesArray.length == 0)) {
			return false;
		}

		return true;
	}

	/**
	 * Class objects cached on first use by registerChildren, initServicePackageTableModel and
	 * handleBackButtonRequest, and shared by all instances.
	 */
	static Class propertySheetClass;
	static Class pageTitleClass;
	static Class hiddenFieldClass;
	static Class groupServicePackageTiledViewClass;
	static Class groupServicePackageTableModelClass;
	static Class groupListViewBeanClass;

	/**
	 * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError, which is an
	 * unchecked Error.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
