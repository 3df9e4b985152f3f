// Stand-in for the UI components (com.sun.web.ui.common): a view that names the JSP fragment it
// is laid out with.
package com.sun.web.ui.common;

public interface CCPagelet {

    String getPageletUrl();
}
