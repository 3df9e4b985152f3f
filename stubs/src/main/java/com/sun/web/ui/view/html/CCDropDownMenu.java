// Stand-in for the UI components (com.sun.web.ui.view.html): a drop-down menu of options.
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.View;

public class CCDropDownMenu extends CCSelect {

    public CCDropDownMenu(View parent, String name, Object value) {
        super(parent, name, value);
    }

    /** The posted choice is already in the field; nothing more to restore. */
    public void restoreStateData() {
    }
}
