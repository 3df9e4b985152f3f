// Stand-in for the UI components (com.sun.web.ui.view.html): the form of a page (the page is written as one
// form already, so it adds no markup).
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;

public class CCForm extends DisplayFieldImpl {

    public CCForm(View parent, String name) {
        super(parent, name, null);
    }

    protected void writeHtml(StringBuilder out) {
    }
}
