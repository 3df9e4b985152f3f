/*
 * Renders one tile per row of a SearchUsersListTableModel. The model both registers and creates
 * every child view, and it is also set as this view's primary model. Each child is shown only when
 * the current row has rows and a user DN.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;

import java.util.logging.Logger;

/**
 * Tiled view rendering the rows of the SearchUsersListTableModel.
 */
public class SearchUsersListTiledView
        extends RequestHandlingTiledViewBase {
    public static final String CHILD_NAME_TEXT = "NameText";

    /**
     * NameHidden and EmailHidden match the literal child names that the table model writes into
     * each row.
     */
    public static final String CHILD_NAME_HIDDEN = "NameHidden";

    public static final String CHILD_USERDN_HIDDEN = "UserDN";

    public static final String CHILD_EMAIL_HIDDEN = "EmailHidden";

    public static final String CHILD_EMAIL_TEXT = "EmailText";

    public static final String CHILD_MAIL_STATUS_TEXT = "MailStatusText";

    public static final String CHILD_SP_TEXT = "SPText";

    private SearchUsersListTableModel model = null;

    private static final String CLASS_NAME = "SearchUsersListTiledView";

    private static Logger logger = DALogger.getLogger(
            "da.organizations");

    public SearchUsersListTiledView(View parent,
                                     SearchUsersListTableModel model,
                                     String name) {
        super(parent, name);

        logger.entering(CLASS_NAME, "SearchUsersListTiledView()");

        // The model must be assigned before registerChildren runs, because registerChildren
        // dereferences this field so the model can register its child names here.
        this.model = model;
        registerChildren();
        setPrimaryModel(model);
        logger.exiting(CLASS_NAME, "SearchUsersListTiledView()");
    }

    protected void registerChildren() {
        model.registerChildren(this);
    }

    /**
     * Defers to model to create children
     */
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");
        // Only names the model reports as supported are built, and the model builds them; any
        // other name raises IllegalArgumentException.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
    }

    /**
     * Returns false when there is no model or it has zero rows, so an empty search result renders
     * no children. Otherwise the DN check runs against the model's current row.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) {
        super.endDisplay(event);
        int numRows = 0;
        if (null != model) {
            numRows = model.getNumRows();
        }

        if (numRows <= 0) {
            return false;
        }
        // display the child only for rows that have a user DN
        String userDN = (String) model.getValue(SearchUsersListTableModel.CHILD_USERDN_HIDDEN);

        // A null DN and a zero-length DN both suppress the child.
        if ((userDN != null) && (userDN.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }

}
