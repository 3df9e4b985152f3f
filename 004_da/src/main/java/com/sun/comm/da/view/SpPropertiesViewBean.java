package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.da.view.common.DAPageViewBeanBase;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.comm.jdapi.DASpMailQuotaItem;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Compares the selected service packages, displaying one per column. Displays
 * the mail attributes, if any, in one table and the calendar attributes in
 * another table. Each mail/calendar attribute is displayed in its corresponding
 * column only if one of the selected service packages has a value for that
 * attribute.
 */

public class SpPropertiesViewBean extends DAPageViewBeanBase {

    public static final String PAGE_NAME = "SpProperties";

    public static final String DEFAULT_DISPLAY_URL =
            "/jsp/servicepackages/SpProperties.jsp";

    private static Logger logger = DALogger.getLogger("da.users");

    private CCI18N bundle = null;

    /**
     * Page Children
     */
    public static final String RESOURCES_PREFIX = "compare.property.";

    public static final String VALUES_SEPARATOR = ", ";

    public static final String CHILD_PAGE_BUTTON = "PageButton";

    public static final String CHILD_PAGE_TITLE = "PageTitle";

    public static final String CHILD_TABLE_TITLE = "TableTitle";

    public static final String CHILD_SP_TYPE_HIDDEN_FIELD = "SpTypeHiddenField";

    public static final String SERVICE_PACKAGE_NAME = "ServicePackageName";

    // Array of selected packages
    public static final String SERVICE_PACKAGE_ARRAY = "ServicePackageArray";

    public static final String SERVICE_PACKAGE_TYPE = "ServicePackageType";

    // Values for SpTypeHiddenField
    public static final String SP_TYPE_GROUP = "spGroupType";

    public static final String SP_TYPE_USER = "spUserType";

    // Type specific for the SPOAllServicePackagePages
    public static final String SP_TYPE_GROUP_ADMIN_VIEW = "spGroupAdminView";

    public static final String SP_TYPE_USER_ADMIN_VIEW = "spUserAdminView";

    // Page title model
    private CCPageTitleModel pageTitleModel = null;

    // Lazily loaded class references
    static Class ccPageTitleClass;

    static Class ccHiddenFieldClass;

    static Class servicePackageModelClass;

    static Class organizationGroupPackagesViewBeanClass;

    static Class organizationPackagesViewBeanClass;

    static Class spoAllServicePackagesGroupViewBeanClass;

    static Class spoAllServicePackagesViewBeanClass;

    /**
     * Constructor declarations
     */
    public SpPropertiesViewBean() {
        // Each instance builds its own page title model, so requests do not share it.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        // The title model must exist before registerChildren runs, because registerChildren asks
        // it to register its own children.
        pageTitleModel = createPageTitleModel();
        registerChildren();
    }

    /**
     * Register child and sub-children
     */
    protected void registerChildren() {
        super.registerChildren();
        // Each class reference is looked up once and cached in a static field. Later calls reuse
        // the cached value.
        registerChild(CHILD_PAGE_TITLE,
                (ccPageTitleClass == null) ? (ccPageTitleClass =
                        classForName("com.sun.web.ui.view.pagetitle.CCPageTitle"))
                        : ccPageTitleClass);
        registerChild(CHILD_SP_TYPE_HIDDEN_FIELD,
                (ccHiddenFieldClass == null) ? (ccHiddenFieldClass =
                        classForName("com.sun.web.ui.view.html.CCHiddenField"))
                        : ccHiddenFieldClass);
        // Registers the buttons declared in the page title XML so that createChild can build them
        // by name.
        pageTitleModel.registerChildren(this);
        }

    /**
     * Create child and sub-children
     */
    protected View createChild(String name) {
        View superChild = null;
        if (name.equals(CHILD_PAGE_TITLE)) {
            CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
            return child;
         } else if (pageTitleModel.isChildSupported(name)) {
            return pageTitleModel.createChild(this, name);
         } else if (name.equals(CHILD_TABLE_TITLE)) {
            CCStaticTextField child = new CCStaticTextField(this, name, null);
            return child;
        } else if (name.equals(CHILD_SP_TYPE_HIDDEN_FIELD)) {
            CCHiddenField child = new CCHiddenField(this, name, null);
            return child;
        } else if ((superChild = super.createChild(name)) != null) {
            return superChild;
        } else {
            logger.severe("Page: " + getName() + ", Invalid child name ["
                    + name + "]");
            throw new IllegalArgumentException("Invalid child name [" + name
                    + "]");
        }
    }

