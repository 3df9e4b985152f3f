/*
 * Backs a web property sheet for viewing and editing one organization's directory attributes and
 * its administrators. The role string passed to setRole picks the organization: for the top-level
 * admin role it is a business organization, otherwise the current principal's provider
 * organization. loadOrganizationDetails resolves a connection and the organization, then copies
 * each attribute into a visible field and a hidden twin. saveOrgProperties compares each visible
 * field with its hidden twin to decide whether to set, remove or keep the attribute, then writes
 * the organization back. The connection, organization and role live in instance fields, are filled
 * lazily, and are shared by every method.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.comm.da.security.model.SecuredPropertySheetModel;
import com.sun.comm.da.view.organization.neworganizationwizard.NewOrganizationUtils;
import com.sun.comm.jdapi.DABusinessOrganization;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAObject;
import com.sun.comm.jdapi.DAOrganization;
import com.sun.comm.jdapi.DAProviderOrganization;
import com.sun.comm.jdapi.DARole;
import com.sun.comm.jdapi.DASearchResults;
import com.sun.comm.jdapi.DAUser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Sheet model whose layout comes from an XML resource; each instance caches one connection and one
 * organization, so a fresh instance is needed to work on a different organization or role.
 */
public class SPOPropertySheetModel extends SecuredPropertySheetModel  {

	public static final String CLASS_NAME = "SPOPropertySheetModel";

	/**
	 * Each attribute has a visible field and a hidden field of the same data; the hidden one keeps
	 * the value as loaded so saveOrgProperties can tell whether the user changed it.
	 */
	public static final String FIELD_PROVIDER_ORG_NAME =  	"OrganizationNameValue";
	public static final String FIELD_PROVIDER_ORG_BUSINESS_CATEGORY =  	"BusinessCategoryValue";

	public static final String FIELD_PROVIDER_ORG_BUSINESS_CATEGORY_HIDDEN =  	"BusinessCategoryHiddenValue";

	public static final String FIELD_PROVIDER_ORG_DESCRIPTION 	=  	"DescriptionValue";
	public static final String FIELD_PROVIDER_ORG_DESCRIPTION_HIDDEN =  "DescriptionHiddenValue";

	public static final String FIELD_PROVIDER_ORG_PREFERRED_LANGUAGE =  "PreferredLanguageValue";
	public static final String FIELD_PROVIDER_ORG_SEARCH_KEYWORD =  	"SearchKeywordValue";
	public static final String FIELD_PROVIDER_ORG_SEARCH_KEYWORD_HIDDEN =  "SearchKeyWordHiddenValue";
	public static final String FIELD_PROVIDER_ORG_STREET =  			"StreetValue";
	public static final String FIELD_PROVIDER_ORG_STREET_HIDDEN =  "StreetHiddenValue";
	public static final String FIELD_PROVIDER_ORG_CITY = "CityValue";
	public static final String FIELD_PROVIDER_ORG_CITY_HIDDEN = "CityHiddenValue";
	public static final String FIELD_PROVIDER_ORG_POSTAL_CODE=  		"PostalCodeValue";
	public static final String FIELD_PROVIDER_ORG_POSTAL_CODE_HIDDEN=  		"PostalCodeHiddenValue";
	public static final String FIELD_PROVIDER_ORG_POSTBOX_OFFICE ="PostalBoxOfficeValue";
	public static final String FIELD_PROVIDER_ORG_POSTBOX_OFFICE_HIDDEN ="PostalBoxOfficeHiddenValue";
	public static final String FIELD_PROVIDER_ORG_STATE ="StateValue";
	public static final String FIELD_PROVIDER_ORG_STATE_HIDDEN ="StateHiddenValue";
	public static final String FIELD_PROVIDER_ORG_TELEPHONE ="TelephoneValue";
	public static final String FIELD_PROVIDER_ORG_TELEPHONE_HIDDEN ="TelephoneHiddenValue";
	public static final String FIELD_PROVIDER_ORG_FAX =	"FaxValue";
	public static final String FIELD_PROVIDER_ORG_FAX_HIDDEN =	"FaxHiddenValue";
	/**
	 * Filled with the organization's DN on every load, whatever the isLoad flag.
	 */
	public static final String FIELD_PROVIDER_ORG_DN_HIDDEN =  "ProviderOrgDNValue";
	public static final String FIELD_PROVIDER_ORG_EXISTING_ADMINS = "ExistingAdminsValue";
	public static final String FIELD_PROVIDER_ORG_NEW_ADMINS = "NewAdminsValue";
	public static final String FIELD_PROVIDER_ORG_DELETED_ADMINS = "DeletedAdminsValue";

