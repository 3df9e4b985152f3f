/*
 * Builds one step of a new-organization wizard: a property sheet backed by the model passed in,
 * whose two domain drop-downs are filled from delimited text values held in that same model. The
 * constructor stores the model and registers the sheet plus every child the model declares. The
 * framework then calls createChild for each name on demand. beginDisplay sets section visibility
 * so that "page42" is the only listed section shown.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.propertysheet.CCPropertySheet;
import com.sun.web.ui.view.wizard.CCWizardPage;

import java.util.Vector;
import java.util.logging.Logger;

public class NewOrgCalendarPageViewBean extends SecuredRequestHandlingViewBase implements CCWizardPage {
		    
    public static final String PAGE_NAME = "NewOrgCalendarPage"; 
    public static final String CHILD_PROPSHEET6 = "propSheet6"; 
    public static final String CHILD_DOMAIN_NAMES = "DomainNamesValue"; 
    public static final String CHILD_DOMAIN_ACCESS = "DomainAccessValue"; 
    /**
     * The same object as the default model, cast once in the constructor so children can be
     * created and filled from it.
     */
    private CCPropertySheetModel propSheetModel = null;
    /**
     * Stays false, so the property sheet is built without jump links.
     */
    private boolean showLinks = false;
   
       
    // Logger
    private static Logger logger = DALogger.getLogger("da.organizations");
    
    /**
     * Constructor function
     */
    public NewOrgCalendarPageViewBean(View parent, Model model) {
	
      this(parent, model, PAGE_NAME);
      
    }
    
    /**
     * Creates the calendar page view with the given name.
     */
    public NewOrgCalendarPageViewBean(View parent, Model model, String name) {
	 
	super(parent, name);
    	     
	logger.finer("[PL] NewOrgCalendarPageViewBean constructor called");

	setDefaultModel(model);
	// The cast throws ClassCastException unless the model is a CCPropertySheetModel; it must
	// happen before registerChildren, which dereferences this field.
	propSheetModel = (CCPropertySheetModel) model;
        registerChildren();
    }
    
     
    protected void registerChildren() {

	logger.finest("Entering registerChildren() ...");
    
	// Propertysheet
        registerChild(CHILD_PROPSHEET6, 
     	   (cachedCCPropertySheetClass == null)?
     		   (cachedCCPropertySheetClass = loadClass("com.sun.web.ui.view.propertysheet.CCPropertySheet")):
     			   cachedCCPropertySheetClass);
  
        // Lets the model register its own child names on this view; createChild later delegates
        // those names back to the model.
        propSheetModel.registerChildren(this);
    }
    
    protected View createChild(String name) {

    	logger.finest("Enterning createChild() for" + name);
    	
    	// The sheet name is checked first; any other name is handled only if the model supports
    	// it, otherwise the exception below is thrown.
    	if (name.equals(CHILD_PROPSHEET6)) {                
		CCPropertySheet child = new CCPropertySheet(this, propSheetModel, name);                
		child.setShowJumpLinks(showLinks);
		return child;
        }
    	
	else if (propSheetModel != null && propSheetModel.isChildSupported(name)) {
	    View child = propSheetModel.createChild(this, name);   
	    String sp = null;
	    String[] labelAndVals = null;
	    
	    if (name.equals(CHILD_DOMAIN_NAMES)) {
		sp = (String) propSheetModel.getValue("DomainNamesTextValue");    	
		if ((sp != null) && (sp.length() > 0)) {
		    // Each piece between separator tokens becomes one option, e.g.
		    // "a.com!!SEPARATOR!!b.com" gives the options "a.com" and "b.com".
		    labelAndVals = sp.split("!!SEPARATOR!!");
		    DAGUIUtils.fillDropDown((SelectableGroup) child, labelAndVals);
		}
		((SelectableGroup) child).setLabelForNoneSelected("neworganization.wizard.DomainNames.noneselected");
	    }
	    else if (name.equals(CHILD_DOMAIN_ACCESS)) {
		sp = (String) propSheetModel.getValue("DomainAccessTextValue");    	
		if ((sp != null) && (sp.length() > 0)) { 
		    // Row 0 of the result holds labels and row 1 holds values, matched by position.
		    String [][] lblVals = extractDomainACL(sp);
		    DAGUIUtils.fillDropDown((SelectableGroup) child, lblVals[0], lblVals[1]);
		}
		((SelectableGroup) child).setLabelForNoneSelected("neworganization.wizard.DomainAccess.noneselected");
	    }
	    return child;
	}               
                    
	throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
    

    /**
     * Collects the domain following each '@' (up to the next '^') as a label,
     * each paired with the same default ACL value.
     */
    private String [][] extractDomainACL(String totalAcc) {  
    	if ((totalAcc == null) || (totalAcc.indexOf("@") == -1))
    	    return null;
    	
    	int start = 0;
    	Vector lbls = new Vector();
    	Vector vals = new Vector();
    	String [][] ret = new String[2][];

    	String aclStr = "^a^lsf^g";
    	int i = 0;
                    	    	
    	while (start < totalAcc.length()) {
    	    // indexOf returns -1 once no '@' remains, so start becomes 0 and the check below ends
    	    // the loop.
    	    start = totalAcc.indexOf("@", start) + 1; // skip '@'
    	    if (start == 0)
    		break;
    	    int end = totalAcc.indexOf("^", start);
	    String domStr =  totalAcc.substring(start, end);
	    lbls.add (domStr);
	    vals.add (aclStr);
	    i++;
    	}	
    	// Both vectors get one entry per domain, so the two result arrays always have equal
    	// length.
    	ret[0] = new String[lbls.size()];
    	ret[1] = new String[vals.size()];

    	ret[0] = (String[]) lbls.toArray(ret[0]);
    	ret[1] = (String[])vals.toArray(ret[1]);
    	
    	return ret;
    }
    
   
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
	
	logger.finer("[PL] NewOrgCalendarPageViewBean beginDisplay()");

         // Base display runs first; the visibility settings below are applied afterwards.
         super.beginDisplay(event);
	
	 propSheetModel.setVisible("page1", false);
	 propSheetModel.setVisible("page2", false);
	 propSheetModel.setVisible("page3", false);
	 propSheetModel.setVisible("page4", false);
	 propSheetModel.setVisible("page5", false);	
	 propSheetModel.setVisible("page41", false);
	 propSheetModel.setVisible("page42", true);	
	 propSheetModel.setVisible("summary", false);	
	
	
	 // Read only to be logged; it does not affect the display.
	 String domain = (String)propSheetModel.getValue("DomainValue");		 
	 logger.finer("[PL] domain radiobutton: " + domain);
            
    }  	
    
    /**
     * Returns the page url
     */	
    public String getPageletUrl() {

       return "/jsp/organizations/newOrgCalendarPage.jsp";
    }
    
    static Class cachedCCPropertySheetClass;

    /**
     * Turns a missing class into NoClassDefFoundError so the static lookup needs no checked
     * exception.
     */
    static Class loadClass(String className)
    {
        try { return Class.forName(className); } 
    	catch(ClassNotFoundException e){ 
    	    throw new NoClassDefFoundError(e.getMessage()); 
    	}
    }
}
