/*
 * Renders the third step of the new-organization wizard from the wizard's shared property sheet
 * model, which the constructor takes as both its default model and its child factory. beginDisplay
 * shows only the page3 section and uses the current role to decide which domain property to hide.
 * createChild builds the property sheet and the model's own fields, filling the available-domains
 * menu with shared domains when the role is the provider admin role string.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.logging.Logger;

public class NewOrganizationPage3ViewBean extends SecuredRequestHandlingViewBase
    implements CCWizardPage{
    public static final String PAGE_NAME="NewOrganizationPage3";
    /**
     * Same object as the default model. It must be set before registerChildren runs, because that
     * call and every non-sheet child read it.
     */
    private CCPropertySheetModel propSheetModel=null;
    private boolean showLinks=false;
    private static Logger logger =
	DALogger.getLogger("da.organizations");
    public static final String CHILD_PROPSHEET3="propSheet3";
    public static final String CHILD_AVAILABLE_DOMAINS =
        "AvailableDomainsValue";
    public static final String CHILD_DOMAIN_VALUE="DomainValue";
    public static final String New_Domain="newdomain";
    /**
     * Role of the current user, cached between calls: beginDisplay refreshes it on each display,
     * and createChild fetches it only while it is still null.
     */
    private String userRole=null;
    
    public NewOrganizationPage3ViewBean(View parent, Model model) {
	this(parent,model,PAGE_NAME);
    }
    
    public NewOrganizationPage3ViewBean(View parent, Model model, 
    String name) {
	super(parent, name);
	logger.finer("[PL] NewOrganizationPage3ViewBean constructor called");
	setDefaultModel(model);
	propSheetModel=(CCPropertySheetModel)model;
	registerChildren();
    }
    
    protected void registerChildren() {
        registerChild(CHILD_PROPSHEET3,CCPropertySheet.class);
	propSheetModel.registerChildren(this);
    }
    
    protected View createChild(String name) {
	if (name.equals(CHILD_PROPSHEET3)) {
	    CCPropertySheet child=new CCPropertySheet(this,propSheetModel,name);
	    child.setShowJumpLinks(showLinks);
	    return child;
	}
	else if (propSheetModel!=null && propSheetModel.isChildSupported(name)) {
	    View child=propSheetModel.createChild(this,name);
            // Children can be created before beginDisplay has stored the role, so the role is
            // fetched here on first need.
            if (null == userRole) {
                userRole =
                    ((NewOrganizationWizardPageModel)propSheetModel).
                    getCurrentRole();
            } 
            logger.finest("User Role is ..." + userRole);
            // With no role the child is returned exactly as the model built it, with no option
            // changes.
            if (null == userRole) {
                return child;
            }
            // Only for the provider admin role is the menu replaced, with each shared domain used
            // as both label and value; e.g. shared domains {"a.com","b.com"} give two options
            // whose shown and submitted text match.
            if (userRole.equals("cn=Provider Admin Role") && 
                name.equals(CHILD_AVAILABLE_DOMAINS)) {

                 logger.finest("Shared Domain Menu ....");
                 String sharedDomains[] =
                     ((NewOrganizationWizardPageModel)propSheetModel).
                     getSharedDomains();
                 OptionList domainlist = new OptionList(sharedDomains, 
                 sharedDomains);
                 ((SelectableGroup)child).setOptions(domainlist);
            }
            return child;
	}
	else {
	    throw new IllegalArgumentException("Invalid child name ["+
	    (name != null ? name + "]" : "null]"));
	}
    }
    
    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	super.beginDisplay(event);
        userRole = ((NewOrganizationWizardPageModel)propSheetModel).
        getCurrentRole();
	propSheetModel.setVisible("page1",false);
	propSheetModel.setVisible("page2",false);
	propSheetModel.setVisible("page3",true);
        // A null role and the provider admin role both hide TLADomainProperty and leave
        // DomainProperty shown; any other role hides DomainProperty instead.
        if (null == userRole ) {
            propSheetModel.setVisible("TLADomainProperty",false);
        } else if ( userRole.equals("cn=Provider Admin Role")){
            propSheetModel.setVisible("TLADomainProperty",false);
        } else {
            propSheetModel.setVisible("DomainProperty",false);
        }

	propSheetModel.setVisible("page4",false);
	propSheetModel.setVisible("page5",false);
	propSheetModel.setVisible("page41",false);
	propSheetModel.setVisible("page42",false);
	propSheetModel.setVisible("summary",false);
    }
    
    public String getPageletUrl() {
	return "/jsp/organizations/newOrganizationPage3.jsp";
    }
    
    public String saveStep() {
    	String value=null;
    	/** move to Next step ( Default )*/
    	return null;
    }
    
}