	/**
	 * Holds all assignable domains joined with commas into one string.
	 */
	public static final String FIELD_PROVIDER_ORG_DOMAIN =  "DomainValue";
	public static final String FIELD_PROVIDER_ORG_DOMAIN_ALIAS =  "AliasValue";
    public static final String FIELD_PROVIDER_ORG_OWNED_BUSINESS_ORG_NAME =  	"BusinessOrganizationNameValue";
	
									
        
    /**
     * Button field names; setPropertiesVisibility puts message keys into them to relabel the
     * buttons for the top-level admin role.
     */
    public static final String ADD_ADMIN_BUTTON = 
				"AddSPA";
	public static final String REMOVE_ADMIN_BUTTON = 
				"RemoveSPA";
        /**************************************************************************
	 * Constructor
	 *
	 **************************************************************************
	 */
	public SPOPropertySheetModel() {
		// Delegates with a null model name.
		this(null);
	}

	public SPOPropertySheetModel(String name) {
		// Needs a live request context, because the servlet context is read from it; so this model
		// can only be built while a request is being handled.
		super(RequestManager.getRequestContext().getServletContext(),
				"/jsp/spo/spoPropertySheet.xml");
		setName(name);
		// Turns off default values, so fields with no attribute stay unset rather than taking a
		// default; saveOrgProperties depends on that null to tell missing from empty.
		setUseDefaultValues(false);
	}

	/**
	 * Must be called before any load, save or admin call, because the role decides which
	 * organization is fetched and which cast is used; once daOrg is cached, a later role change
	 * does not refetch it.
	 */
	public void setRole(String userRole) {
		role = userRole;
	}
//	get the name of the organization
	public String getOrgName() {
		if(daOrg != null){
			return daOrg.getName();
		}else{
			return null;
		}
	}

	/**************************************************************************
	 * load Organization
	 *
	 **************************************************************************
	 */
	public void loadOrganizationDetails
	(boolean isLoad) throws DAGUIException {
		logger.entering(CLASS_NAME,"loadOrganizationDetails("+isLoad+")");
		// The connection comes from the current principal on first use and is cached in conn for
		// every later call.
		if (conn==null) {
			conn = DAPrincipal.getPrincipal().
				getDAConnection();
			if (null == conn){
				logger.severe("Connection is NULL!!");
				throw new DAGUIException(
						"errorLoadingProps",
						"orgProps");
			}
		}
		try{
		// Any failure to get the organization is rethrown as the generic errorLoadingProps error,
		// so the cause shows only in the log written by obtainOrganizationObject.
		obtainOrganizationObject();
		}catch(DAGUIException e){
			throw new DAGUIException(
					"errorLoadingProps",
					"orgProps");
		}
		loadProperties(daOrg, isLoad);

		logger.exiting(CLASS_NAME,"loadOrganizationDetails()");
	}

