/*
 * Holds the shared keys and helpers for a multi-page new-organization wizard: field names and
 * option values for the wizard page model, service-package filter keys, page ids, and methods that
 * fetch or attach models. The wizard page model comes from the request's ModelManager under a
 * fixed instance name. Each of the three init methods attaches a service-package table model to a
 * property sheet model only when nothing is yet stored under that table's child name, so a
 * repeated call keeps the first model. The remaining helpers convert object arrays to string
 * arrays and log selected wizard values at FINEST.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.ModelManager;
import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.logging.Logger;

public class NewOrganizationUtils {

    /**
     * Child names under which the init methods store table models on a CCPropertySheetModel, and
     * the key each one checks before attaching a new model.
     */
    public static final String CHILD_SERVICEPACKAGES_ACTIONTABLE =
        "SPListActionTable";
    public static final String CHILD_SERVICEPACKAGES_SELECTED_ACTIONTABLE =
        "SPSelectedListActionTable";

    public static final String CHILD_SERVICEPACKAGES_VIEW_ACTIONTABLE =
        "SPViewListActionTable";

    /**
     * Same text as the instance name passed literally in getNewOrgWizardPageModel; changing one
     * without the other makes them name different instances.
     */
    public static final String NEWORGANIZATION_WIZARDMODEL_INSTANCE =
        "NewOrganizationWizardPageModel";
    public static final String FIELD_NEWORG_ORG_NAME = "OrganizationNameValue";

    public static final String FIELD_NEWORG_BUSINESS_CATEGORY =
        "BusinessCategoryValue";

    public static final String FIELD_NEWORG_DESCRIPTION = "DescriptionValue";

    public static final String FIELD_NEWORG_PREFERRED_LANGUAGE =
        "PreferredLanguageValue";

    public static final String FIELD_NEWORG_SEARCH_KEYWORD =
        "SearchKeyWordValue";

    public static final String FIELD_NEWORG_DOMAIN_STATUS =
        "DomainStatusValue";

    /**
     * The next three values work together: FIELD_NEWORG_USERLIMIT holds one of the two option
     * values, and the number for the limited option is read from
     * FIELD_NEWORG_USERLIMIT_LIMITED_VALUE.
     */
    public static final String FIELD_NEWORG_USERLIMIT = "UserLimitValue";
    public static final String FIELD_NEWORG_USERLIMIT_UNLIMITED = "unlimited";
    public static final String FIELD_NEWORG_USERLIMIT_LIMITED = "notlimited";
    public static final String FIELD_NEWORG_USERLIMIT_LIMITED_VALUE =
        "UserLimitSpecifiedValue";
    public static final String FIELD_NEWORG_STREET = "StreetValue";
    public static final String FIELD_NEWORG_CITY = "CityValue";
    public static final String FIELD_NEWORG_POSTAL_CODE = "PostalCodeValue";
    public static final String FIELD_NEWORG_POSTBOX_OFFICE =
        "PostalBoxOfficeValue";
    public static final String FIELD_NEWORG_STATE = "StateValue";
    public static final String FIELD_NEWORG_ZIP = "ZipValue";
    public static final String FIELD_NEWORG_TELEPHONE = "TelephoneValue";
    public static final String FIELD_NEWORG_FAX = "FaxValue";

    /**
     * The domain field takes one of the two option values below; the shared-domain name and the
     * new-domain name and alias are kept under separate keys.
     */
    public static final String FIELD_NEWORG_DOMAIN_TYPE = "DomainValue";
    public static final String FIELD_NEWORG_DOMAIN_TYPE_AVAILABLE =
        "selectfromavail";
    public static final String FIELD_NEWORG_DOMAIN_TYPE_NEW = "newdomain";
	public static final String FIELD_NEWORG_SHARED_DOMAIN_NAME =
        "AvailableDomainsValue";
    public static final String FIELD_NEWORG_NEW_DOMAIN_NAME =
        "NewDomainValue";
    public static final String FIELD_NEWORG_NEW_DOMAIN_ALIAS = "AliasValue";
    public static final String FIELD_NEWORG_TLA_NEW_DOMAIN_NAME =
        "TLANewDomainValue";
    public static final String FIELD_NEWORG_TLA_NEW_DOMAIN_ALIAS = 
        "TLAAliasValue";

    public static final String FIELD_NEWORG_SP_SEARCH_CRITERIA =
        "SPSearchByValue";
    public static final String FIELD_NEWORG_SP_SEARCH_FILTER =
        "SPSearchFilterValue";

    public static final String FIELD_NEWORG_ATTACHMENT_QUOTA =
        "AttachmentQuotaValue";
    public static final String FIELD_NEWORG_QUOTA_LIMITED =
        "quotaunlimitedtext";

    public static final String FIELD_NEWORG_WELCOME_MESSAGE =
        "WelcomeMessageValue";
    public static final String FIELD_NEWORG_PREFERRED_MAIL_HOST =
        "PreferredMailHostValue";
    
    public static final String FIELD_NEWORG_DOMAIN_DISK_QUOTA = 
	"DomainDiskQuotaValue";

    /**
     * Option values for the domain disk quota field; the user-specified option reads its number
     * from the key that follows them.
     */
    public static final String FIELD_NEWORG_DOMAIN_DISK_QUOTA_SYSTEM_DEFAULT =
        "systemdefault";

    public static final String FIELD_NEWORG_DOMAIN_DISK_QUOTA_UNLIMITED =
        "unlimited";
    
    public static final String FIELD_NEWORG_DOMAIN_DISK_QUOTA_USER_SPECIFIED =
        "userspecfied";
    
    public static final String FIELD_NEWORG_DOMAIN_DISK_QUOTA_USER_SPECIFIED_VALUE = 
	"UserSpecfiedDomainDiskQuotaValue";
    
    /**
     * Same text as FIELD_NEWORG_ATTACHMENT_QUOTA, so both constants address one and the same model
     * field.
     */
    public static final String 
        FIELD_NEWORG_DOMAIN_ATTACHMENT_QUOTA_TYPE = "AttachmentQuotaValue";

    public static final String FIELD_NEWORG_DOMAIN_ATTACHMENT_QUOTA_LIMITED =
        "quotaspecified";

    /**
     * The text "unlimited" is also the value of the user-limit and disk-quota unlimited options;
     * it is only unique together with the field it is stored under.
     */
    public static final String FIELD_NEWORG_DOMAIN_ATTACHMENT_QUOTA_UNLIMITED =
        "unlimited";

    public static final String FIELD_NEWORG_DOMAIN_ATTACHMENT_QUOTA_LIMITED_VALUE = 
	"attachmentquotaspecified";

    public static final String FIELD_NEWORG_MAILSERVICE_STATUS =
        "MailServiceStatusValue";
    public static final String FIELD_NEW_ENABLE_GLOBAL_ADDRESS_BOOK =
        "EnableGlobalAddressBookValue";
    public static final String FIELD_NEWORG_HIDDEN_DOMAIN_TYPE =
        "isNewDomainValue";

    public static final String FIELD_NEWORG_DEFAULT_ADMIN =
        "DefaultAdminstratorValue";

    public static final String FIELD_NEWORG_CREATE_OUA = "createoua";

    public static final String FIELD_NEWORG_ADD_ADMIN_TO_POSTMASTER =
        "AddAdminToPostMasterValue";

    public static final String FIELD_NEWORG_POSTMASTER_ADMIN =
        "addtopostmaster";

    public static final String FIELD_NEWORG_POSTMASTER = "postmasterValue";

    public static final String FIELD_NEWORG_ERROR_CODE = "ErrorCode";

    public static final String FIELD_NEWORG_ERROR_MSG = "ErrorMsg";

    public static final String FIELD_NEWORG_CALENDAR_HOST = "CalendarHostValue";

    public static final String FIELD_NEWORG_ANONYMOUS_LOGIN =
        "AnonymousLoginValue";

    public static final String FIELD_NEWORG_DOMAIN_NAMES = "DomainNamesValue";

    public static final String FIELD_NEWORG_DOMAIN_NAMES_TEXT =
        "DomainNamesTextValue";

    public static final String FIELD_NEWORG_DOMAIN_ACCESS =
        "DomainAccessValue";

    public static final String FIELD_NEWORG_DOMAIN_ACCESS_TEXT =
        "DomainAccessTextValue";

    public static final String FIELD_NEWORG_SESSION_TIMEOUT =
        "SessionTimeoutValue";


    /**
     * Values for the service-package search criteria field, each naming a package property to
     * filter on.
     */
    public static final String SP_FILTER_BY_NAME = "name";
    public static final String SP_FILTER_BY_MAIL_QUOTA = "mailquota";
    public static final String SP_FILTER_BY_IMAP_ACCESS = "imapaccess";
    public static final String SP_FILTER_BY_IMAP_SSL_ACCESS = "imapsslaccess";
    public static final String SP_FILTER_BY_POP_ACCESS = "popaccess";
    public static final String SP_FILTER_BY_POP_SSL_ACCESS = "popsslaccess";
    public static final String SP_FILTER_BY_ATTACHMENT_SIZE = "attachsizelimit";

    /**
     * Page ids are strings, not numbers, and run from "1" to "6" in wizard order.
     */
    public static final String  NEWORGANIZATION_WIZARD_ORG_INFO_PAGE_ID = 
	"1";
    public static final String  NEWORGANIZATION_WIZARD_ORG_CONTACT_INFO_PAGE_ID =
	"2";
    public static final String  NEWORGANIZATION_WIZARD_ORG_ACCOUNT_INFO_PAGE_ID =
	"3";
    public static final String  NEWORGANIZATION_WIZARD_ORG_SPLIST_PAGE_ID
	= "4";
    public static final String  NEWORGANIZATION_WIZARD_ORG_SPQUANT_PAGE_ID = 
	"5";
    public static final String  NEWORGANIZATION_WIZARD_ORG_SUMMARY_PAGE_ID =
	"6";

    /**
     * Both ids begin with "4.", the id of the service-package list page.
     */
    public static final String MAIL_SVC_PAGE_ID = "4.1";
    public static final String CALENDAR_SVC_PAGE_ID = "4.2";


    /**
     * Shared by every method here; the methods in this class log only at FINEST.
     */
    private static Logger logger = DALogger.getLogger("da.organizations");


    /**
     * Unlike the init methods, this takes the request context as an argument. The lookup passes
     * true for both boolean flags, while the table model lookups pass false for both. The result
     * is cast, so a model of another type under this name throws ClassCastException.
     */
    public static NewOrganizationWizardPageModel getNewOrgWizardPageModel(
            RequestContext reqCtx){
        ModelManager mm = reqCtx.getModelManager();
        NewOrganizationWizardPageModel wizardPageModel = null;
        wizardPageModel = (NewOrganizationWizardPageModel)mm.getModel(
		  NewOrganizationWizardPageModel.class, "NewOrganizationWizardPageModel",
		  true, true);

        return wizardPageModel;

    }

    public static void initSPActionTableModel(CCPropertySheetModel
            propertySheetModelInstance) {
        logger.finest("Entering initSPActionTableModel() ...");
        // This guard keeps the call idempotent: once a model is stored under the child name, later
        // calls leave it as it is.
        if (propertySheetModelInstance.getModel(CHILD_SERVICEPACKAGES_ACTIONTABLE) == 
                null) {
            // Uses the request context of the current request, found through the static
            // RequestManager rather than passed in.
            RequestContext reqCtx = RequestManager.getRequestContext();
            ModelManager mm = reqCtx.getModelManager();
            NewOrganizationServicePackagesTableModel actionTableModel =
                (NewOrganizationServicePackagesTableModel)mm.getModel(
                    NewOrganizationServicePackagesTableModel.class, "SPList", false, false);
            propertySheetModelInstance.setModel(
                    CHILD_SERVICEPACKAGES_ACTIONTABLE, actionTableModel);
          }
                                                                                              
    }

    public static void initSPSelectedActionTableModel(CCPropertySheetModel
            propertySheetModelInstance) {
        logger.finest("Entering initSPActionTableModel() ...");
        // Same pattern as initSPActionTableModel, but it stores an NewOrgSPQuantityTableModel
        // instance named "SPSelectedList".
        if (propertySheetModelInstance.getModel(CHILD_SERVICEPACKAGES_SELECTED_ACTIONTABLE) == 
                null) {
            RequestContext reqCtx = RequestManager.getRequestContext();
            ModelManager mm = reqCtx.getModelManager();
            NewOrgSPQuantityTableModel actionTableModel =
                (NewOrgSPQuantityTableModel)mm.getModel(
                    NewOrgSPQuantityTableModel.class, "SPSelectedList", false, false);
            propertySheetModelInstance.setModel(
                    CHILD_SERVICEPACKAGES_SELECTED_ACTIONTABLE, actionTableModel);
          }
                                                                                              
    }


    public static void initSPViewListActionTableModel(CCPropertySheetModel
            propertySheetModelInstance) {
        logger.finest("Entering initSPViewListActionTableModel() ...");
        // Same pattern again, for the summary list model named "SPSummaryList".
        if (propertySheetModelInstance.getModel(CHILD_SERVICEPACKAGES_VIEW_ACTIONTABLE) == 
                null) {
            RequestContext reqCtx = RequestManager.getRequestContext();
            ModelManager mm = reqCtx.getModelManager();
            NewOrgSPViewListTableModel actionTableModel =
                (NewOrgSPViewListTableModel)mm.getModel(
                    NewOrgSPViewListTableModel.class, "SPSummaryList", false, false);
            propertySheetModelInstance.setModel(
                    CHILD_SERVICEPACKAGES_VIEW_ACTIONTABLE, actionTableModel);
          }
                                                                                              
    }

    /**
     * Returns null for a null array and an empty array for an empty one. Otherwise it copies
     * element by element, so {"a", "b"} becomes a String[] of "a" and "b".
     */
    public static String[] getStringArray(Object[] objVals) {
        if ( null == objVals )
            return (String[])null;

        String[] strVals = new String[objVals.length];

        for ( int i = 0; i < objVals.length;  i++)
            strVals[i] = (String)objVals[i];

        return strVals;
    }


    /**
     * For a null model only the header line is logged. Otherwise it logs seven page 1 values in
     * order, one line each, with no field name beside each value.
     */
    public static void dumpWizardModelData(
	NewOrganizationWizardPageModel orgWizardModel) {
	logger.finest("Wizard Dump .....");
	if ( null != orgWizardModel ) {

	    // Page 1 dump
	    logger.finest("Page 1 Dump ....");
	    // Each value is cast to String before logging, so a non-String value under one of these
	    // keys throws ClassCastException.
	    logger.finest(
		(String)orgWizardModel.getValue(
		    FIELD_NEWORG_ORG_NAME));

	    logger.finest(
		(String)orgWizardModel.getValue(
		    FIELD_NEWORG_BUSINESS_CATEGORY));

	    logger.finest(
		(String)orgWizardModel.getValue(
		    FIELD_NEWORG_DESCRIPTION));

	    logger.finest(
		(String)orgWizardModel.getValue(
		    FIELD_NEWORG_PREFERRED_LANGUAGE));

	    logger.finest(
		(String)orgWizardModel.getValue(
		    FIELD_NEWORG_SEARCH_KEYWORD));

	    logger.finest(
		(String)orgWizardModel.getValue(
		    FIELD_NEWORG_DOMAIN_STATUS));


	    // Logs the number typed for a limited user count, not the limited or unlimited choice
	    // stored under FIELD_NEWORG_USERLIMIT.
	    logger.finest(
		(String)orgWizardModel.getValue(
		    FIELD_NEWORG_USERLIMIT_LIMITED_VALUE));

	}
    }
}
