/*
 * Wraps a CCActionTable around the OrganizationTableModel it is given, inside a secured
 * request-handling view. The model registers its own children here, and createChild passes any
 * name the model supports on to the model.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.view.table.CCActionTable;

public class OrganizationTableView extends SecuredRequestHandlingViewBase
{
    public static final String CHILD_ACTION_TABLE = "OrganizationTable";

    private OrganizationTableModel model=null;

    public OrganizationTableView(View parent,
				 OrganizationTableModel model,
				 String name) {

        super(parent, name);
        // The model must be stored before registerChildren runs, because that method calls
        // model.registerChildren.
        this.model=model;
        registerChildren();
    }

    protected void registerChildren() {

        registerChild(CHILD_ACTION_TABLE, CCActionTable.class);

	model.registerChildren(this);
    }

    protected View createChild(String name) {

        if (name.equals(CHILD_ACTION_TABLE)) {
            CCActionTable child=new CCActionTable(this, model, name);
            return child;
        } else {
            if (model.isChildSupported(name))
                return model.createChild(this, name);
            else
                throw new IllegalArgumentException(
		"Invalid child name [" + name + "]");
        }
    }

    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {

	// Only the base class display setup runs; nothing is added here.
	super.beginDisplay(event);
    }
}
