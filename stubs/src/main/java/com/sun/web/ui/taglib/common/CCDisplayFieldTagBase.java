// Stand-in for the UI components (com.sun.web.ui.taglib.common): base of the JSP tags of display
// fields (pages are rendered without JSP here, so no view is one).
package com.sun.web.ui.taglib.common;

public class CCDisplayFieldTagBase {

    private String disabled;

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }
}
