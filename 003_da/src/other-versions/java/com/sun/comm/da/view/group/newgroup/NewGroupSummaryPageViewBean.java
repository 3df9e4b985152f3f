/*
 * Runs the last step of the group creation wizard, which shows a summary and then creates the
 * group. beginDisplay copies the collected wizard values into summary fields and shows each
 * summary row only when its value is non-empty. It also shows one summary section for each
 * selected service. saveStep builds a GroupModel, partly from those summary fields, so it depends
 * on beginDisplay having run first. It adds the chosen service packages and per-service attribute
 * maps and inserts the group into the organization. On success it stores a localized message in
 * the session and returns null; on failure it returns a non-null string.
 */
package com.sun.comm.da.view.group.newgroup;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.GroupModel;
import com.sun.comm.da.model.GroupModelContext;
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

/**
 *
 * This ViewBean is an implementation of the JATO wizard
 * concept.
 *
 */
public class NewGroupSummaryPageViewBean
	extends SecuredViewBeanBase
	implements CCWizardPage, PageSave {

	/**
	 * Default view name used by the two-argument constructor.
	 */
	public static final String PAGE_NAME = "WizardPageSum";
	public static final String CHILD_PROPSHEET1 = "propSheetSum";

	private CCPropertySheetModel propSheetModel = null;

	private boolean showLinks = false;
	private static Logger logger = DALogger.getLogger("da.organizations");

	/**
	 * Constructor
	 */
	public NewGroupSummaryPageViewBean(View parent, Model model) {
		this(parent, model, PAGE_NAME);
	}

	/**
	 * Constructor
	 */
	public NewGroupSummaryPageViewBean(View parent, Model model, String name) {
		super(parent, name);
		setDefaultModel(model);
		// The passed model must be a CCPropertySheetModel; it is shared with the other wizard
		// pages, which is why visibility is reset on each display.
		propSheetModel = (CCPropertySheetModel)model;
		registerChildren();
	}

	/**
	 * registerChildren
	 */
	protected void registerChildren() {
		registerChild(CHILD_PROPSHEET1, CCPropertySheet.class);
		propSheetModel.registerChildren(this);
	}

	/**
	 * createChild
	 */
	protected View createChild(String name) {
		// Only the summary property sheet is created here; every other supported name is handed to
		// the sheet model.
		if (name.equals(CHILD_PROPSHEET1)) {
			CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);
			child.setShowJumpLinks(showLinks);
			return child;
		} else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
			// Forward the child creation to the CCPropertySheetModel implementation.
			View child = propSheetModel.createChild(this, name);

			return child;
		} else {
			// Unknown names are logged as severe before the exception is thrown.
			logger.severe("Page: " + getName() + ", Invalid child name [" + name + "]");
			throw new IllegalArgumentException(
				"Invalid child name [" + name + "]");
		}
	}

	/**
	 * setSubPageData
	 */
	private void setSubPageData(GroupModel groupModel) {

		// Comma-separated list of service page names; null or empty means no service data is added
		// to the group.
		String svcPageNames = (String)propSheetModel.getValue("SEL_SERVICE_PAGE_NAMES");

		if (svcPageNames == null || svcPageNames.length() == 0)
			return;

		// For example "a,b" adds two entries, read from the wizard values "a.attrmap" and
		// "b.attrmap".
		String[] pgName = svcPageNames.split(",");

		groupModel.setValue("SEL_SERVICE_PAGE_NAMES",
			svcPageNames);

		for (int i = 0; i < pgName.length; i++) {
			// Get the hash map that contains the attr/value data for each service.
			// Managed service attributes
			Map avMap = (Map)propSheetModel.getValue(pgName[i] + ".attrmap");
			groupModel.addSubPageData(pgName[i], avMap);
		}
	}

	/**
	 * Builds a newline-joined display string from a ";"-separated list, keeping for each entry
	 * only the text before the first match of sep, which is treated as a regular expression. For
	 * example "x!!SEPARATOR!!v;y!!SEPARATOR!!w" becomes "x\ny". A null sep keeps whole entries,
	 * and null or empty input gives "".
	 */
	public static String coalesceValues(String values, String sep) {
		if (values == null || values.length() == 0)
			return "";

		String[] tmp = values.split(";");
		String cval = ((sep != null) ? (tmp[0].split(sep))[0] : tmp[0]);
		for (int i = 1; i < tmp.length; i++) {
			String t = ((sep != null) ? (tmp[i].split(sep))[0] : tmp[i]);
			cval += ("\n" + t);
		}

		return cval;
	}

	/**
	 * beginDisplay
	 */
	public void beginDisplay(DisplayEvent event)
		throws ModelControlException {

          // Must call super.beginDisplay method
                super.beginDisplay(event);

		// Set initial visibility of property sheet children and other vars
		CCI18N i18n = new CCI18N(getRequestContext().getRequest(), "resources");

		// Hide the base wizard pages, only show summary
		propSheetModel.setVisible("page1", false);
		// Hides the data entry sections so that only the summary section of the shared sheet
		// shows.
		propSheetModel.setVisible("page2", false);
		propSheetModel.setVisible("page3", false);
		propSheetModel.setVisible("summary", true);

		// Show the summary pages that correspond to the
		// selected services.
		String svcNames = (String)propSheetModel.getValue("SEL_SERVICE_NAMES");
		if (svcNames != null && svcNames.length() > 0) {
			String[] sName = svcNames.split(",");

			for (int i = 0; i < sName.length; i++) {
				// Each service name maps to a section named after it in lower case plus "Summary",
				// so "Mail" shows "mailSummary".
				String svcSummaryPageName = sName[i].toLowerCase() + "Summary";
				propSheetModel.setVisible(svcSummaryPageName, true);
			}
                }

		// Name
		propSheetModel.setValue("GroupNameSummaryValue", propSheetModel.getValue("GroupNameValue"));

		// Description
		String desc = (String)propSheetModel.getValue("DescriptionValue");
		// Each summary row follows the same rule: it is visible only when its source value is
		// non-null and non-empty.
		propSheetModel.setVisible("DescriptionSummaryProperty", (desc != null && desc.length() > 0));
		propSheetModel.setValue("DescriptionSummaryValue", desc);

		// GroupOwner
		String ownerName = (String)propSheetModel.getValue("OwnerValue");
		propSheetModel.setVisible("OwnerSummaryProperty", (ownerName != null && ownerName.length() > 0));
		propSheetModel.setValue("OwnerSummaryValue", ownerName);

		// Internal Members
		String internalMembers = (String)propSheetModel.getValue("NewInternalMemberValue");
		propSheetModel.setVisible("InternalMembersSummaryProperty", (internalMembers != null && internalMembers.length() > 0));
		// The summary shows the part of each internal member entry before the separator, while
		// saveStep stores the part after it.
		String intMem = coalesceValues(internalMembers, "!!SEPARATOR!!");
		propSheetModel.setValue("InternalMemberSummaryValue", intMem);

		// Dynamic Members
		String dynamicMembers = (String)propSheetModel.getValue("NewDynamicMemberValue");
		propSheetModel.setVisible("DynamicMembersSummaryProperty", (dynamicMembers != null && dynamicMembers.length() > 0));
		// Dynamic member entries have no separator, so each whole entry is shown on its own line.
		String dynMem = coalesceValues(dynamicMembers, null);
		propSheetModel.setValue("DynamicMembersSummaryValue", dynMem);

		// Joinable By
		String val = (String)propSheetModel.getValue("joinableByValue");
		propSheetModel.setVisible("JoinableBySummaryProperty", (val != null && val.length() > 0));
		propSheetModel.setValue("JoinableBySummaryValue", val);

		// Show Members
		val = (String)propSheetModel.getValue("showMemberListValue");
		propSheetModel.setVisible("ShowMemberListSummaryProperty", (val != null && val.length() > 0));
		propSheetModel.setValue("ShowMemberListSummaryValue", val);

		// Hide Mail List
		val = (String)propSheetModel.getValue("hideMailListValue");
		propSheetModel.setVisible("HideMailListSummaryProperty", (val != null && val.length() > 0));
		propSheetModel.setValue("HideMailListSummaryValue", val);
        }


	/*
	 * getPageletUrl
	 */
	public String getPageletUrl() {
		return "/jsp/groups/newGroupSummaryPage.jsp";
	}

	/**
	 * Return an array of values
	 */
	private String[] getMemberArray(String values, String sep) {
		// Returns null rather than an empty array for missing or empty input.
		if (values == null || values.length() == 0)
			return null;

		String[] tmp = values.split(";");
		String[] ret = new String[tmp.length];

		for (int i = 0; i < tmp.length; i++) {
			String[] sp = ((sep != null) ? tmp[i].split(sep) : null);
			// With a separator, the second part of each entry is kept, so "x!!SEPARATOR!!v" yields
			// "v". Without one, each whole entry is kept.
			ret[i] = (sep != null) ? sp[1] : tmp[i];
		}

		return ret;
	}

	/**
	 * saveStep. The WizardPageSum start button was pressed (last page)
	 * Create the GroupModel and call insert method to start the
	 * group creation process.
	 */

	public String saveStep() {
	        // Most fields come from the summary values set in beginDisplay; owner and members are
	        // read from their raw wizard values instead.
	        String value = null;
                // Instantiate GroupModel
                GroupModel groupModel = new GroupModel();

                 // Store the basic attribute/values into the model
		groupModel.setValue("GroupName",
			propSheetModel.getValue("GroupNameSummaryValue"));

		// Description
		groupModel.setValue("Description", propSheetModel.getValue("DescriptionSummaryValue"));

		// GroupOwner
		groupModel.setValue("Owner", propSheetModel.getValue("NewOwnerValue"));

		// Internal Members
		value = (String)propSheetModel.getValue("NewInternalMemberValue");
        	// Internal members are stored as the values found after the separator in each entry.
        	String[] memValues = getMemberArray(value, "!!SEPARATOR!!");
		groupModel.setValue("InternalMembers", memValues);

		// Dynamic Members
		value = (String)propSheetModel.getValue("NewDynamicMemberValue");
        	memValues = getMemberArray(value, null);
		groupModel.setValue("DynamicMembers", memValues);

                value = (String)propSheetModel.getValue("JoinableBySummaryValue");
                groupModel.setValue("Joinable", value);

                value = (String)propSheetModel.getValue("ShowMemberListSummaryValue");
                groupModel.setValue("MemberVisibility", value);

                value = (String)propSheetModel.getValue("HideMailListSummaryValue");
                groupModel.setValue("HideMailList", value);

		// Selected service package
                // This returns a string array containing the names
                // of the selected packages
                groupModel.setValue("ServicePackages", propSheetModel.getValue("selected_packages"));

                // Set managed service attribute/value data for each page
		setSubPageData(groupModel);

                // Check the organization name, if null return an error
                String orgName = (String)propSheetModel.getValue(WizardPageModel.ORGANIZATION_NAME);
                logger.finer("new group wizard finish: calling GroupModel.insert(); org="+orgName);
                // Without an organization no insert is attempted, and a fixed message is returned
                // as the error.
                if( orgName == null) {
                    logger.severe(" create group: organization name is null!!! exiting...");
                    return "couldn't get organization name";
                }

		// Set the organization context
		GroupModelContext gmCtx = new  GroupModelContext();
		gmCtx.setOrganizationName(orgName);
                try {
                    // Any exception from the insert is logged with its stack trace, and the step
                    // returns a resource key as the error.
                    groupModel.insert(gmCtx);
                } catch(Exception e) {
                    logger.log(Level.SEVERE,"new group wizard finish:stack trace", e);                                   
                    return "newgroup.wizard.finish.error";
                }

                CCI18N i18n = new CCI18N(
                                  RequestManager.getRequest(),
                                  "resources");
                // The success text is the localized message followed by the group name. It is left
                // in the session for a later page, and null signals success to the wizard.
                String msg = i18n.getMessage("newgroup.wizard.finish.success");
                String param = msg+" "+(String)groupModel.getValue("GroupName");
                HttpSession sess = RequestManager.getSession();
                sess.setAttribute("wizardSucessMesg", param);
                return null; //success
	}

}
