package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.view.View;

/** *************************************************************
 The preferences view for Assign Service Packages to
 Users page: the groups page's preferences view (same fields, buttons and
 page title) with the users page's pagelet.
 */
public class AssignSrvPkgsToUsersPreferencesView
        extends AssignSrvPkgsToGroupsPreferencesView {

    /**
     * Adds no setup of its own. All children and models come from the groups preferences view.
     */
    public AssignSrvPkgsToUsersPreferencesView(View parent, String name) {
        super(parent, name);
    }

    /**
     * Path of the JSP fragment that this preferences view renders.
     */
    public String getPageletUrl() {
        return "/jsp/servicepackages/AssignSrvPkgsToUsersPreferences.jsp";
    }
}
