package com.sun.comm.jdapi;

import java.util.Iterator;
import java.util.Vector;

/**
 * Group entry. Members and assigned service packages are kept as attribute values on this object.
 */
public class DAGroup extends DAObject {

	String _organizationDn;

	public void addStaticMembers(String[] memberDns) {
		addValuesToAttribute(DAConstants.STATIC_MEMBER, memberDns);
	}

	public void addExternalMembers(String[] memberEmailAddresses) {
		addValuesToAttribute(DAConstants.EXTERNAL_MEMBER, memberEmailAddresses);
	}

	public void addDynamicMembers(String[] memberURLs) {
		addValuesToAttribute(DAConstants.DYNAMIC_MEMBER, memberURLs);
	}

	/**
	 * Adds the specified service packages to the group.
	 *
	 * @param services
	 *            The service packages to be added.
	 * @exception Exception
	 */
	public void addServicePackages(String[] services) throws Exception {
		int aIdx = 0;
		int aIIdx = 0;
		Vector aSpNamesVector = null;
		Vector aSpVector = null;
		Vector aCosAttributes = null;
		DAAttribute aAttribute = null;
		DAAttribute aStatusAttribute = null;
		DAServicePackage aServicePackage = null;
		String aDefaultValue = null;
		String[] aServiceTypes = null;
		Iterator aIterator = null;

		// In CANNED mode, the COS attributes of each named package are copied onto the group as
		// well. Names that match no package, and packages with no COS attributes, are skipped
		// without error.
		if (DAConnection.getMode() == DAConstants.CANNED) {
			addValuesToAttribute(DAConstants.COS_ATTR, services);
			aSpNamesVector = DAUtil.convertToVector(services);
			aSpVector = DAConnection.getServicePackages(aSpNamesVector);
			for (aIdx = 0; aIdx < services.length; aIdx++) {
				aServicePackage = new DAServicePackage();
				aServicePackage.setName(services[aIdx]);
				aServicePackage = (DAServicePackage) DAUtil.getObjectInVector(
						aSpVector, aServicePackage);
				if (aServicePackage == null) {
					// service package does not exist
				} else {
					aCosAttributes = aServicePackage.getCOSAttributes();
					if (aCosAttributes == null) {
						// inetcos attribute values are null
					} else {
						aIterator = aCosAttributes.iterator();
						while (aIterator.hasNext()) {
							aAttribute = (DAAttribute) aIterator.next();
							addAttribute(aAttribute);
						}
					}
				}
			}
		} else {
			addValuesToAttribute(DAConstants.COS_ATTR, services);
		}
	}

	/**
	 * Assigns the specified service packages to the group.
	 *
	 * @param services
	 *            The service packages to be assigned.
	 * @exception Exception
	 */
	public void assignServicePackages(String[] services) throws Exception {
		String[] aServiceNames = null;

		// The old packages are removed first so that their copied attributes go. The new names are
		// then re-added so that the copied attributes match the new set.
		if (DAConnection.getMode() == DAConstants.CANNED) {
			aServiceNames = getServicePackageNames();
			if (aServiceNames != null)
				removeServicePackages(aServiceNames);
			setAttributeValues(DAConstants.COS_ATTR, services);
			aServiceNames = getServicePackageNames();
			if (aServiceNames != null)
				addServicePackages(aServiceNames);
		} else {
			setAttributeValues(DAConstants.COS_ATTR, services);
		}
	}

	public String[] getStaticMembers() {
		return getAttributeValues(DAConstants.STATIC_MEMBER);
	}

	public String[] getExternalMembers() {
		return getAttributeValues(DAConstants.EXTERNAL_MEMBER);
	}

	public String[] getDynamicMembers() {
		return getAttributeValues(DAConstants.DYNAMIC_MEMBER);
	}

	/**
	 * Returns an array of the names of the service packages currently assigned
	 * to this group.
	 *
	 * @return The array of service package names.
	 *
	 */
	public String[] getCurrentServicePackageNames() {
		// Returns null when the group has no COS attribute at all.
		DAAttribute cosAttr = getAttribute(DAConstants.COS_ATTR);
		if (cosAttr == null)
			return null;
		return cosAttr.getValues();
	}

	/**
	 * Returns the global status of the group resource.
	 *
	 * @return The status of the resource.
	 */
	public String getStatus() {
		return getFirstValue(DAConstants.INET_GROUP_STATUS);
	}

	/**
	 * Returns the status of the requested service.
	 *
	 * @param theServiceName
	 *            The service name for which the status is requested.
	 * @return The status of the service.
	 */
	public String getServiceStatus(String theServiceName) {
		String aStatusAttributeName = null;

		if ((aStatusAttributeName = getStatusAttributeName(theServiceName)) == null)
			return null;

		return getFirstValue(aStatusAttributeName);
	}

	/**
	 * Returns the name of the group resource.
	 *
	 * @return The name of the group resource.
	 */
	public String getName() {
		return getFirstValue(DAConstants.FULL_NAME);
	}

	/**
	 * Returns an array containing the names of the service packages currently
	 * assigned to the group resource.
	 *
	 * @return The array of service packages.
	 */
	public String[] getServicePackageNames() {
		return getAttributeValues(DAConstants.COS_ATTR);
	}

