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
 * This is custom propertysheetmodel which checks the permission of
 * a UI view element to determine whether a user has <code>visible</code>
 * or <code>editable</code> permission on that element.
 *
 * <p>The methods <code>isVisible()</code> and <code>createChild()</code> are overriden
 * for <code>visible</code> and <code>editable</code> check respectively.
 */
public class SecuredPropertySheetModel extends CCPropertySheetModel {

    /**
     * Name of the parent container
     */
    private String parentName;

    /**
     * Logger
     */
    private static Logger logger = DALogger.getLogger("da.security");


    public SecuredPropertySheetModel() {
        super();
    }


    public SecuredPropertySheetModel(String value) {
        super(value);
    }

    public SecuredPropertySheetModel(ServletContext ctx, String file) {
        super(ctx, file);
    }

    public SecuredPropertySheetModel(InputStream ins) {
        super(ins);
    }


    /**
     * The parent name must be stored before super.registerChildren runs, because isVisible builds
     * its permission key from it; until this runs, the key begins with "null.".
     */
    public void registerChildren(ContainerViewBase parent) {
        parentName = parent.getName();
        super.registerChildren(parent);
    }



    /**
     * This method overrides the superclass's <code>isVisible()</code>
     * to incorporate additional VISIBLE check.
     * <p>This method determines whether an element is visible to the
     * current user.
     */
    public boolean isVisible( String name ) {

        // Permissions can only narrow visibility: a child the superclass already hides is never
        // made visible, and no permission is looked up for it.
        boolean visible = super.isVisible(name);

        // Permission keys take the form "parent.child", e.g. parent "UserSheet" and child "email"
        // give "UserSheet.email".
        String element = parentName + "." + name;
        logger.finest("Checking visibility for child [" + element + "]");

        if (visible) {
            DAPrincipal principal = DAPrincipal.getPrincipal();
            DAPermission permission = principal.getPermission(element);
            if (!(permission.implies(DAPermission.PERMISSION_VISIBLE))) {
                visible = false;
                logger.finest("Child [" + element + "] is invisible");
            }
        }
        return visible;
    }

    
    /**
     * This method overrides the <code>createChild()</code> to
     * incorporate the additional editable check.
     * <p>This method determines whether an element is editable to
     * the current user.
     * if not editable, the particular view element has to be disabled.
     */

    public View createChild( View parent, String name ) {
        View child = super.createChild( parent, name );
        // The key here comes from the parent passed in, not the stored parentName, so it matches
        // isVisible only when both name the same container.
        String element = parent.getName() + "." + name;
	logger.finest( "Child [" + element + "], class [" +
		       child.getClass().getName() + "]" );
        
        DAPrincipal principal = DAPrincipal.getPrincipal();
        DAPermission permission = principal.getPermission(element);

        // Only visible but non-editable children are disabled; invisible ones are left to
        // isVisible.
        if ((permission.implies(DAPermission.PERMISSION_VISIBLE)) &&
             !(permission.implies(DAPermission.PERMISSION_EDITABLE))) {
            // Child types not listed below are returned unchanged, even when they are not
            // editable.
            if (child instanceof CCTextField) {
                ((CCTextField) child).setDisabled(true);
            } else if (child instanceof CCTextArea) {
                ((CCTextArea) child).setDisabled(true);
            } else if (child instanceof CCSelect) {
                ((CCSelect) child).setDisabled(true);
            } else if (child instanceof CCOption) {
                ((CCOption) child).setDisabled(true);
            } else if (child instanceof CCCheckBox) {
                ((CCCheckBox) child).setDisabled(true);
            } else if (child instanceof CCButton) {
                ((CCButton) child).setDisabled(true);
            }
            logger.finest( "Child [" + element + "] is non-editable" );
        }
        return child;
    }
}