	private void loadProperties(
		DAOrganization org, boolean isLoad) {
		logger.finest("Retrieving Attributes of Provider Org");
		logger.finest("Org DN is "+org.getDN());
		// obtainOrganizationObject has already made sure org is non-null, so these dereferences
		// cannot see a null organization.
		setValue(FIELD_PROVIDER_ORG_DN_HIDDEN, org.getDN());
		if(org.getAttribute("o") != null) {
			setValues(FIELD_PROVIDER_ORG_NAME, org.getAttribute("o").
			getValues());
		}
		   logger.finest("Getting ASSIGNABLE_DOMAINS ");		        	
	// Example: values "a.com" and "b.com" give "a.com,b.com"; a single value gives no comma; an
	// empty array sets an empty string.
	if(org.getAttribute("sunassignabledomains") != null) {
		    String[] assignableDomains = org.getAttribute("sunassignabledomains").getValues();
		    String domainValue = new String();
		     for( int i=0; i<assignableDomains.length; i++){
		               logger.finest("Assigned Domain # "+i+" = "+assignableDomains[i]);
		               domainValue += assignableDomains[i];
		               if( i != (assignableDomains.length - 1)){
		               	domainValue += ",";
		               }
		      }
			setValue(FIELD_PROVIDER_ORG_DOMAIN, domainValue);		               
		}

		// With isLoad false only the DN, name and domains are filled; the editable fields and
		// their hidden twins keep whatever values the sheet already had.
		if(!isLoad) {
			return;
		}
		 
		// Each attribute is copied into both the visible field and its hidden twin; an absent
		// attribute leaves both unset, which saveOrgProperties reads as "nothing to do" unless the
		// user types a value.
		if(org.getAttribute("businesscategory") != null){
			setValues(
				FIELD_PROVIDER_ORG_BUSINESS_CATEGORY,org.getAttribute(
			"businesscategory").getValues());
			setValues(
				FIELD_PROVIDER_ORG_BUSINESS_CATEGORY_HIDDEN,org.getAttribute(
				"businesscategory").getValues());

		}

		if(org.getAttribute("description") != null){

			setValues(
				FIELD_PROVIDER_ORG_DESCRIPTION,
				org.getAttribute("description").getValues());
			setValues(
				FIELD_PROVIDER_ORG_DESCRIPTION_HIDDEN,
				org.getAttribute("description").getValues());

		}

		if(org.getAttribute("searchguide") != null){

			setValues(
				FIELD_PROVIDER_ORG_SEARCH_KEYWORD,
				org.getAttribute(
				"searchguide").getValues());
			setValues(
				FIELD_PROVIDER_ORG_SEARCH_KEYWORD_HIDDEN,
				org.getAttribute("searchguide").getValues());
		}

		if(org.getAttribute("street") != null){
			setValues(
				FIELD_PROVIDER_ORG_STREET,
				org.getAttribute("street").getValues());
			setValues(
				FIELD_PROVIDER_ORG_STREET_HIDDEN,
				org.getAttribute("street").getValues());
		}

		if(org.getAttribute("l") != null){
			setValues(
				FIELD_PROVIDER_ORG_CITY,
				org.getAttribute("l").getValues());
			setValues(
				FIELD_PROVIDER_ORG_CITY_HIDDEN,
				org.getAttribute("l").getValues());
		}

		if(org.getAttribute("postalcode") != null){

			setValues(
				FIELD_PROVIDER_ORG_POSTAL_CODE,
				org.getAttribute("postalcode").getValues());
			setValues(
				FIELD_PROVIDER_ORG_POSTAL_CODE_HIDDEN,
				org.getAttribute("postalcode").getValues());
		}

		if(org.getAttribute("postofficebox") != null){

			setValues(
				FIELD_PROVIDER_ORG_POSTBOX_OFFICE,
				org.getAttribute(
					"postofficebox").getValues());
			setValues(
				FIELD_PROVIDER_ORG_POSTBOX_OFFICE_HIDDEN,
				org.getAttribute(
					"postofficebox").getValues());

		}

		if(org.getAttribute("telephonenumber") != null) {

			setValues(
				FIELD_PROVIDER_ORG_TELEPHONE,
				org.getAttribute("telephonenumber")
					.getValues());
			setValues(
				FIELD_PROVIDER_ORG_TELEPHONE_HIDDEN,
				org.getAttribute("telephonenumber")
					.getValues());
		}

		if(org.getAttribute("facsimiletelephonenumber") != null) {

			setValues(
				FIELD_PROVIDER_ORG_FAX,
				org.getAttribute("facsimiletelephonenumber").getValues());
			setValues(
				FIELD_PROVIDER_ORG_FAX_HIDDEN,
				org.getAttribute("facsimiletelephonenumber").getValues());
		}

		if(org.getAttribute("st") != null) {
			setValues(
				FIELD_PROVIDER_ORG_STATE,
				org.getAttribute("st")
					.getValues());
			setValues(
				FIELD_PROVIDER_ORG_STATE_HIDDEN,
				org.getAttribute("st")
					.getValues());
		}

        // Only for non top-level roles, where obtainOrganizationObject fetched the principal's
        // provider organization, which the cast below relies on; the top-level role skips the
        // owning business organization name.
        if(((role ==null)) || (!role.equalsIgnoreCase("cn=Top-level Admin Role"))){
           //Get and set Business Org Name. for this Provider Org.
           DABusinessOrganization bOrg = null;

           try {
                        
                // Any failure here is only logged, so the page still loads and the owned
                // organization name field just stays unset.
                bOrg =((DAProviderOrganization )org).getOwnBusinessOrganization();
           } catch(Exception e) {
                logger.severe("Could not obtain Own Business Organization!");
           }
           if (null != bOrg) {
                
               if (bOrg.getAttribute("o") != null) {
                   String[] orgnames = bOrg.getAttribute("o").getValues();
                   // Only the first "o" value is shown, even if the business organization has
                   // several names.
                   setValue(
                              FIELD_PROVIDER_ORG_OWNED_BUSINESS_ORG_NAME,orgnames[0]);                                            
               }
           }else{
               logger.severe("Unable to get Owned Business Org ...");
           }

        }
        //for tlas need no info about provider org     
	}

