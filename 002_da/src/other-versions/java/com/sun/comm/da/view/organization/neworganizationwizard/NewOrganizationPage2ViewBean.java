package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIConstants;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

// This class is the viewbean for New Organization Wizard Page 2
// Postal address information about Organization provisioning.
public class NewOrganizationPage2ViewBean
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage
{
	public static final String PAGE_NAME = "NewOrganizationPage2";
	public static final String CHILD_PROPSHEET1 = "propSheet2";
	private CCPropertySheetModel propSheetModel = null;
	private boolean showLinks =false;
	
	// Get a reference to a logger
	private static Logger logger = DALogger.getLogger(
				"da.organizations");	
	
	/**
	 * Constructs the Page view bean with default name.
	 *
	 * @param parent The parent view.
	 * @param model The model to be bound with this view bean.
	 */
	public NewOrganizationPage2ViewBean(View parent, Model model)
	{
		this(parent, model, PAGE_NAME);
	}

	/**
	 * Constructs the view bean with supplied name.
	 *
	 * @param parent The parent view.
	 * @param model The model to be bound with this view bean.
	 * @param name The name of this view bean.
	 */
    public NewOrganizationPage2ViewBean(
		View parent, Model model, String name)
	{
		super(parent, name);
		
		logger.finer("[PL] NewOrganizationPage2ViewBean constructor called");
		
		setDefaultModel(model);
		    	
		propSheetModel = (CCPropertySheetModel) model;

		// register the children of this viewbean
		registerChildren();
	}

	/**
	 * Register the children of this viewbean
	 */
	protected void registerChildren()
	{
        registerChild(
			CHILD_PROPSHEET1,
			CCPropertySheet.class);

		// for each viewbean added, register it's models
		propSheetModel.registerChildren(this);
	}

	/**
	 * Instantiate the child
	 * @param name The child id
	 */
	protected View createChild(String name)
	{
		if (name.equals(CHILD_PROPSHEET1))
		{
			CCPropertySheet child = new CCPropertySheet(
				this, propSheetModel, name);
				
			child.setShowJumpLinks(showLinks);		
			return child;
		}


		else if (
			(propSheetModel != null) &&
			propSheetModel.isChildSupported(name))
		{
			View child = propSheetModel.createChild(
				this, name);

			return child;
		}

		else
			throw new IllegalArgumentException(
				"Invalid child name [" + name + "]");
	}

	/**
	 * Handle Begin display events
	 */
	public void beginDisplay(
		DisplayEvent event)
		throws ModelControlException
	{
		super.beginDisplay(event);
		
		// show/hide page heading/description
		propSheetModel.setVisible("page1", false);
		// Only this page's heading is shown, since the model also holds the other pages' headings.
		propSheetModel.setVisible("page2", true);
		propSheetModel.setVisible("page3", false);
		propSheetModel.setVisible("page4", false);
		propSheetModel.setVisible("page5", false);
		propSheetModel.setVisible("page6", false);		
		propSheetModel.setVisible("summary", false);
		
		String[] avblTypes = DAGUIConstants.AVAILABLE_POSTALADDRESS_TYPES;
 		
		CCI18N i18n = new CCI18N(getRequestContext().getRequest(), "resources");
		
		// hide all postal address layouts, then show the one for the locale
		for (int i = 0; i < avblTypes.length; i++) {
			// Every known layout is hidden first so that exactly one address layout stays visible.
			propSheetModel.setVisible(avblTypes[i]+"_PostalAddressProperty", false);	
		}
		
		String postalAddrOrder = i18n.getMessage("common.postaladdressorder");
		// An unresolved key comes back as the key itself; that case, null and empty all fall back
		// to "en".
		if(	(postalAddrOrder == null) || (postalAddrOrder.length() == 0) || postalAddrOrder.equals("common.postaladdressorder")) 
			postalAddrOrder = "en";	// default			
		// The locale value must name one of the available postal address types, or no address
		// layout is shown.
		propSheetModel.setVisible(postalAddrOrder+"_PostalAddressProperty", true);
		
	}

	/**
	 * Refers to page jsp within <page> tags
	 */
	public String getPageletUrl()
	{
		return "/jsp/organizations/newOrganizationPage2.jsp";
	}
	
	/**
	 * Saves the data of this step; nothing is stored here.
	 */
	public String saveStep() {

		String value = null;		
		// Returning null lets the wizard advance with no error.
		return (value);
	}

}
