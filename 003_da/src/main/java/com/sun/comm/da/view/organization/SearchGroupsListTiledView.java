/*
 * Repeats its children once per row of the shared SearchGroupsListTableModel, which is set as the
 * primary model so each tile reads the current row. Every child is created by that model.
 * beginChildDisplay lets a child display only when the model has rows and the current row carries
 * a non-empty group DN.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;

import java.util.logging.Logger;

public class SearchGroupsListTiledView extends RequestHandlingTiledViewBase {
	
    //
    // Child Names
    // Note: Values must match child declarations in the View JSP file
    //
    public static final String CHILD_NAME_TEXT
                                        = "NameText";
    public static final String CHILD_NAME_HIDDEN
                                        = "NameHidden";
    public static final String CHILD_GROUPDN_HIDDEN
                                        = "GroupDN";
    public static final String CHILD_EMAIL_TEXT
                                        = "EmailText";
    public static final String CHILD_MAIL_STATUS_TEXT
                                        = "MailStatusText";
    public static final String CHILD_SP_TEXT
                                        = "SPText";

    private SearchGroupsListTableModel model = null;

    private static final String CLASS_NAME = "SearchGroupsListTiledView";

    private static Logger logger = DALogger.getLogger("da.organizations");

    public SearchGroupsListTiledView(View parent,
				       SearchGroupsListTableModel model,
				       String name) {
        super(parent, name);
	logger.entering(CLASS_NAME, "SearchGroupsListTiledView()");
	this.model = model;
	registerChildren();
	setPrimaryModel(model);
	logger.exiting(CLASS_NAME, "SearchGroupsListTiledView()");
    }

    //-------------------------------------------------------------
    protected void registerChildren() {
	model.registerChildren(this);
    }

    //-------------------------------------------------------------
    protected View createChild(String name) {
	logger.entering(CLASS_NAME,
			"createChild(" + name + ")");
	// Only names the model supports are accepted; any other name throws IllegalArgumentException.
	if (model.isChildSupported(name)) {
	    logger.exiting(CLASS_NAME,
			   "createChild(" + name + ")");
	    return model.createChild(this, name);
	}
	else {
	    throw new IllegalArgumentException("Invalid child name [" + name + "]");
	}
    }

    //-------------------------------------------------------------
    public boolean beginChildDisplay(ChildDisplayEvent event) {
        super.endDisplay(event);

	int numRows = 0;
	if (model != null) {
	    numRows = model.getNumRows();
	}

	// With no rows, or with a row whose GroupDN is null or empty, the child is hidden, so an empty
	// search result shows no cells.
	if (numRows > 0) {
	    String groupDN = (String) model.getValue(CHILD_GROUPDN_HIDDEN);

	    if (groupDN != null && groupDN.length() > 0) {
		return true;
	    }
            else {
                return false;
            }
	}
	else {
	    return false;
	}
    }

}
