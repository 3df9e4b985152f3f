// Stand-in for the UI components (com.sun.web.ui.view.html): a list of options of which several can be
// chosen (the value is then an array).
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.View;

public class CCSelectableList extends CCSelect {

    public CCSelectableList(View parent, String name, Object value) {
        super(parent, name, value);
    }

    boolean isMultiple() {
        return true;
    }
}
