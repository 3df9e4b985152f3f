/*
 * Wraps CCCheckBox for the secured views: each constructor forwards its arguments in the same
 * order to the matching base constructor, and no behavior is overridden. As a CCCheckBox it is
 * still disabled by SecuredPropertySheetModel.createChild when the principal may see that child
 * but not edit it.
 */
package com.sun.comm.da.security.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCCheckBox;

/**
 * This class provides checkbox that can appear in secure/non-secure versions.
 * Currently, there is no difference from the base implementation.
 */
public class SecuredCheckbox extends CCCheckBox{
    
    public SecuredCheckbox(ContainerView parentView, String name, Object value, 
            Object label, boolean defaultSelected) {
        super(parentView, name, value, label, defaultSelected);

    }

    public SecuredCheckbox(View parentView, Model model, String name, Object value, Object label, 
            boolean defaultSelected) {
        super(parentView, model, name, value, label, defaultSelected);
    }

    /**
     * This overload alone passes defaultBooleanFieldName and a DisplayFieldDescriptor on to the
     * base class.
     */
    public SecuredCheckbox(View parentView, Model model, String name, String defaultBooleanFieldName, 
            Object value, Object label, boolean defaultSelected, 
            DisplayFieldDescriptor descriptor) {
        super(parentView, model, name, defaultBooleanFieldName, value, label, defaultSelected, descriptor);

    }
}