    /**
     * Create and process page buttons
     */
    private CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model = new CCPageTitleModel(
                RequestManager.getRequestContext().getServletContext(),
                "/jsp/servicepackages/SpPropertiesPageTitle.xml");
        // "Back" button handler
        model
                .setValue("BackButton",
                        "servicepackages.properties.backButton");
        model.setShowPageButtonsBottom(true);
        model.setShowPageButtonsTop(true);
        model.setShowPageBottomSpacer(false);
        return model;
    }

    /**
     * Before page display, extract the parameters passed to the page and build
     * a map of attributes for each service package. Add all the attributes for
     * all the service packages to a list, and remove the duplicates. This is
     * the master list for all the service packages. Then for each service
     * package, process its attributes and store them in an array list (so that
     * each value is aligned with the attribute name in the corresponding
     * position). This way, when generating the UI table, for a missing
     * attribute in a service package, you just need to add a -.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        HttpServletRequest request = RequestManager.getRequest();

        request.getParameterNames();
        String name = null;
        String aSpName = null;
        StringBuffer aTitle = new StringBuffer();
        CCI18N bundle = new CCI18N(RequestManager.getRequest(), "resources");
        ArrayList aSpData = null;
        ArrayList spNames = new ArrayList();
        CCHiddenField aSpTypeHiddenField = null;
        String[] aSpStringArray = null;
        String aSpType = null;
        int aIdx = 0;

        logger.fine("SpPropertiesViewBean :: Begin display start...");

        // If we have a hidden field, use the passed in value to set it.
        aSpTypeHiddenField = (CCHiddenField) getChild(CHILD_SP_TYPE_HIDDEN_FIELD);
        if (aSpTypeHiddenField != null) {
            aSpType = (String) request.getAttribute(SERVICE_PACKAGE_TYPE);
            if (aSpType != null) {
                aSpTypeHiddenField.setValue(aSpType);
            }
        }

        // Check if we have a single service package - if not, try to get
        // an array of SPs.
        aSpName = (String) request.getAttribute(SERVICE_PACKAGE_NAME);
        if (aSpName == null) {
            aSpStringArray = (String[]) request.getAttribute(SERVICE_PACKAGE_ARRAY);
            // A missing or empty array leaves spNames empty, and getCompareData then returns an
            // empty list.
            if ((aSpStringArray != null) && (aSpStringArray.length > 0)) {
                for (aIdx = 0; aIdx < aSpStringArray.length; aIdx++) {
                    spNames.add(aSpStringArray[aIdx]);
                }
            }
            aTitle.append(bundle.getMessage("compare.title"));
            pageTitleModel.setPageTitleText(aTitle.toString());
        } else {
            aTitle.append(aSpName);
            aTitle.append(bundle.getMessage("servicepackages.properties.pageTitle"));
            pageTitleModel.setPageTitleText(aTitle.toString());
            spNames.add(aSpName);
        }


        // For each service package, gather all the info
        // we need to display for compare.
        aSpData = getCompareData(spNames);
        request.setAttribute("COMPARE_DATA", aSpData);

        super.beginDisplay(event);
        logger.fine("SpPropertiesViewBean :: Begin display end...");
    }

    /*
     * This loops through the list of selected SPs, and groups them by type
     * (mail, calendar, etc.) Currently, we only display mail and calendar
     * type attributes.
     */
    private ArrayList getCompareData(ArrayList theSpNames) {
        ArrayList aReturnList = new ArrayList();
        ArrayList aMailList = new ArrayList();
        ArrayList aCalendarList = new ArrayList();
        ArrayList aMailSpInfo = null;
        ArrayList aCalendarSpInfo = null;

        DAServicePackage aSp = null;
        String[] aServiceTypes = null;
        String aServiceName = null;
        String aSpName = null;
        int aSpNamesSize = 0;
        int aIdx = 0;
        int aIdxx = 0;

        // A null or empty name list yields an empty result without contacting the model.
        if (theSpNames == null || (aSpNamesSize = theSpNames.size()) == 0)
            return aReturnList;

        for (aIdx = 0; aIdx < aSpNamesSize; aIdx++) {
            // Search through each SP, and add it to the right list depending
            // on the service type (mail, calendar).
            aSpName = (String) theSpNames.get(aIdx);

            aSp = getServicePackage(aSpName);

            // Packages that cannot be retrieved, or that report no service types, are skipped
            // silently. Service type names are compared without regard to case, and types other
            // than mail and calendar are ignored.
            if ((aSp != null) &&
                ((aServiceTypes = aSp.getServiceTypes()) != null)) {
                for (aIdxx = 0; aIdxx < aServiceTypes.length; aIdxx++) {

                    // Find out the servicename and add the SP to
                    // appropriate list based on the servicename.
                    aServiceName = aServiceTypes[aIdxx];

                    if (aServiceName.equalsIgnoreCase("mail")) {
                        aMailList.add(aSpName);
                    } else if (aServiceName.equalsIgnoreCase("calendar")) {
                        aCalendarList.add(aSpName);
                    }
                }
            }
        }

        // Mail always comes before calendar in the result, whatever order the packages arrived in.
        if (aMailList.size() > 0) {
            aMailSpInfo = getCompareDataArrayList(aMailList);
            aReturnList.add("mail");
            aReturnList.add(aMailSpInfo);
        }

        if (aCalendarList.size() > 0) {
            aCalendarSpInfo = getCompareDataArrayList(aCalendarList);
            aReturnList.add("calendar");
            aReturnList.add(aCalendarSpInfo);
        }
        return aReturnList;
    }

    /**
     * <p>
     * This method fills and returns an arraylist with the common unique
     * attribute display names followed by the list of values of each
     * service package.
     * </p>
     */
    private ArrayList getCompareDataArrayList(ArrayList spNames) {
        ArrayList attrNamesList = null;
        ArrayList attrDisplayNamesList = null;
        ArrayList data = new ArrayList();

        // Build the complete list of attribute names
        attrNamesList = buildAttributeNamesList(spNames);
        logger.fine("Compare: attribute names list length: "
                + attrNamesList.size());

        // Build the complete list of display names
        attrDisplayNamesList = buildAttributeDisplayNames(attrNamesList);
        logger.fine("Compare: attribute display names list length: "
                + attrDisplayNamesList.size());

        data.add(attrDisplayNamesList); // first column - attribute names

        // fill column values by proccessing each service package
        for (int i = 0; i < spNames.size(); i++) {
            data.add(getServicePackageValues(((String) spNames.get(i)),
                    attrNamesList));
        }

        return data;
    }

    /**
     * <p>
     * This method builds the attribute display names list. The display names
     * are looked up with keys constructed by appending the passed attribute
     * names to 'compare.property.'.
     * </p>
     */
    private ArrayList buildAttributeDisplayNames(ArrayList attrNamesList) {
        CCI18N bundle = new CCI18N(RequestManager.getRequest(), "resources");
        ArrayList attrDisplayNames = new ArrayList();
        for (int i = 0; i < attrNamesList.size(); i++) {
            attrDisplayNames.add(bundle.getMessage(RESOURCES_PREFIX
                    + ((String) attrNamesList.get(i))));
        }
        return attrDisplayNames;
    }

    /**
     * <p>
     * This method extracts the attribute values from the corresponding service
     * package. These attribute values are stored in the correct order
     * according to the passed list of attribute names(attrNames). This means
     * the each row in the UI table lines up corresponding to the first row of
     * attribute names.
     * </p>
     */

    private ArrayList getServicePackageValues(String spName, ArrayList attrNames) {
        Class spModelClass = (servicePackageModelClass == null)
                ? (servicePackageModelClass =
                        classForName("com.sun.comm.da.model.ServicePackageModel"))
                : servicePackageModelClass;
        ServicePackageModel spModel = null;
        DAServicePackage sp = null;
        DAAttribute aAttribute = null;
        DASpMailQuotaItem aMailQuotaItem = null;
        ServicePackageContext spCtx = new ServicePackageContext();
        ArrayList spValues = new ArrayList();
        String[] values = null;
        StringBuffer allValues = null;
        String aAttributeName = null;
        int aQvalInt = 0;
        Integer aQvalInteger = null;

        spCtx.setOperationName("retrieve_service_package");
        spCtx.setServicePackageName(spName);

        spModel = (ServicePackageModel) RequestManager.getRequestContext()
                .getModelManager().getModel(spModelClass);
        try {
            sp = (DAServicePackage) spModel.retrieve(spCtx);
            logger.fine("Compare: service package name: " + sp.getName());
            spValues.add(sp.getName());

            // skip first column - attribute name
            for (int i = 1; i < attrNames.size(); i++) {
                values = null;
                aAttributeName = (String) attrNames.get(i);

                aAttribute = sp.getAttribute(aAttributeName);
                if (aAttribute != null) {
                    values = aAttribute.getValues();
                }

                // Format the mail quota value for display
                if ((aAttributeName.equalsIgnoreCase("mailquota")) && (values != null)) {

                    // Only the first value is formatted as a quota. The formatted text overwrites
                    // values[0] in the array returned by getValues before the values are joined.
                    aMailQuotaItem = new DASpMailQuotaItem(values[0], 1);
                    values[0] = aMailQuotaItem
                            .getMailQuotaItemAsString(true);

                }

                // the possible multiple values are delimited by a
                // comma
                if (values != null) {
                    allValues = new StringBuffer();
                    allValues.append(values[0]);
                    if (values.length > 1) {
                        for (int k = 1; k < values.length; k++) {
                            allValues.append(VALUES_SEPARATOR);
                            allValues.append(values[k]);
                        }
                    }
                    spValues.add(allValues.toString());
                }
                else {
                    spValues.add("-"); // empty attribute value
                }
            }
            logger.fine("Compare: service package values list length: "
                    + spValues.size());
        } catch (ModelControlException e) {
            logger.log(Level.SEVERE, "Error retrieving service package...", e);
        }

        return spValues;
    }

    /**
     * <p>
     * This method builds the attribute names list as part of constructing the
     * table to be displayed in UI. This collects all the attributes across
     * given service packages(spNames) to get the list.
     * </p>
     */
    private ArrayList buildAttributeNamesList(ArrayList spNames) {
        Class spModelClass = (servicePackageModelClass == null)
                ? (servicePackageModelClass =
                        classForName("com.sun.comm.da.model.ServicePackageModel"))
                : servicePackageModelClass;
        ServicePackageModel spModel = null;
        DAServicePackage sp = null;
        Vector spAttrNames = null;
        ServicePackageContext spCtx = new ServicePackageContext();
        ArrayList attrNamesList = new ArrayList();
        boolean contains = false;
        String name = null;

        try {
            attrNamesList.add("property");
            spCtx.setOperationName("retrieve_service_package");
            spModel = (ServicePackageModel) RequestManager.getRequestContext()
                    .getModelManager().getModel(spModelClass);

            for (int i = 0; i < spNames.size(); i++) {
                spCtx.setServicePackageName((String) spNames.get(i));
                sp = (DAServicePackage) spModel.retrieve(spCtx);
                spAttrNames = sp.getCOSAttributes();

                for (int k = 0; k < spAttrNames.size(); k++) {
                    contains = false;

                    // Get the attribute name here
                    name = ((DAAttribute) (spAttrNames).get(k)).getName();

                    // if attribute doesn't exist add it, otherwise ignore it
                    for (int m = 0; m < attrNamesList.size(); m++) {
                        if (((String) attrNamesList.get(m)).equals(name))
                            contains = true;
                    }
                    if (!contains) {
                        attrNamesList.add(name);
                        contains = false;
                    }
                }
            }
        } catch (ModelControlException e) {
            logger.log(Level.SEVERE, "Error retrieving service package...", e);
        }

        return attrNamesList;
    }

    /**
     * Retrieve the service package for the name passed in.
     *
     * @param theSpName
     *            (required) - The name of the service package to retrieve.
     *
     * @return DAServicePackage - The service package retrieved.
     *
     */
    private DAServicePackage getServicePackage(String theSpName) {
        Class aSpModelClass = (servicePackageModelClass == null)
                ? (servicePackageModelClass =
                        classForName("com.sun.comm.da.model.ServicePackageModel"))
                : servicePackageModelClass;
        ServicePackageModel aSpModel = null;
        DAServicePackage aSp = null;
        ServicePackageContext aSpCtx = new ServicePackageContext();

        aSpCtx.setOperationName("retrieve_service_package");
        aSpCtx.setServicePackageName(theSpName);

        aSpModel = (ServicePackageModel) RequestManager.getRequestContext()
                .getModelManager().getModel(aSpModelClass);
        try {
            aSp = (DAServicePackage) aSpModel.retrieve(aSpCtx);
        } catch (ModelControlException e) {
            logger.log(Level.SEVERE, "Error retrieving service package...", e);
        }

        return aSp;
    }

    /**
     * Handle "Back" button request for returning to org/group level
     * service packages depending on view.
     *
     * @param event
     *            the request invocation event
     */
    public void handleBackButtonRequest(RequestInvocationEvent event)
            throws ServletException, ModelControlException {
        HttpServletRequest request = RequestManager.getRequest();
        ViewBean targetView = null;
        String aSpHiddenType = null;
        CCHiddenField aSpTypeHiddenField = null;
        String aSpType = null;

        aSpTypeHiddenField = (CCHiddenField) getChild(CHILD_SP_TYPE_HIDDEN_FIELD);
        if (aSpTypeHiddenField != null) {
            aSpType = (String) aSpTypeHiddenField.getValue();
            if (aSpType != null) {
                // Each of the four known types maps to the list page it came from.
                if (aSpType.equals(SP_TYPE_GROUP)) {
                    targetView =
                        getViewBean(
                            organizationGroupPackagesViewBeanClass == null ?
                            (organizationGroupPackagesViewBeanClass =
                                classForName("com.sun.comm.da.view.OrganizationGroupPackagesViewBean"))
                            : organizationGroupPackagesViewBeanClass);
                } else if (aSpType.equals(SP_TYPE_USER)) {
                    targetView =
                        getViewBean(
                            organizationPackagesViewBeanClass == null ?
                            (organizationPackagesViewBeanClass =
                                classForName("com.sun.comm.da.view.OrganizationPackagesViewBean"))
                            : organizationPackagesViewBeanClass);

                } else if (aSpType.equals(SP_TYPE_GROUP_ADMIN_VIEW)) {
                    targetView =
                        getViewBean(
                            spoAllServicePackagesGroupViewBeanClass == null ?
                            (spoAllServicePackagesGroupViewBeanClass =
                                classForName("com.sun.comm.da.view.SPOAllServicePackagesGroupViewBean"))
                            : spoAllServicePackagesGroupViewBeanClass);

                } else if (aSpType.equals(SP_TYPE_USER_ADMIN_VIEW)) {
                    targetView =
                        getViewBean(
                            spoAllServicePackagesViewBeanClass == null ?
                            (spoAllServicePackagesViewBeanClass =
                                classForName("com.sun.comm.da.view.SPOAllServicePackagesViewBean"))
                            : spoAllServicePackagesViewBeanClass);
                }
            }
        }

        // Default to the organization service packages list
        if (targetView == null) {
            targetView =
                getViewBean(
                    organizationPackagesViewBeanClass == null ?
                    (organizationPackagesViewBeanClass =
                        classForName("com.sun.comm.da.view.OrganizationPackagesViewBean"))
                    : organizationPackagesViewBeanClass);
        }

        targetView.forwardTo(getRequestContext());
    }

    // Selects the current tab according to the service package type.
    public int getTabId() {
        CCHiddenField aSpTypeHiddenField = null;
        String aSpType = null;
        int aTabId = DAGUIConstants.TAB_ORG_SERVICE_PACKAGES;

        aSpTypeHiddenField = (CCHiddenField) getChild(CHILD_SP_TYPE_HIDDEN_FIELD);
        if (aSpTypeHiddenField != null) {
            aSpType = (String) aSpTypeHiddenField.getValue();
            if (aSpType != null) {
                if (aSpType.equals(SP_TYPE_GROUP)) {
                    aTabId = DAGUIConstants.TAB_ORG_GROUP_SERVICE_PACKAGES;
                } else if (aSpType.equals(SP_TYPE_USER)) {
                    aTabId = DAGUIConstants.TAB_ORG_USER_SERVICE_PACKAGES;

                } else if (aSpType.equals(SP_TYPE_GROUP_ADMIN_VIEW)) {
                    aTabId = DAGUIConstants.TAB_SP_GROUP_SERVICE_PACKAGES;

                } else if (aSpType.equals(SP_TYPE_USER_ADMIN_VIEW)) {
                    aTabId = DAGUIConstants.TAB_SP_USER_SERVICE_PACKAGES;
                }
            }
        }

        return aTabId;
    }

    /**
     * Looks up "compare.property." plus the attribute name. When the key is missing, the error is
     * logged and the raw attribute name is used as the label.
     */
    private String getLabel(ResourceBundle rb, String attrName) {
        String label = null;
        String key = RESOURCES_PREFIX + attrName;
        try {
            label = rb.getString(key);
        } catch (MissingResourceException e) {
            logger.log(Level.SEVERE,
                    "Error - missing resource for key: " + key, e);
            label = attrName;
        }
        return label;
    }

        /**
         * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so callers
         * inside expressions need no try block.
         */
        static Class classForName(String className) {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

}
