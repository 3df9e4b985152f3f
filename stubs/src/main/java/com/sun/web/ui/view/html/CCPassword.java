// Stand-in for the UI components (com.sun.web.ui.view.html): a password input (its value is never written
// back to the page).
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.View;

public class CCPassword extends CCTextField {

    public CCPassword(View parent, String name, Object value) {
        super(parent, name, value);
    }

    String inputType() {
        return "password";
    }
}
