/*
 * Supplies a radio button for the secured views by subclassing CCRadioButton and forwarding each
 * of its nine constructors unchanged, with no overrides or fields. Any hiding or disabling is left
 * to the secured containers, which call ViewAuthorizationUtil.processAuthorization before a child
 * is displayed.
 */
package com.sun.comm.da.security.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.sun.web.ui.view.html.CCRadioButton;

/**
 * This class is used for creating radio button elements which can appear 
 * in secure/non-secure versions. Currently, there is no difference 
 *  from the base class implementation.
 */
    
public class SecuredRadioButton extends CCRadioButton {
    
    public SecuredRadioButton(ContainerView parentView, String name, Object value) {
        super(parentView, name, value);

    }

    /**
     * The OptionList variants hand the list of choices to the base class; the others build the
     * button without one.
     */
    public SecuredRadioButton(ContainerView parentView, String name, Object value, OptionList optionList) {
        super(parentView, name, value, optionList);

    }

    public SecuredRadioButton(ContainerView parentView, String name, String defaultValue, Object value) {
        super(parentView, name, defaultValue, value);

    }

    public SecuredRadioButton(ContainerView parentView, String name, String defaultValue, Object value, OptionList optionList) {
        super(parentView, name, defaultValue, value, optionList);

    }

    /**
     * These overloads take a View parent plus an explicit Model rather than a ContainerView; the
     * remaining arguments are passed through in the same order.
     */
    public SecuredRadioButton(View parentView, Model model, String name, Object value) {
        super(parentView, model, name, value);

    }

    public SecuredRadioButton(View parentView, Model model, String name, Object value, OptionList optionList) {
        super(parentView, model, name, value, optionList);

    }

    public SecuredRadioButton(View parentView, Model model, String name, String defaultValue, Object value) {
        super(parentView, model, name, defaultValue, value);

    }

    /**
     * Only these two accept a DisplayFieldDescriptor, and the last is the only one that takes both
     * an option list and a descriptor.
     */
    public SecuredRadioButton(View parentView, Model model, String name, String defaultValue, Object value, DisplayFieldDescriptor descriptor) {
        super(parentView, model, name, defaultValue, value, descriptor);

    }

    public SecuredRadioButton(View parentView, Model model, String name, String defaultValue, Object value, OptionList optionList, DisplayFieldDescriptor descriptor) {
        super(parentView, model, name, defaultValue, value, optionList, descriptor);

    }
}
