/*
 * Renders the repeated rows of the domains table. Every child is registered and created by the
 * shared SearchDomainsListTableModel, which is also set as this view's primary model so that row
 * values come from it. beginChildDisplay decides for each child whether it is shown.
 */
package com.sun.comm.da.view.organization;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;

import java.util.logging.Logger;

/**
 * <code>SearchDomainsListTiledView</code> class represents
 * a view object that presents tabular data to the user.
 */
public class SearchDomainsListTiledView extends RequestHandlingTiledViewBase {


    // Children definition.
    public static final String CHILD_NAME_TEXT = "NameText";
    public static final String CHILD_NAME_HIDDEN = "NameHidden";
    public static final String CHILD_DOMAIN_TEXT = "DomainText";
    public static final String CHILD_DOMAIN_HIDDEN = "DomainHidden";
    public static final String CHILD_STATUS_TEXT = "StatusText";


    /** The model that defines what data is displayed in the view. */
    private SearchDomainsListTableModel model = null;
    private static final String CLASS_NAME = "SearchDomainsListTiledView";
    private static Logger logger;

    static {
        logger = DALogger.getLogger("da.organizations");
    }

    /**
     * The model is stored before registerChildren, which delegates entirely to it, and only then
     * is it made the primary model.
     */
    public SearchDomainsListTiledView(View parent, SearchDomainsListTableModel model, String name) {
        super(parent, name);
        logger.entering(CLASS_NAME, "SearchDomainsListTiledView()");
        this.model = model;

        registerChildren();
        setPrimaryModel(model);
        logger.exiting(CLASS_NAME, "SearchDomainsListTiledView()");
    }


    protected void registerChildren() {
        model.registerChildren(this);
    }


    @SuppressWarnings("unchecked")
    protected View createChild(String name) {
        logger.entering(CLASS_NAME, "createChild(" + name + ")");

        // Only names the model supports are valid, and any other name raises
        // IllegalArgumentException.
        if (model.isChildSupported(name)) {
            logger.exiting(CLASS_NAME, "createChild(" + name + ")");
            return model.createChild(this, name);
        } else {
            throw new IllegalArgumentException
                    ("Invalid child name [" + name + "]");
        }

    }


    /**
     * Returns true only when the model reports at least one row and its NameHidden value is a
     * non-empty string. A null model, zero rows, or a null or empty name suppresses the child, so
     * an empty list renders no row content.
     */
    public boolean beginChildDisplay(ChildDisplayEvent event) {
        super.endDisplay(event);
        int numRows = 0;
        if (model != null) {
            numRows = model.getNumRows();
        }

        if (numRows <= 0) {
            return false;
        }

        String name = (String)model.getValue(CHILD_NAME_HIDDEN);
        if (name != null && name.length() > 0) {
            return true;
        }
        return false;
    }
}