	/**
	 * Returns an array containing the Service Packages assigned to the group.
	 *
	 * @return An array of the Service Packages assigned to the group, or null
	 *         if none are assigned.
	 */
	public DAServicePackage[] getServicePackages() throws Exception {
		DAServicePackage[] aSpArray = null;
		Vector aSpVector = null;
		String[] aSpNamesArray = null;
		DAServicePackageManager aSpManager = null;

		aSpNamesArray = getServicePackageNames();
		// Returns null when no names are assigned, but an empty array when names are assigned and
		// none resolve to a package.
		if ((aSpNamesArray == null) || (aSpNamesArray.length == 0))
			return null;

		aSpManager = DAConnection.getServicePackageManager();
		aSpVector = aSpManager.getServicePackages(aSpNamesArray, null,
				getMyTask());

		// The zero-length typed array lets toArray return a DAServicePackage[] of the right size.
		aSpArray = new DAServicePackage[0];
		if (aSpVector.size() == 0)
			return aSpArray;

		return (DAServicePackage[]) aSpVector.toArray(aSpArray);
	}

	public void removeStaticMembers(String[] memberDns) {
		removeValuesFromAttribute(DAConstants.STATIC_MEMBER, memberDns);
	}

	public void removeExternalMembers(String[] memberEmailAddresses) {
		removeValuesFromAttribute(DAConstants.EXTERNAL_MEMBER,
				memberEmailAddresses);
	}

	public void removeDynamicMembers(String[] memberURLs) {
		removeValuesFromAttribute(DAConstants.DYNAMIC_MEMBER, memberURLs);
	}

	public void removeServicePackages(String[] services) throws Exception {
		int aIdx = 0;
		Vector aSpNamesVector = null;
		Vector aSpVector = null;
		Vector aCosAttributes = null;
		DAAttribute aAttribute = null;
		DAServicePackage aServicePackage = null;
		Iterator aIterator = null;

		// Mirrors addServicePackages: in CANNED mode, the COS attributes of each removed package
		// are also taken off the group.
		if (DAConnection.getMode() == DAConstants.CANNED) {
			removeValuesFromAttribute(DAConstants.COS_ATTR, services);
			aSpNamesVector = DAUtil.convertToVector(services);
			aSpVector = DAConnection.getServicePackages(aSpNamesVector);
			for (aIdx = 0; aIdx < services.length; aIdx++) {
				aServicePackage = new DAServicePackage();
				aServicePackage.setName(services[aIdx]);
				aServicePackage = (DAServicePackage) DAUtil.getObjectInVector(
						aSpVector, aServicePackage);
				if (aServicePackage == null) {
					// service package does not exist
				} else {
					aCosAttributes = aServicePackage.getCOSAttributes();
					if (aCosAttributes == null) {
						// inetcos attribute values are null
					} else {
						aIterator = aCosAttributes.iterator();
						while (aIterator.hasNext()) {
							aAttribute = (DAAttribute) aIterator.next();
							removeAttribute(aAttribute);
						}
					}
				}
			}
		} else {
			removeValuesFromAttribute(DAConstants.COS_ATTR, services);
		}
	}

	/**
	 * Sets the status of the specified service.
	 *
	 * @param theService
	 *            The service for which the status must be changed.
	 * @param theStatus
	 *            The status for the service.
	 */
	public void setServiceStatus(String theService, String theStatus) {
		String aStatusAttributeName = null;

		// Does nothing if no assigned package defines the service.
		if ((aStatusAttributeName = getStatusAttributeName(theService)) == null)
			return;

		setAttributeValues(aStatusAttributeName, theStatus);
	}

	/**
	 * theDn must not be null. For example, "cn=staff,ou=group,o=acme" gives the organization DN
	 * "o=acme". If there is no comma, indexOf returns -1, so that step keeps the whole string.
	 */
	public void setDN(String theDn) {
		String aPartialDn = null;

		super.setDN(theDn);
		aPartialDn = theDn.substring(theDn.indexOf(",") + 1);
		_organizationDn = aPartialDn.substring(aPartialDn.indexOf(",") + 1);
	}

	public String getOrganizationDn() {
		return _organizationDn;
	}

	/**
	 * The first assigned package that defines a status attribute for the service wins. Packages
	 * without the service are skipped. Null is returned if the packages cannot be read or none of
	 * them define it.
	 */
	String getStatusAttributeName(String theServiceName) {
		DAServicePackage[] aSpArray = null;
		DAServicePackage aServicePackage = null;
		String aServiceTypeStatusAttributeName = null;
		int aIdx = 0;

		try {
			if ((aSpArray = getServicePackages()) == null)
				return null;
		} catch (Exception theException) {
			return null;
		}

		for (aIdx = 0; aIdx < aSpArray.length; aIdx++) {
			aServicePackage = aSpArray[aIdx];
			try {
				aServiceTypeStatusAttributeName = aServicePackage
						.getServiceStatusAttributeName(theServiceName);
			} catch (Exception theException) {
				// service package does not have the service type
			}

			if (aServiceTypeStatusAttributeName != null) {
				// status attribute name exists
				break;
			}
		}

		return aServiceTypeStatusAttributeName;
	}
}
