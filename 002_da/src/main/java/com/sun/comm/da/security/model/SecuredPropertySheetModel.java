package com.sun.comm.da.security.model;

import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.DAPermission;
import com.sun.comm.da.security.DAPrincipal;
import com.sun.web.ui.model.CCPropertySheetModel;
import com.sun.web.ui.view.html.CCButton;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.html.CCOption;
import com.sun.web.ui.view.html.CCSelect;
import com.sun.web.ui.view.html.CCTextArea;
import com.sun.web.ui.view.html.CCTextField;

import java.io.InputStream;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 *
 * This class is used for creating a property sheet for models which can 
 * appear in secure/ non-secure versions. For secure version, it ensures
 * that no information which is not allowed will be retrieved and no
 * operations not allowed are performed.
 */
public class SecuredPropertySheetModel extends CCPropertySheetModel {
    
    /**
     * Set by registerChildren; until then visibility and editability checks build names starting
     * with "null.".
     */
    private String parentName;
/**
 * Logger instance.
 */
    private static Logger logger = DALogger.getLogger(
                "da.security");

    public SecuredPropertySheetModel() {
        super();
    }
    
    public SecuredPropertySheetModel(String externalModelLocation) {
        super(externalModelLocation);
    }
    
    public SecuredPropertySheetModel(ServletContext rootContext, String path) {
        super(rootContext, path);
    }
    
    public SecuredPropertySheetModel(InputStream externalModel) {
        super(externalModel);
    }
    
    /**
     * Remembers the name of the parent view and registers its children.
     */
    public void registerChildren(ContainerViewBase parent) {
        // Must run before isVisible or isEditable, which qualify property names with this parent
        // name.
        parentName = parent.getName();
	super.registerChildren(parent);
    }

    /**
     * Returns true if the current (or specified row based) property is
     * visible , else false.
     *
     * @param propertyName -- the name of the property being evaluated.
     *
     * @return boolean indication of visibility of the property.
     */
    public boolean isVisible(String propertyName) {
        // The base model's answer is kept unless it is already true and the permission lacks
        // visible; security can only hide, never reveal.
        boolean retVal = super.isVisible(propertyName);
        String childName = parentName + "." + propertyName;
        logger.finest("Checking visibility for child [" + childName + "]");
        if (retVal) {
            // Assumes a logged-in principal whose getPermission never returns null; either being
            // null throws NullPointerException here.
            DAPrincipal u = DAPrincipal.getPrincipal();
            DAPermission p = u.getPermission(childName);
            if (!p.implies(DAPermission.PERMISSION_VISIBLE)) {
                // Not visible for this user. Make it invisible.
                retVal = false;
                logger.finest("Child [" + childName + "] is invisible");
            }
        }
        return retVal;
    }

    /**
     * Returns true if the current (or specified row based) property is
     * editable, else false.
     *
     * @param propertyName -- the name of the property being evaluated.
     *
     * @return boolean indication of editability of the property.
     */
    public boolean isEditable(String propertyName) {
        // Editable requires both visibility and the editable permission; anything not visible is
        // always reported as non-editable.
        boolean retVal = true;
        String childName = parentName + "." + propertyName;
        logger.finest("Checking editability for child [" 
                + childName + "]");
        // This call repeats the visibility permission lookup before the editable lookup below.
        if (isVisible(propertyName)) {
            DAPrincipal u = DAPrincipal.getPrincipal();
            DAPermission p = u.getPermission(childName);
            if (!p.implies(DAPermission.PERMISSION_EDITABLE)) {
                // Not editable for this user. Make it non-editable.
                retVal = false;
                logger.finest("Child [" + childName 
                        + "] is not editable");
            }
        }else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Creates the specified child view.
     *
     * @param parent the parent view.
     * @param name the name of the view to create.
     *
     * @return the newly created view.
     */
    public View createChild(View parent, String name) {
        View view = super.createChild(parent, name);
        
        // Apply modification to view.
        String childName = parent.getName() + "." + name;
        logger.finest("Child [" + childName + "], " 
                + "class [" + view.getClass().getName() + "]");
        
        DAPrincipal u = DAPrincipal.getPrincipal();
        DAPermission p = u.getPermission(childName);
        // Only disabling happens here; invisible children are still created, and hiding them is
        // left to isVisible and the secured views.
        if (p.implies(DAPermission.PERMISSION_VISIBLE)) {
            if (!p.implies(DAPermission.PERMISSION_EDITABLE)) {
                // Only these field types are disabled; any other view type that is visible but not
                // editable is left unchanged apart from the log line.
                if (view instanceof CCTextField) {
                    CCTextField tf = (CCTextField)view;
                    tf.setDisabled(true);
                }else if (view instanceof CCTextArea) {
                    CCTextArea ta = (CCTextArea) view;
                    ta.setDisabled(true);
                }else if (view instanceof CCSelect) {
                    CCSelect s = (CCSelect) view;
                    s.setDisabled(true);
                }else if (view instanceof CCOption) {
                    CCOption o = (CCOption) view;
                    o.setDisabled(true);
                }else if (view instanceof CCCheckBox) {
                    CCCheckBox cb = (CCCheckBox) view;
                    cb.setDisabled(true);
                }else if (view instanceof CCButton) {
                    CCButton b = (CCButton) view;
                    b.setDisabled(true);
                }
                
                logger.finest("Child [" + childName 
                        + "] is non-editable");
            }
        } 
        
        return view;
    }
    
}
