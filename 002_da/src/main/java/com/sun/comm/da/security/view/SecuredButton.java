/*
 * Supplies a button for the secured views by passing every constructor straight to CCButton, with
 * no overrides or state of its own. Because it is a CCButton,
 * SecuredPropertySheetModel.createChild still disables it when the current principal's permission
 * for that child implies visible but not editable.
 */
package com.sun.comm.da.security.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.CommandFieldDescriptor;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCButton;

/**
 * This class is used for creating button that can appear in secure/ non-secure
 * versions. Currently, there is no difference from the base implementation.
 */
public class SecuredButton extends CCButton {
    
    /**
     * The overloads differ only in whether the parent is a ContainerView or a View with its own
     * Model, and in the optional default value; none of the arguments is checked here.
     */
    public SecuredButton(ContainerView parentView, String name, Object value) {
        super(parentView, name, value);

    }

    public SecuredButton(ContainerView parentView, String name, String defaultValue, Object value) {
        super(parentView, name, defaultValue, value);

    }

    public SecuredButton(View parentView, Model model, String name, Object value) {
        super(parentView, model, name, value);

    }

    public SecuredButton(View parentView, Model model, String name, String defaultValue, Object value) {
        super(parentView, model, name, defaultValue, value);

    }
    
    public SecuredButton(View parentView, Model model, String name, 
            String defaultValue, Object value, CommandFieldDescriptor descriptor) {
        super(parentView, model, name, defaultValue, value, descriptor);

    }
}
