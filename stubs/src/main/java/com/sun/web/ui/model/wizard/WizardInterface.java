// Stand-in for the UI components (com.sun.web.ui.model.wizard): a wizard run in the wizard
// window: its pages (by id), steps and texts, and the step methods called for Next, Previous,
// Finish and Cancel (false stays on the page).
package com.sun.web.ui.model.wizard;

import com.meltatra.jato.model.Model;

public interface WizardInterface {

    String getName();

    void setName(String name);

    String getTitle();

    String getResourceBundle();

    String getFirstPageId();

    String getNextPageId(String pageId);

    boolean hasPreviousPageId(String pageId);

    boolean isFinishPageId(String pageId);

    Class getPageClass(String pageId);

    String getPageName(String pageId);

    Model getPageModel(String pageId);

    String getStepTitle(String pageId);

    String getStepText(String pageId);

    String getStepInstruction(String pageId);

    String[] getStepHelp(String pageId);

    String[] getFuturePages(String pageId);

    String[] getFutureSteps(String pageId);

    String getPlaceholderText(String pageId);

    String getCancelPrompt(String pageId);

    String getResultsPageId(String pageId);

    boolean isSubstep(String pageId);

    boolean canBeStepLink(String pageId);

    boolean warnOnRevisitStep();

    String getRevisitStepPrompt();

    boolean isRerunnable();

    boolean warnOnRerunWizard();

    String getRerunWizardPrompt();

    boolean nextStep(WizardEvent event);

    boolean previousStep(WizardEvent event);

    boolean gotoStep(WizardEvent event);

    boolean finishStep(WizardEvent event);

    boolean cancelStep(WizardEvent event);

    void closeStep(WizardEvent event);

    boolean helpTab(WizardEvent event);

    boolean stepTab(WizardEvent event);

    boolean done(String wizardName);
}
