// Stand-in for the UI components (com.sun.web.ui.view.wizard): a page shown in the wizard window.
package com.sun.web.ui.view.wizard;

public interface CCWizardPage {

    String getPageletUrl();
}
