package com.sun.comm.da.security.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCTextField;

/**
 * This class is used for creating text field element which can appear
 * in secure/non-secure version. Currently there is no difference from the 
 * base class implementation.
 */
public class SecuredTextField extends CCTextField{
    
    /**
     * Every constructor only delegates to the base text field; disabling for non-editable users is
     * done by ViewAuthorizationUtil and SecuredPropertySheetModel.
     */
    public SecuredTextField(ContainerView parentView, String name, Object value) {
        super(parentView, name, value);

    }

    public SecuredTextField(ContainerView parentView, String name, String defaultValue, Object value) {
        super(parentView, name, defaultValue, value);

    }

    public SecuredTextField(View parentView, Model model, String name, Object value) {
        super(parentView, model, name, value);

    }

    public SecuredTextField(View parentView, Model model, String name, String defaultValue, Object value) {
        super(parentView, model, name, defaultValue, value);

    }

    public SecuredTextField(View parentView, Model model, String name, String defaultValue, Object value, DisplayFieldDescriptor descriptor) {
        super(parentView, model, name, defaultValue, value, descriptor);

    }
}
