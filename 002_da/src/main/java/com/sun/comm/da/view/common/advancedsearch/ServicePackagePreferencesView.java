/*
 * Provides the preferences pagelet shown under a page title, where the user picks how many rows a
 * table shows. The constructor builds the page title model before it registers children.
 * createChild then builds each child when asked, and passes names it does not handle to the page
 * title model. Several text children hold the qualified names of the parent's preferences controls
 * and of this view's own menu. beginDisplay puts the saved maxRows choice back into the menu.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.common.CCPagelet;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCDropDownMenu;
import com.sun.web.ui.view.html.CCLabel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

public class ServicePackagePreferencesView extends ContainerViewBase implements CCPagelet {

	public static final String CHILD_CANCEL_BUTTON = "CancelButton";
	public static final String CHILD_LABEL = "Label";
	public static final String CHILD_MAX_ROWS_MENU = "MaxRowsMenu";
	public static final String CHILD_PAGE_TITLE = "PageTitle";
	public static final String CHILD_SUBMIT_BUTTON = "SubmitButton";
	public static final String CHILD_STATIC_TEXT = "Text";
	
	public static final String CHILD_COMMAND_CHILD_NAME_TEXT  = "CommandChildNameText";
	public static final String CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT = "MaxRowsHiddenFieldNameText";
	public static final String CHILD_MAX_ROWS_MENU_NAME_TEXT = "MaxRowsMenuNameText";

	/**
	 *	the related PageTitle model
	 **/
	private CCPageTitleModel pageTitleModel = null;

	/** 
	 *	The constructor. Creates the PageTitle model. Calls registerChildren().
	 *	<P>
	 *	@param parent	The parent view
	 *	@param name	The name of this view
	 **/    
	public ServicePackagePreferencesView(View parent, String name) {
		super(parent, name);

		// The model must exist before registerChildren runs, because that method calls
		// pageTitleModel.registerChildren and would fail on a null model.
		pageTitleModel = createPageTitleModel();

		registerChildren();
	}

	/**
	 * Registers children related to the view
	 */
	protected void registerChildren() {

		registerChild(CHILD_LABEL, CCLabel.class);
		registerChild(CHILD_MAX_ROWS_MENU, CCDropDownMenu.class);
		registerChild(CHILD_PAGE_TITLE, CCPageTitle.class);

		registerChild(CHILD_COMMAND_CHILD_NAME_TEXT, CCStaticTextField.class);
		registerChild(CHILD_MAX_ROWS_MENU_NAME_TEXT, CCStaticTextField.class);
		registerChild(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT, CCStaticTextField.class);
		registerChild(CHILD_STATIC_TEXT, CCStaticTextField.class);

		// Lets the page title model add its own children, such as the submit and cancel buttons,
		// so createChild can hand those names back to it.
		pageTitleModel.registerChildren(this);          
	}

	/**
	 * Create the child views of this view.
	 * <P>
	 * @param	name the name of the child to create.
	 * @return	the child view.
	 */
	protected View createChild(String name) {

		if (name.equals(CHILD_MAX_ROWS_MENU)) {			
			// The menu starts at "25", the same page size the service package table model sets in
			// its initModel.
			CCDropDownMenu child = new CCDropDownMenu(this, name, "25");

			OptionList options = new OptionList();
			// Each option's label and value are the same string, "1" through "30".
			for (int i = 1; i <= 30; i++) {
				String value = new Integer(i).toString();
				options.add(value, value);
			}
			child.setOptions(options);
			return child;
		} else if (name.equals(CHILD_COMMAND_CHILD_NAME_TEXT)) {
			// The parent must be a ContainerView with a child named PreferencesHref; otherwise the
			// cast or the lookup fails.
			CCStaticTextField child = new CCStaticTextField(this, name,
				((ContainerView) getParent()).getChild("PreferencesHref")
				.getQualifiedName());			
			return child;
		} else if (name.equals(CHILD_MAX_ROWS_HIDDEN_FIELD_NAME_TEXT)) {
			CCStaticTextField child = new CCStaticTextField(this, name,
				((ContainerView) getParent()).getChild("PreferencesHiddenField")
				.getQualifiedName());			
			return child;
		} else if (name.equals(CHILD_MAX_ROWS_MENU_NAME_TEXT)) {
			CCStaticTextField child = new CCStaticTextField(this, name,
				getChild(CHILD_MAX_ROWS_MENU).getQualifiedName());			
			return child;
		} else if (name.equals(CHILD_STATIC_TEXT)) {
		    CCStaticTextField child = new CCStaticTextField(this, name, null);
		    return child;
 		} else if (name.equals(CHILD_LABEL)) {
		    CCLabel child = new CCLabel(this, name, null);
		    return child;              
		} else if (name.equals(CHILD_PAGE_TITLE)) {
			CCPageTitle child = new CCPageTitle(this, pageTitleModel, name);
			return child;            

		} else {
			// Any name that is neither a local child nor a page title child is rejected with
			// IllegalArgumentException.
			if (pageTitleModel.isChildSupported(name))
				return pageTitleModel.createChild(this, name);
			else
				throw new IllegalArgumentException("Invalid child name [" + name + "]");

		}
	}

	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);

		ViewBean vb = getParentViewBean ();
		// If the page session holds no maxRows value, the menu keeps its current selection, which
		// starts at 25.
		String rows = (String)vb.getPageSessionAttribute("maxRows");
		if (rows != null) {
			setDisplayFieldValue (CHILD_MAX_ROWS_MENU, rows);
		}
	}

	/**
	 *	Create the PageTitle model. 
	 *	<P>
	 *	@return	Instance of CCPageTitle model.
	 */
	private CCPageTitleModel createPageTitleModel() {

		CCPageTitleModel model = new CCPageTitleModel(
			RequestManager.getRequestContext().getServletContext(),
			"/jsp/servicepackages/preferencesPageTitle.xml");

		// The submit and cancel buttons get spoallservicepackages keys as their values.
		model.setValue(CHILD_SUBMIT_BUTTON, "spoallservicepackages.ok");
		model.setValue(CHILD_CANCEL_BUTTON, "spoallservicepackages.cancel");
		return model;
	}

	/**
	 * Get the url of the page to display below the page title in this view.
	 *
	 * @return the url
	 */
	public String getPageletUrl() {
		return "/jsp/servicepackages/SPOAllServicePackagesPreferences.jsp";
	}
}
