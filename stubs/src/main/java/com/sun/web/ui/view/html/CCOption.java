// Stand-in for the UI components (com.sun.web.ui.view.html): a single option field.
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;

public class CCOption extends DisplayFieldImpl {

    public CCOption(View parent, String name, Object value) {
        super(parent, name, value);
    }
}
