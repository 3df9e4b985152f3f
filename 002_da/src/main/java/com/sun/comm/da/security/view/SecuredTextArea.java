/*
 * Offers a text area for the secured views that forwards each of its five constructors unchanged
 * to CCTextArea and adds nothing else. Being a CCTextArea, it is disabled by
 * SecuredPropertySheetModel.createChild when the principal's permission for that child implies
 * visible but not editable.
 */
package com.sun.comm.da.security.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.View;
import com.sun.web.ui.view.html.CCTextArea;

/**
 * This class provides text area element which can appear in secure/non-secure
 * versions. Currently, there is no difference from the base class 
 * implementation.
 */
public class SecuredTextArea extends CCTextArea {
    
    public SecuredTextArea(ContainerView parentView, String name, Object value) {
        super(parentView, name, value);

    }

    public SecuredTextArea(ContainerView parentView, String name, String defaultValue, Object value) {
        super(parentView, name, defaultValue, value);

    }

    /**
     * These overloads take a View parent and an explicit Model; the last one also passes a
     * DisplayFieldDescriptor through.
     */
    public SecuredTextArea(View parentView, Model model, String name, Object value) {
        super(parentView, model, name, value);

    }

    public SecuredTextArea(View parentView, Model model, String name, String defaultValue, Object value) {
        super(parentView, model, name, defaultValue, value);

    }

    public SecuredTextArea(View parentView, Model model, String name, String defaultValue, Object value, DisplayFieldDescriptor descriptor) {
        super(parentView, model, name, defaultValue, value, descriptor);

    }
}
