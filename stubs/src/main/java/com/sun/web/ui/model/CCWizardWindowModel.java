// Stand-in for the UI components (com.sun.web.ui.model): the settings of a wizard window
// (wizClassName, wizName, wizWinTitle, wizRefreshCmdChild, ...; other names are passed to the
// wizard as request parameters).
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;

public class CCWizardWindowModel extends DefaultModel {

    public CCWizardWindowModel() {
    }
}
