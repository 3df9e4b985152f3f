package com.sun.comm.da.view.organization;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCPageTitleModel;

/**
 * This view is used for displaying search user list preferences: the
 * search group list preferences view with the user list's page title and
 * pagelet.
 */
public class SearchUsersListPrefsView extends SearchGroupsListPrefsView {

    public SearchUsersListPrefsView(View parent, String name) {
        super(parent, name);
    }

    /**
     * This replaces the parent's title model, reusing its submit and cancel child names with the
     * user list's XML file and message keys.
     */
    protected CCPageTitleModel createPageTitleModel() {
        CCPageTitleModel model = new CCPageTitleModel(
            RequestManager.getRequestContext().getServletContext(),
            "/jsp/organizations/SearchUsersListPrefsPageTitle.xml");

        // Set the button labels
        model.setValue(CHILD_SUBMIT_BUTTON, "SearchUsersListPrefs.okButton");
        model.setValue(CHILD_CANCEL_BUTTON,
            "SearchUsersListPrefs.cancelButton");
        model.setPageTitleText("SearchUsersListPrefs.title");
        return model;
    }

    /** Returns the URL of the JSP file which generates this view. */
    public String getPageletUrl() {
        return "/jsp/organizations/SearchUsersListPrefs.jsp";
    }
}
