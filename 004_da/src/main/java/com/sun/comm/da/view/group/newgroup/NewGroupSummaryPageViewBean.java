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
 * View Bean for the final summary value for the entire wizard.
 */
public class NewGroupSummaryPageViewBean extends SecuredViewBeanBase
implements CCWizardPage, PageSave {

    /**
     * ViewBean Name
     */
    public static final String PAGE_NAME = "WizardPageSum";

    /**
     * Child Property Sheet
     */
    public static final String CHILD_PROPSHEET1 =  "propSheetSum";

    private CCPropertySheetModel propSheetModel = null;
    private boolean showLinks = false;
    private static Logger logger =
            DALogger.getLogger("da.organizations");

    /**
     * Create a <code>NewGroupSummaryPageViewBean</code> object named
     * <code>NewGroupSummaryPageViewBean.PAGE_NAME</code>.
     * @param parent parent view
     * @param model default CCPropertySheetModel
     */
    public NewGroupSummaryPageViewBean(View parent, Model model) {
        this(parent,model,PAGE_NAME);
    }

    /**
     * Create a <code>NewGroupSummaryPageViewBean</code> object.
     * @param parent parent view
     * @param model default CCPropertySheetModel
     * @param name name of the view bean
     */
    public NewGroupSummaryPageViewBean(View parent, Model model,
            String name) {
        super(parent, name);
        setDefaultModel(model);
        propSheetModel = (CCPropertySheetModel)model;
        registerChildren();
    }

    /**
     * Register children views.
     */
    protected void registerChildren() {
        // Register for the Child and the Nested Children
        registerChild(CHILD_PROPSHEET1,CCPropertySheet.class);
        // The property sheet's nested children are registered alongside the sheet itself.
        // createChild below relies on isChildSupported for those names.
        propSheetModel.registerChildren(this);
    }

    /**
     * Create the child view.
     * @param name child view name
     */
    protected View createChild(String name) {
        if (name.equals(CHILD_PROPSHEET1)) {
            CCPropertySheet child = new CCPropertySheet(this,
                    propSheetModel, name);
            // jump links are hidden unless showLinks is set
            child.setShowJumpLinks(showLinks);
            return child;
        } else if ( propSheetModel!=null &&
                propSheetModel.isChildSupported(name) ){
            // Request to create one of the Nested Children
            View child = propSheetModel.createChild(this,name);
            return child;
        } else {
            logger.severe("Page: " + getName() +
                    ", Invalid child name [" + name + "]" );
            // Any name that is neither the sheet nor a child supported by the sheet model is
            // rejected.
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Sets sub page data
     * @param groupModel with the sup page data
     */
    private void setSubPageData(GroupModel  groupModel) {
        String  svcPageNames = (String)
        propSheetModel.getValue("SEL_SERVICE_PAGE_NAMES");

        // With no selected service pages, nothing is copied and the group model gets no
        // SEL_SERVICE_PAGE_NAMES value.
        if ( svcPageNames == null || svcPageNames.length() == 0 )
            return ;

        String[] pgName = svcPageNames.split(",");
        groupModel.setValue("SEL_SERVICE_PAGE_NAMES", svcPageNames);
        for(  int i = 0 ; i < pgName.length ; i++ )
        {
           // Each page stores its attribute map under "<pageName>.attrmap". A missing map is
           // passed on as null.
           Map   avMap  = (Map)propSheetModel.getValue(pgName[i] +
                          ".attrmap");
           groupModel.addSubPageData(pgName[i], avMap);
        }
    }

    /**
     * Joins the entries of a ";"-separated list with "\n" for display.
     * If sep is not null, only the part of each entry before sep is kept.
     *
     * @param values values
     * @param sep seperator
     * @return the joined entries, or an empty string if values is empty
     */
    public static String coalesceValues(String values, String sep)
    {
        if (values == null || values.length() == 0)
            return "";

        //first seperate values into attributes
        String[] tmp = values.split(";");

        //tack on each attribute to a string
        String cval = null;
        // The first ';' entry seeds the result, so no separator comes before it. For example,
        // "a!!SEPARATOR!!x;b!!SEPARATOR!!y" with sep "!!SEPARATOR!!" gives "a\nb". sep is a
        // regular expression for split.
        cval = (sep != null) ? tmp[0].split(sep)[0] : tmp[0];
        for (int i = 1; i < tmp.length; i++) {
            String t = (sep != null) ? tmp[i].split(sep)[0] : tmp[i];
            cval = cval + "\n" + t;
        }

        return cval;
    }

    /**
     * Before this page is displayed, fill in the summary values
     * from the values entered on the previous wizard pages.
     * @param event a display event
     * @exception ModelControlException if the expected model does not match
     * the one returned by getDefaultModel()
     */
    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        super.beginDisplay(event);
        // The result is unused. Only the constructor call itself is performed.
        new CCI18N(getRequestContext().getRequest(), "resources");

        // Hide the wizard step pages.
        propSheetModel.setVisible("page1",false);
        propSheetModel.setVisible("page2",false);
        propSheetModel.setVisible("page3",false);

        propSheetModel.setVisible("summary",true);

        String svcNames = (String)propSheetModel.getValue("SEL_SERVICE_NAMES");
        if ( svcNames != null && svcNames.length() > 0 ){
        String[] sName = svcNames.split(",");
            for (int i = 0; i < sName.length; i++){
                // A summary section named "<service in lower case>Summary" is shown for each
                // selected service. For example, "Mail" shows "mailSummary".
                String svcSummaryPageName = sName[i].toLowerCase() + "Summary";
            propSheetModel.setVisible(svcSummaryPageName, true);
        }
        }
        propSheetModel.setValue("GroupNameSummaryValue",
                propSheetModel.getValue("GroupNameValue"));
        String desc = (String)propSheetModel.getValue("DescriptionValue");
        // Each optional summary row is shown only when its value is non-empty. The value is still
        // set even when the row is hidden.
        propSheetModel.setVisible("DescriptionSummaryProperty", desc!=null && desc.length()>0);
        propSheetModel.setValue("DescriptionSummaryValue", desc);
        String ownerName = (String)propSheetModel.getValue("OwnerValue");
        propSheetModel.setVisible("OwnerSummaryProperty", ownerName!=null && ownerName.length()>0);
        propSheetModel.setValue("OwnerSummaryValue", ownerName);
        String internalMembers = (String)propSheetModel.getValue("NewInternalMemberValue");
        propSheetModel.setVisible("InternalMembersSummaryProperty", internalMembers!=null && internalMembers.length()>0);
        String intMem = coalesceValues(internalMembers,
                "!!SEPARATOR!!");
        propSheetModel.setValue("InternalMemberSummaryValue", intMem);

        String dynamicMembers = (String)propSheetModel.getValue("NewDynamicMemberValue");
        propSheetModel.setVisible("DynamicMembersSummaryProperty", dynamicMembers!=null && dynamicMembers.length()>0);
        String dynMem = coalesceValues(dynamicMembers, null);
        propSheetModel.setValue("DynamicMembersSummaryValue", dynMem);

        String val = (String)propSheetModel.getValue("joinableByValue");
        propSheetModel.setVisible("JoinableBySummaryProperty", val!=null && val.length()>0);
        propSheetModel.setValue("JoinableBySummaryValue", val);

        val = (String)propSheetModel.getValue("showMemberListValue");
        propSheetModel.setVisible("ShowMemberListSummaryProperty", val!=null && val.length()>0);
        propSheetModel.setValue("ShowMemberListSummaryValue", val);

        val = (String)propSheetModel.getValue("hideMailListValue");
        propSheetModel.setVisible("HideMailListSummaryProperty", val!=null && val.length()>0);
        propSheetModel.setValue("HideMailListSummaryValue", val);
    }

    /**
     * Get URL for the pagelet.
     * @return URL for the pagelet
     */
    public String getPageletUrl() {
        return "/jsp/groups/newGroupSummaryPage.jsp";
    }

    // i.e.:input: "attr1<sep>val1;attr2<sep>val2;attr3<sep>val3"
    // output: [val1, val2, val3]; with a null sep the entries are returned as is
    private String[] getMemberArray(String values, String sep) {
        if (values == null || values.length() == 0)
            return null;

        // A null or empty input returns null, not an empty array.
        String[] tmp = values.split(";");
        String[] ret = new String[tmp.length];

        for (int i = 0; i < tmp.length; i++) {
            // With a separator, each entry must contain it. Otherwise sp[1] throws
            // ArrayIndexOutOfBoundsException. The part after the separator is kept here, while
            // coalesceValues shows the part before it.
            String[] sp = sep != null ? tmp[i].split(sep) : null;
            ret[i] = (sep != null) ? sp[1] : tmp[i];
        }

        return ret;
    }


    /**
     * Implementing method of the PageSave interface.
     * This is called when the user finishes the new group object
     * @return an error message if there was an error otherwise null is returned
     */
    public String saveStep()
    {
        String value = null;
        GroupModel groupModel = new GroupModel();
        groupModel.setValue("GroupName",
                propSheetModel.getValue("GroupNameSummaryValue"));
        groupModel.setValue("Description",
                propSheetModel.getValue("DescriptionSummaryValue"));
        // The owner is read from NewOwnerValue, whereas the summary displayed OwnerValue.
        groupModel.setValue("Owner",
                propSheetModel.getValue("NewOwnerValue"));

        value = (String)propSheetModel.getValue("NewInternalMemberValue");
        // Internal members are saved as the values after the separator. Dynamic members are saved
        // as whole entries.
        String[] memValues = getMemberArray(value, "!!SEPARATOR!!");
        groupModel.setValue("InternalMembers", memValues);

        value = (String)propSheetModel.getValue("NewDynamicMemberValue");
        memValues = getMemberArray(value, null);
        groupModel.setValue("DynamicMembers", memValues);

        value = (String)propSheetModel.getValue("JoinableBySummaryValue");
        groupModel.setValue("Joinable", value);

        value = (String)propSheetModel.getValue("ShowMemberListSummaryValue");
        groupModel.setValue("MemberVisibility", value);

        value = (String)propSheetModel.getValue("HideMailListSummaryValue");
        groupModel.setValue("HideMailList", value);

        groupModel.setValue("ServicePackages",
                propSheetModel.getValue("selected_packages"));

        // sub Page model Data
        setSubPageData(groupModel);

        String orgName = (String)propSheetModel.getValue("organization_name");
        logger.finer("new group wizard finish: calling GroupModel.insert(); " +
                "org=" + orgName);
        // The null check happens after the group model is filled in, but before anything is
        // inserted.
        if (orgName == null) {
            logger.severe(" create group: organization name is null!!! " +
                    "exiting...");
            return "couldn't get organization name";
        }
        GroupModelContext gmCtx = new GroupModelContext();
        gmCtx.setOrganizationName(orgName);

        try {
            groupModel.insert(gmCtx);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "new group wizard finish:stack " +
                    "trace", e);
            // The error code is read from the model after the failed insert and mapped to a
            // message key. Unknown codes fall back to the generic finish error.
            int error = groupModel.getErrorCode();
            switch (error) {
                case GroupModel.ERR_GROUP_ALREADY_EXISTS:
                    return "newgroup.wizard.finish.error.groupexists";
                case GroupModel.ERR_MAIL_MALFORMED:
                    return "newgroup.wizard.finish.error.mailinvalid";
                case GroupModel.ERR_DYNAMIC_GROUP_CREATE:
                    return "newgroup.wizard.finish.error.dynamicgroup";
                case GroupModel.ERR_BAD_EMAIL_ALIAS:
                    return "newgroup.wizard.finish.error.bademailalias";
                default:
                    return "newgroup.wizard.finish.error";
            }
        }

        // create wizard message for success
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        String msg = i18n.getMessage("newgroup.wizard.finish.success");
        String param = msg + " "
                        + (String)groupModel.getValue("GroupName");
        HttpSession sess = RequestManager.getSession();
        // The success text is passed to the next page through the session rather than the return
        // value. A null return means success.
        sess.setAttribute("wizardSucessMesg", param);

        return null;
    }
}
