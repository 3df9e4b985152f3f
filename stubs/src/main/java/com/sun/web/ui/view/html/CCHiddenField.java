// Stand-in for the UI components (com.sun.web.ui.view.html): a hidden form field.
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.HiddenField;

public class CCHiddenField extends HiddenField {

    public CCHiddenField(View parent, String name, Object value) {
        super(parent, name, value);
    }
}
