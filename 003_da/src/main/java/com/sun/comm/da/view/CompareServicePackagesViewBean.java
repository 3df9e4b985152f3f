/*
 * Builds a popup page that compares service packages side by side. On display, every request
 * parameter whose name starts with "arg" supplies a package name. Each package is retrieved
 * through ServicePackageModel, and the union of their COS attribute names becomes the row keys.
 * The localized row labels and one value list per package are stored in the request attribute
 * COMPARE_DATA for the JSP. The page title model is built in the constructor before children are
 * registered, because registration and child creation both delegate to it.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.model.ServicePackageContext;
import com.sun.comm.da.model.ServicePackageModel;
import com.sun.comm.da.view.common.DAPopupViewBeanBase;
import com.sun.comm.jdapi.DAAttribute;
import com.sun.comm.jdapi.DAServicePackage;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.model.CCPageTitleModel;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.pagetitle.CCPageTitle;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class CompareServicePackagesViewBean
extends DAPopupViewBeanBase {
  ////////////////////////////////////////////////////////////////////////////////
  // Constants        
  ////////////////////////////////////////////////////////////////////////////////
  public static final String PAGE_NAME = "CompareServicePackages";
  
  public static final String DEFAULT_DISPLAY_URL = 
      "/jsp/servicepackages/CompareServicePackages.jsp";
  
  
  // Children
  public static final String CHILD_PAGE_BUTTON = "PageButton";
  public static final String CHILD_PAGE_TITLE = "PageTitle";
  public static final String CHILD_TABLE_TITLE = "TableTitle";
  /**
   * Prepended to an attribute name to form its resource key, so "mailquota" looks up
   * "compare.property.mailquota", and the placeholder row "property" looks up
   * "compare.property.property".
   */
  public static final String RESOURCES_PREFIX = "compare.property.";
  /**
   * Joins the values of a multi-valued attribute into one table cell.
   */
  public static final String VALUES_SEPARATOR = ", ";
  
  ////////////////////////////////////////////////////////////////////////////////
  // Class Variables        
  ////////////////////////////////////////////////////////////////////////////////
  // Page title model
  private CCPageTitleModel pageTitleModel = null;
  
   
  private static Logger logger = 
      DALogger.getLogger("da.servicepackages");
  
  /**
   * Class objects shared by all instances, looked up on first use and then reused, so each name is
   * resolved with Class.forName at most once unless two threads race on the first use.
   */
  static Class pageTitleClass;
  static Class staticTextFieldClass;
  static Class servicePackageModelClass;
  
  ////////////////////////////////////////////////////////////////////////////////
  // Constructor        
  ////////////////////////////////////////////////////////////////////////////////
  public CompareServicePackagesViewBean() {
    super(PAGE_NAME);
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    // Each instance of this view bean has its own page title model.
    pageTitleModel = createModel();
    // Must follow createModel, because registerChildren calls pageTitleModel.registerChildren and
    // would fail on a null model.
    registerChildren();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // model methods
  ////////////////////////////////////////////////////////////////////////////////
  private CCPageTitleModel createModel() {
    CCPageTitleModel model = new CCPageTitleModel(
        RequestManager.getRequestContext().getServletContext(),
        "/jsp/servicepackages/comparePageTitle.xml");

    // Stores a resource key as the button label rather than literal text.
    model.setValue(CHILD_PAGE_BUTTON, "compare.closeButton");
    model.setShowPageButtonsBottom(true);
    model.setShowPageButtonsTop(false);
    model.setShowPageBottomSpacer(false);
    
    return model;
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  // View Setup - child creation methods
  ////////////////////////////////////////////////////////////////////////////////
  protected void registerChildren() {
    super.registerChildren();
    
    registerChild(CHILD_PAGE_TITLE, (pageTitleClass==null)? (pageTitleClass = classForName("com.sun.web.ui.view.pagetitle.CCPageTitle")):pageTitleClass);
    registerChild(CHILD_TABLE_TITLE, (staticTextFieldClass==null)? (staticTextFieldClass = classForName("com.sun.web.ui.view.html.CCStaticTextField")):staticTextFieldClass);
    
    pageTitleModel.registerChildren(this);

  }

  /**
   * Checks the page title first, then any child the title model supports, then the table title,
   * and only then the superclass; an unknown name is logged and rejected with
   * IllegalArgumentException.
   */
  protected View createChild(String name) {
    View superChild = null;

    if (name.equals(CHILD_PAGE_TITLE)) {
      CCPageTitle child =
          new CCPageTitle(this, pageTitleModel, name);

      return child;
    } else if (pageTitleModel.isChildSupported(name)) {
      return pageTitleModel.createChild(this, name);
    } else if (name.equals(CHILD_TABLE_TITLE)) {
      CCStaticTextField child = new CCStaticTextField(this, name, null);
      return child;
    }

    if ((superChild = super.createChild(name)) != null) {
      return superChild;
    } else {
      logger.severe("Page: " +
         getName() + ", Invalid child name [" + name + "]");
      throw new IllegalArgumentException("Invalid child name [" + name + "]");
    }
  }

  public void beginDisplay(DisplayEvent event)
  throws ModelControlException {
      
    super.beginDisplay(event);
    
    HttpServletRequest request = RequestManager.getRequest();    
    Enumeration parameterNames = request.getParameterNames();
    
    String name = null;
    ArrayList al = null;      
    ArrayList spNames = new ArrayList();
    // Column order follows the enumeration order of parameter names, which the servlet API does
    // not fix; a repeated package name yields a repeated column, and getParameter keeps only the
    // first value of each parameter.
    while (parameterNames.hasMoreElements()) {
      name = (String)parameterNames.nextElement();
      if (name.startsWith("arg")) {
        spNames.add(request.getParameter(name));
      }
    }     
    
    al = getCompareData(spNames);
    
    if (al == null) {
      logger.fine("Compare: data request object is null....");
    } else {
      logger.fine("Compare: data request object is NOT null....");
    }
    
    // The stored list holds the label list at index 0, followed by one value list per package in
    // the order of spNames.
    request.setAttribute("COMPARE_DATA", al);
    logger.fine("Request: " + request.toString());

    super.beginDisplay(event);
    
  }
  
  /**
   * Example: package A has attributes x and y, and B has y and z. The names become [property, x,
   * y, z], and the data becomes [[labels], [A, valx, valy, "-"], [B, "-", valy, valz]], so every
   * row index matches across lists.
   */
  private ArrayList getCompareData(ArrayList spNames) {

    ArrayList attrNamesList = null;
    ArrayList attrDisplayNamesList = null;
    ArrayList data = new ArrayList();
    
    attrNamesList = buildAttributeNamesList(spNames);
    logger.fine("Compare: attribute names list length: " + attrNamesList.size());
    
    attrDisplayNamesList = buildAttributeDisplayNames(attrNamesList);
    logger.fine("Compare: attribute display names list length: " + attrDisplayNamesList.size());
    
    // Add the attribute names list
    data.add(attrDisplayNamesList);
    
    // Retrieve the service packages and their cos attributes
    for (int i = 0; i < spNames.size(); i++) {
      data.add(getServicePackageValues((String)spNames.get(i), attrNamesList));
    }
    
    return data;
  }
  
  private ArrayList buildAttributeDisplayNames(ArrayList attrNamesList) {

    // Uses the "resources" bundle resolved for the current request's locale.
    CCI18N bundle = new CCI18N(RequestManager.getRequest(), "resources");
    
    ArrayList attrDisplayNames = new ArrayList();
    for (int i = 0; i < attrNamesList.size(); i++) {
      attrDisplayNames.add(
        bundle.getMessage(RESOURCES_PREFIX + (String)attrNamesList.get(i)));        
    }    
    return attrDisplayNames;        
  }
  
  /**
   * Returns the package name at index 0, followed by one string per attribute name from index 1
   * on. If retrieval throws ModelControlException, the error is logged and the list is returned
   * holding whatever was added so far.
   */
  private ArrayList getServicePackageValues(String spName, ArrayList attrNames) {

    Class spModelClass = (servicePackageModelClass==null)? (servicePackageModelClass = classForName("com.sun.comm.da.model.ServicePackageModel")):servicePackageModelClass;
    ServicePackageModel spModel = null;    
    DAServicePackage sp = null;
    DAAttribute aAttribute = null;
    // A fresh context per call so the operation and package name set here cannot leak into other
    // retrievals.
    ServicePackageContext spCtx = new ServicePackageContext();
    
    ArrayList spValues = new ArrayList();
    String[] values = null;
    StringBuffer allValues = null;

    // Retrieve the service package and its cos attributes
    spCtx.setOperationName("retrieve_service_package");
    spCtx.setServicePackageName(spName);
    spModel = (ServicePackageModel)RequestManager.getRequestContext().
        getModelManager().getModel(spModelClass);    

    try {        
        sp = (DAServicePackage)spModel.retrieve(spCtx);

        logger.fine("Compare: service package name: " + sp.getName());
        spValues.add(sp.getName());
        
        // Loop through the attrNames, extract the attribute's value(s) and add to list
        for (int i = 1; i < attrNames.size(); i++) {
         values = null;
         aAttribute = sp.getAttribute((String)attrNames.get(i));
         // A package lacking the attribute leaves values null, which produces "-" below.
         if (aAttribute != null)
           values = aAttribute.getValues();
         
         // Build the comma delimited values string
         if (values != null) {         
           // Example: values ["a", "b", "c"] become "a, b, c", and a single value is copied as is.
           allValues = new StringBuffer();         
           allValues.append(values[0]);                             
           if (values.length > 1) {
             for (int k = 1; k < values.length; k++) {
               allValues.append(VALUES_SEPARATOR);
               allValues.append(values[k]);
             }
           }
           spValues.add(allValues.toString());
         } else {
           spValues.add("-");
         }         
        }
        
        logger.fine(
            "Compare: service package values list length: " + spValues.size());

      } catch (ModelControlException e) {
        logger.log(Level.SEVERE, "Error retrieving service package...", e);
      }
      
      return spValues;
        
  }
  
  /**
   * Looks up the prefixed key in the given bundle; when the key is missing, it logs the error and
   * falls back to the bare attribute name.
   */
  private String getLabel(ResourceBundle rb, String attrName){
    String label = null;
    String key = RESOURCES_PREFIX + attrName;
    try {
      label = rb.getString(key);
    } catch (MissingResourceException e) {
      logger.log(Level.SEVERE,
          "Error - missing resource for key: " + key, e);
      return attrName;
    }
    return label;
  }
  
  /**
   * Collects attribute names in first-seen order across the packages, after a leading "property"
   * placeholder. If a retrieval throws ModelControlException, the names gathered so far are
   * returned. Each package is retrieved here and again in getServicePackageValues.
   */
  private ArrayList buildAttributeNamesList(ArrayList spNames) {

      Class spModelClass = (servicePackageModelClass==null)? (servicePackageModelClass = classForName("com.sun.comm.da.model.ServicePackageModel")):servicePackageModelClass;
      ServicePackageModel spModel = null;    
      DAServicePackage sp = null;
      Vector spAttrNames = null;
      ServicePackageContext spCtx = new ServicePackageContext();
      ArrayList attrNamesList = new ArrayList();
      boolean contains = false;
      String name = null;
      try {
        // The first column is always the properties column
        attrNamesList.add("property");

        // Retrieve the service packages and their cos attributes
        spCtx.setOperationName("retrieve_service_package");
        // One context and one model instance are reused for all packages; only the package name
        // changes per iteration.
        spModel = (ServicePackageModel)RequestManager.getRequestContext().
            getModelManager().getModel(spModelClass);
        // Loop through the service packages and obtain their lists of cos attribute names
        for (int i = 0; i < spNames.size(); i++) {

          spCtx.setServicePackageName((String)spNames.get(i));

          sp = (DAServicePackage)spModel.retrieve(spCtx);

          spAttrNames = sp.getCOSAttributes();

          // If the attribute name is in the list already don't add it again
          for (int k = 0; k < spAttrNames.size(); k++) {
            contains = false;
            name = ((DAAttribute)spAttrNames.get(k)).getName();
            // Linear scan of the names gathered so far, so a name shared by several packages
            // appears once; a COS attribute literally named "property" is also skipped here.
            for(int m = 0; m < attrNamesList.size(); m++) {
              if (((String)attrNamesList.get(m)).equals(name)) contains = true;
            }
            if (contains == false) {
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
 * Loads a class by name, rethrowing a missing class as a
 * NoClassDefFoundError.
 */
static Class classForName(String className) {
  try {
    return Class.forName(className);
  } catch (ClassNotFoundException ex) {
    throw new NoClassDefFoundError(ex.getMessage());
  }
}

}