	/**
	 * Returns a map from admin name to admin DN; returns null when no organization is cached, when
	 * the search gives null results, or when any exception is thrown, and an empty map when the
	 * search finds nobody.
	 */
	public Map loadAdministrators() {
		DASearchResults adminlist = null;
		logger.entering(CLASS_NAME,"loadAdministrators()");
		try{
		// Unlike the other methods this one does not fetch the organization, so a load or save
		// must have run first or it returns null.
		if (null == daOrg) {
			logger.severe("Unable to get Org ... ");
		    return null;
		}
// Same role test as elsewhere: provider admins for ordinary roles, top-level administrators of the
// business organization for the top-level admin role.
if((role ==null) || (!role.equalsIgnoreCase("cn=Top-level Admin Role"))){
			adminlist = ((DAProviderOrganization)daOrg).getAdministrators();
}else{
	adminlist =
		((DABusinessOrganization ) daOrg)
		.getTopLevelAdministrators();
}
if (null == adminlist) {
				logger.finest("Admin List is NULL!!");
				logger.exiting(CLASS_NAME,"loadAdministrators()");

				return null;	// no admins
			}

			Map adminsMap = new HashMap();
			logger.finest("Adding admins into map ....");

			while(adminlist.hasMoreElements())
			{
					DAObject admin = adminlist.nextElement();

					logger.finest("Admin Name = " +  admin.getName());
					logger.finest("Admin DN = " + admin.getDN());
					// Keyed by display name, so two admins with the same name keep only the DN of
					// the last one listed.
					adminsMap.put(admin.getName(), admin.getDN());
			}

			logger.exiting(CLASS_NAME,"loadAdministrators()");

			return adminsMap;

		} catch (Exception e1) {
			logger.finest("Exception in loadAdministrators()");
			logger.finest(e1.getMessage());
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Writes user edits back to the directory; throws errorModifyingProps when there is no
	 * connection, no organization, or the final modify call fails.
	 */
	public void saveOrgProperties()
		throws DAGUIException {
		logger.entering(CLASS_NAME,"saveOrgProperties()");
		if (conn==null) {
			conn = DAPrincipal.getPrincipal().
				getDAConnection();
			if (null == conn){
				logger.severe("Connection is NULL!!");
				throw new DAGUIException(
						"errorModifyingProps",
						"orgProps");
			}
		}
		try{
		obtainOrganizationObject();
		}catch(DAGUIException e){
			throw new DAGUIException(
					"errorModifyingProps",
					"orgProps");
		}
		
		
		logger.finest("Saving Attributes of Org");
		//Business Category
		String orgBusinessCategory =
			(String) getValue(FIELD_PROVIDER_ORG_BUSINESS_CATEGORY);
		String orgBusinessCategoryHidden =
			(String) getValue( FIELD_PROVIDER_ORG_BUSINESS_CATEGORY_HIDDEN);

		logger.finest("BusinessCategory = " + orgBusinessCategory);
		logger.finest("BusinessCategoryHidden = " + orgBusinessCategoryHidden);

		if(orgBusinessCategory != null) {
			logger.finest("BusinessCategory is not null");
			if((orgBusinessCategoryHidden!= null) &&
				(!(orgBusinessCategory.equals(orgBusinessCategoryHidden)))) {
				logger.finest("BusinessCategory is not null and has been modified");
				if(orgBusinessCategory.length() > 0) {

					// Only changes the cached daOrg in memory; nothing reaches the directory until
					// the modify call at the end of this method.
					daOrg.setAttributeValues(
						"businesscategory",
						orgBusinessCategory);
				}
				else {
					logger.finest("BusinessCategory is empty.So deleting the attribute");
					daOrg.removeAttribute(
						"businesscategory");
				}
			}
			else {
				logger.finest("BusinessCategory is not null and has not been modified");
			}
		}
		else if(orgBusinessCategoryHidden != null) {
			daOrg.removeAttribute(
				"businesscategory");
		}

                //Description

                String orgDesc = (String) getValue(FIELD_PROVIDER_ORG_DESCRIPTION);
		// Same compare-with-hidden rule as business category, applied to the description
		// attribute.
		String orgDescHidden =
			(String) getValue( FIELD_PROVIDER_ORG_DESCRIPTION_HIDDEN);
                if(orgDesc != null) {
                    if( (orgDescHidden != null) && (!(orgDesc.equals(orgDescHidden)))) {
                        if(orgDesc.length() > 0)
                        {
                            daOrg.setAttributeValues("description", orgDesc);
                        }
                        else
                        {
                            daOrg.removeAttribute("description");
                        }
                    }
                }
                else if( orgDescHidden != null) {
                    daOrg.removeAttribute("description");
                }

		//search guide
               	String orgSearchKeyWord = (String) getValue(FIELD_PROVIDER_ORG_SEARCH_KEYWORD);
		// Search keywords map to the searchguide attribute, under the same rule.
		String orgSearchKeyWordHidden =
			(String) getValue( FIELD_PROVIDER_ORG_SEARCH_KEYWORD_HIDDEN);

		logger.finest("orgSearchKeyWord = " + orgSearchKeyWord);
		logger.finest("orgSearchKeyWordHidden = " + orgSearchKeyWordHidden);

		if(orgSearchKeyWord != null) {
				if( (orgSearchKeyWordHidden != null) && (!(orgSearchKeyWord.equals(orgSearchKeyWordHidden)))) {
					if(orgSearchKeyWord.length() > 0)
					{
						daOrg.setAttributeValues("searchguide", orgSearchKeyWord);
					}
					else
					{
						daOrg.removeAttribute("searchguide");
					}
				}
		}
			else if( orgSearchKeyWordHidden != null) {
				    daOrg.removeAttribute("searchguide");
			}

                //Street Address

                String orgStreet = (String) getValue(FIELD_PROVIDER_ORG_STREET);
                // Street, city ("l"), postal code, post office box, telephone, fax and state
                // ("st") below each follow the same set, remove or keep rule with their own hidden
                // twin.
                String orgStreetHidden =(String) getValue( FIELD_PROVIDER_ORG_STREET_HIDDEN);
                if(orgStreet != null) {
                     if( (orgStreetHidden != null) && (!(orgStreet.equals(orgStreetHidden)))) {
                        if(orgStreet.length() > 0)
                        {
                            daOrg.setAttributeValues("street", orgStreet);
                        }
                        else
                        {
                            daOrg.removeAttribute("street");
                        }
                     }
                }
                else if( orgStreetHidden != null) {
                         daOrg.removeAttribute("street");
                }

                //City

                String orgCity = (String) getValue(FIELD_PROVIDER_ORG_CITY);
                String orgCityHidden =(String) getValue( FIELD_PROVIDER_ORG_CITY_HIDDEN);
                if(orgCity != null) {
                    if( (orgCityHidden != null) && (!(orgCity.equals(orgCityHidden)))) {
                        if(orgCity.length() > 0)
                        {
                            daOrg.setAttributeValues("l", orgCity);
                        }
                        else
                        {
                            daOrg.removeAttribute("l");
                        }
                    }
                }
                else if( orgCityHidden != null) {
                    daOrg.removeAttribute("l");
                }

                //Postal Code

                String orgPostalCode = (String) getValue(FIELD_PROVIDER_ORG_POSTAL_CODE);
                String orgPostalCodeHidden =(String) getValue( FIELD_PROVIDER_ORG_POSTAL_CODE_HIDDEN);
                if(orgPostalCode != null) {
                if( (orgPostalCodeHidden != null) && (!(orgPostalCode.equals(orgPostalCodeHidden)))) {
                    if(orgPostalCode.length() > 0)
                    {
                        daOrg.setAttributeValues("postalcode", orgPostalCode);
                    }
                    else
                    {
                        daOrg.removeAttribute("postalcode");
                    }
                }
                }
                else if( orgPostalCodeHidden != null) {
                daOrg.removeAttribute("postalcode");
                }

                //Postal Box Office
                String orgPostalBox = (String) getValue(FIELD_PROVIDER_ORG_POSTBOX_OFFICE);
                String orgPostalBoxHidden =(String) getValue( FIELD_PROVIDER_ORG_POSTBOX_OFFICE_HIDDEN);
                if(orgPostalBox != null) {
                 if( (orgPostalBoxHidden != null) && (!(orgPostalBox.equals(orgPostalBoxHidden)))) {
                    if(orgPostalBox.length() > 0)
                    {
                        daOrg.setAttributeValues("postofficebox", orgPostalBox);
                    }
                    else
                    {
                        daOrg.removeAttribute("postofficebox");
                    }
                 }
                }
                else if( orgPostalBoxHidden != null) {
                     daOrg.removeAttribute("postofficebox");
                }

                //Telephone
                String orgTelephone = (String) getValue(FIELD_PROVIDER_ORG_TELEPHONE);
                String orgTelephoneHidden =(String) getValue( FIELD_PROVIDER_ORG_TELEPHONE_HIDDEN);
                if(orgTelephone != null) {
                   if( (orgTelephoneHidden != null) && (!(orgTelephone.equals(orgTelephoneHidden)))) {
                     if(orgTelephone.length() > 0)
                     {
                        daOrg.setAttributeValues("telephonenumber", orgTelephone);
                     }
                     else
                     {
                        daOrg.removeAttribute("telephonenumber");
                     }
                   }
                }
                else if( orgTelephoneHidden != null) {
                   daOrg.removeAttribute("telephonenumber");
                }

                //Fax
                String orgFax = (String) getValue(FIELD_PROVIDER_ORG_FAX);
                String orgFaxHidden =(String) getValue( FIELD_PROVIDER_ORG_FAX_HIDDEN);
                if(orgFax != null) {
                    if( (orgFaxHidden != null) && (!(orgFax.equals(orgFaxHidden)))) {
                    if(orgFax.length() > 0)
                    {
                        daOrg.setAttributeValues("facsimiletelephonenumber", orgFax);
                    }
                    else
                    {
                        daOrg.removeAttribute("facsimiletelephonenumber");
                    }
                    }
                }
                else if( orgFaxHidden != null) {
                    daOrg.removeAttribute("facsimiletelephonenumber");
                }

                //State
                String orgState = (String) getValue(FIELD_PROVIDER_ORG_STATE);
                String orgStateHidden =(String) getValue( FIELD_PROVIDER_ORG_STATE_HIDDEN);
                if(orgState != null) {
                    if( (orgStateHidden != null) && (!(orgState.equals(orgStateHidden)))) {
                        if(orgState.length() > 0)
                        {
                            daOrg.setAttributeValues("st", orgState);
                        }
                        else
                        {
                            daOrg.removeAttribute("st");
                        }
                    }
                }
                else if( orgStateHidden != null) {
                    daOrg.removeAttribute("st");
                }
		// One modify call sends all the in-memory changes; the role picks the business or provider
		// variant to match the organization type fetched by obtainOrganizationObject.
		try {
			if ((role != null) && (role.equalsIgnoreCase("cn=Top-level Admin Role"))) {
			    conn.modifyBusinessOrganization((DABusinessOrganization) daOrg);
			} else {
			    conn.modifyProviderOrganization((DAProviderOrganization) daOrg);
			}
		}catch (Exception e1) {
			logger.finest("Exception in saveOrgProperties()");
			logger.finest(e1.getMessage());
			e1.printStackTrace();
		    // If the modify fails, the attribute changes already made on the cached daOrg stay
		    // there and carry into any later save on this instance.
		    throw new DAGUIException(
						"errorModifyingProps",
						"orgProps");
		}
		logger.exiting(CLASS_NAME,"saveOrgProperties()");
	}


	/**
	 * Logging aid: for each row, logs every key in its value map with the value getValue returns
	 * once that row is selected.
	 */
	public void dumpRecordValues() {
		logger.entering(CLASS_NAME,"dumpRecordValues()");
		Map m = null;
		int totalRows = getNumRows();
		logger.info("Total Number of records: "+totalRows);
		for (int rowCount = 0; rowCount < totalRows; rowCount++) {
			// The row index must be set before getValue, because getValue reads from the current
			// row and not from the map m.
			setRowIndex(rowCount);
			m = getValueMap(rowCount);

			if(m != null) {
				if(m.isEmpty()) {
					logger.info("Map is empty for row: "+rowCount);
				}
				else {
					Set keys = m.keySet();
					String [] s = NewOrganizationUtils.getStringArray(keys.toArray());

					if((s != null) && (s.length > 0)) {
						logger.info("Key-Value Pairs for record: "+rowCount);

						for(int l = 0; l < s.length; l++) {
							logger.info("Key: " + s[l] + " Value: " +
							(String)getValue(s[l]));
						}
					}
				}
			}
			else {
				logger.info("No Value map present for the row: "+rowCount);
			}
		}
		try {
			// Moves the cursor back before the first row so that later iteration over the model
			// starts from the beginning.
			beforeFirst();
		}
		catch(ModelControlException me) {
			logger.severe("ModelControlException in dumpRecordValues()");
		}
		logger.exiting(CLASS_NAME,"dumpRecordValues()");
	}


	/**
	 * Takes the admin role away from the user with this DN; every failure returns false instead of
	 * throwing, so callers only learn success or failure.
	 */
	public boolean removeAdmin(String userDN) {
		logger.entering(CLASS_NAME, "removeAdmin()");
		if (conn==null)
	        {
			conn = DAPrincipal.getPrincipal().
		        getDAConnection();
			if (null == conn){
				logger.severe("Conn is NULL!!");
				return false;
			}
		}

		try{
		obtainOrganizationObject();
		}catch(Exception e){
			return false;
		}

		DARole adminRole = null;
		
		// For the top-level admin role the role object is built from the role string itself;
		// otherwise the provider organization supplies its own admin role, and a null role means
		// failure.
		if( (role != null) && (role.equalsIgnoreCase("cn=Top-level Admin Role"))){
			adminRole = new DARole("cn=Top-level Admin Role");
		}else{
		    adminRole = ((DAProviderOrganization)daOrg).getAdminRole();
		}
		if (null == adminRole) {
		    return false;
		}

		DAUser adminUser = null;
		try {
			// The user is looked up by DN first, so an unknown DN fails here before any role
			// change is tried.
			adminUser = conn.getUser(userDN);
		}catch(Exception e) {
			logger.severe("Failed to obtain User: "+userDN+" "+
						e.getMessage());
			e.printStackTrace();
			return false;
		}

		if (null == adminUser) {
			return false;
		}
		logger.finest("User DN is .." + userDN);

		try {
			// Removes only this one role and leaves the user's other roles untouched.
			adminUser.removeRoles(new DARole[] { adminRole });
		} catch (Exception e1) {
			logger.severe("Failed to remove admin role for User: "+
						userDN+" "+e1.getMessage());
			e1.printStackTrace();
			return false;
		}

		logger.exiting(CLASS_NAME, "removeAdmin()");
		return true;
	}

	/**
	 * Gives the user with this DN the admin role of the cached organization; returns false when
	 * the connection, organization or assignment fails.
	 */
	public boolean addAdmin(String userDN) {
		logger.finest("Entering addAdmin()");
		if (conn==null) {
			conn = DAPrincipal.getPrincipal().
				getDAConnection();
			if (null == conn){
				logger.severe("Conn is NULL!!");
				return false;
			}
		}

		try{
		obtainOrganizationObject();
		}catch(Exception e){
			return false;
		}

		DAUser adminUser = new DAUser();

		if (null == adminUser) {
			return false;
		}

		logger.finest("User DN is .." + userDN);

		// The user object carries only the DN and is not looked up first, so a wrong DN is
		// reported only if the assignment itself fails.
		adminUser.setDN(userDN);
		try {
		if((role != null) && (role.equalsIgnoreCase("cn=Top-level Admin Role"))){
		   ((DABusinessOrganization )daOrg).assignTopLevelAdminRole(adminUser);
		}else{
		    ((DAProviderOrganization )daOrg).assignAdminRole(adminUser);
		}
		}
		catch (Exception e1) {
			logger.finest("Exception in addAdmin()");
			logger.finest(e1.getMessage());
		e1.printStackTrace();
			return false;
		}

		logger.exiting(CLASS_NAME, "addAdmin()");
		return true;
	}
        
//        get the top-level Business Organization
        private DABusinessOrganization getTLAOrg(){
            // Fetches the top-level business organization through the cached connection; any
            // exception is logged and turned into null, which obtainOrganizationObject then
            // reports as a load error.
            DABusinessOrganization tlaOrg = null;
                    
            try{
                tlaOrg = conn.getBusinessOrganization("");
            }catch(Exception e){
                logger.severe("Failed to obtain TLA Organization: " +
                            e.getMessage());
                tlaOrg = null;
            }
            return tlaOrg;
        }

       
        
        /**
         * For the top-level admin role, hides the domain section and puts message keys into the
         * add and remove buttons to relabel them; for every other role the sheet keeps its
         * defaults.
         */
        public void setPropertiesVisibility() {
				    boolean isProviderOrg = false;
		
				if( (role != null) && (role.equalsIgnoreCase("cn=Top-level Admin Role"))){
					isProviderOrg = false;
				} else {
					isProviderOrg = true;
				}
        	 
        	 
        	 if(!isProviderOrg){
        	 		 setVisible(DOMAIN_INFO_SECTION,false);
        	 		 setValue(ADD_ADMIN_BUTTON, 
        	 			"spoproperties.addTla");
        	 		 setValue(REMOVE_ADMIN_BUTTON, 
        	 			"spoproperties.removeTla");
        	 	} 
        	 	        	 
        }
        
        /**
         * Fills daOrg only when it is null, so the first successful call fixes the organization
         * for this instance; an exception or a null result becomes errorLoadingProps, even when
         * the caller is a save.
         */
        private void obtainOrganizationObject() 
				throws DAGUIException {
					logger.entering(CLASS_NAME,"obtainOrganizationObject()");
					try{
					logger.finest("User Role is: "+role);	  
					// The comparison ignores case, so any capitalization of the top-level role
					// string takes the business organization path.
					if( (role != null) && (role.equalsIgnoreCase("cn=Top-level Admin Role"))){
						logger.finest("User Role is: "+role);	  	        	
					    if (daOrg == null) {
					        daOrg = getTLAOrg();
					    }
					}else{
					           if (daOrg == null) {
					                daOrg = 
					        DAPrincipal.getPrincipal().getProviderOrganization();
					           }
					       }
				    }catch(Exception e1){
				    	logger.severe(
					    "Unable to Obtain Organization! "+e1.getMessage());
				    	throw new DAGUIException(
				    			"errorLoadingProps",
				    			"orgProps");
				    }
					if (daOrg == null) {
					      logger.severe("Unable to Obtain Organization!");
	            	      throw new DAGUIException(
	            			  "errorLoadingProps",
	            			  "orgProps");		    
					}else{
						logger.exiting(CLASS_NAME,"obtainOrganizationObject()");
					}
				
        }
	/**
	 * One logger for the class, shared by all instances.
	 */
	private static Logger logger =
	DALogger.getLogger("da.organizations");

	/**
	 * Filled lazily from the current principal by the load, save and admin methods and reused
	 * after that; loadAdministrators and getTLAOrg read it without filling it.
	 */
	private DAConnection conn = null;
	/**
	 * The organization being edited: a business organization for the top-level admin role, else
	 * the principal's provider organization; the casts in this class depend on that pairing.
	 */
	private DAOrganization daOrg = null;
	/**
	 * Null is treated like any role other than the top-level admin role.
	 */
	private String role = null;
	
	/**
	 * Name of the sheet section that setPropertiesVisibility hides for the top-level admin role.
	 */
	private String DOMAIN_INFO_SECTION = "domaininfo";
}
