package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

// This class is the viewbean for New Organization Wizard Page 1
// General information about Organization provisioning.
public class NewOrganizationPage1ViewBean
	extends SecuredRequestHandlingViewBase
	implements CCWizardPage
{
	public static final String PAGE_NAME = "NewOrganizationPage1";
	public static final String CHILD_PROPSHEET1 = "propSheet1";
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
	public NewOrganizationPage1ViewBean(View parent, Model model)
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
    public NewOrganizationPage1ViewBean(
		View parent, Model model, String name)
	{
		super(parent, name);
		
		logger.finer("[PL] NewOrganizationPage1ViewBean constructor called");
		
		// The model must be a CCPropertySheetModel, or the cast below throws ClassCastException.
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
        // The property sheet is registered before the model's own children, and createChild checks
        // it first too.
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
		// The property sheet is built from the same model, so its fields read the wizard's shared
		// values.
		if (name.equals(CHILD_PROPSHEET1))
		{
			CCPropertySheet child = new CCPropertySheet(
				this, propSheetModel, name);
				
			// Jump links are always off, since showLinks is never set to true.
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
		logger.finest("Entering BeginDisplay()");
		
		super.beginDisplay(event);

		// show/hide page heading/description
		propSheetModel.setVisible("page1", true);
		// Only this page's heading is shown; every other page and the summary are hidden, because
		// all pages share one model.
		propSheetModel.setVisible("page2", false);
		propSheetModel.setVisible("page3", false);
		propSheetModel.setVisible("page4", false);
		propSheetModel.setVisible("page5", false);
		propSheetModel.setVisible("page6", false);				
		propSheetModel.setVisible("summary", false);	
		
		logger.finest("Exiting BeginDisplay()");
		
	}

	/**
	 * Refers to page jsp within <page> tags
	 */
	public String getPageletUrl()
	{
		return "/jsp/organizations/newOrganizationPage1.jsp";
	}
	
	/**
	 * Saves the data of this step; nothing is stored here.
	 */
	public String saveStep() {
	
		logger.finest("Save Step called ....");

		String value = null;
		
		// Returning null lets the wizard move on without an error message.
		return (null);
	}	
}
