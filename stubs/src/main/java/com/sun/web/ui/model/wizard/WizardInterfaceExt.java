// Stand-in for the UI components (com.sun.web.ui.model.wizard): a wizard with the extended
// step information (results page, sub-steps, step links).
package com.sun.web.ui.model.wizard;

public interface WizardInterfaceExt extends WizardInterface {
}
