// Stand-in for the UI components (com.sun.web.ui.view.table): an action table: the model's title,
// table actions and columns, one row per model row (the row children come from the tiled view,
// or, when there is none, from the table's container if it registered them, else from the table's
// model), a selection check box per row and sortable
// column headers. Posted selections reach the model through restoreStateData. It shows the
// model's max rows per page, with buttons to the previous and next page; the page shown is kept
// in the page session.
package com.sun.web.ui.view.table;

import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.web.ui.model.CCActionTableModel;
import com.sun.web.ui.model.CCModelHtml;
import com.sun.web.ui.view.html.CCCheckBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CCActionTable extends ContainerViewBase {

    private static final String SELECTION = "SelectionCheckbox";
    private static final String SORT = "SortCommand";
    private static final String PAGE = "PageCommand";

    private final CCActionTableModel model;
    private ContainerView tiledView;

    public CCActionTable(ContainerView parent, CCActionTableModel model, String name) {
        super(parent, name);
        this.model = model;
    }

    public CCActionTableModel getModel() {
        return model;
    }

    public void setTiledView(ContainerView tiledView) {
        this.tiledView = tiledView;
    }

    protected View createChild(String name) {
        if (name.startsWith(SELECTION)) {
            return new CCCheckBox(this, name, "true", "false", false);
        }
        if (name.equals(SORT)) {
            return new SortCommand(this);
        }
        if (name.equals(PAGE)) {
            return new PageCommand(this);
        }
        if (model != null && model.isChildSupported(name)) {
            return model.createChild(this, name);
        }
        return super.createChild(name);
    }

    /** Forgets the row selection. */
    public void resetStateData() throws ModelControlException {
        if (model != null) {
            for (Integer row : model.getSelectedRows()) {
                model.setRowSelected(row.intValue(), false);
            }
        }
    }

    /** Puts the row selection posted with the table into the model. */
    public void restoreStateData() throws ModelControlException {
        if (model == null || getRequestContext() == null) {
            return;
        }
        HttpServletRequest req = getRequestContext().getRequest();
        String[] shown = req.getParameterValues(PageRequest.SHOWN_PARAM);
        if (shown == null) {
            return;
        }
        String prefix = getQualifiedName() + "." + SELECTION;
        for (String s : shown) {
            if (s.startsWith(prefix)) {
                try {
                    int row = Integer.parseInt(s.substring(prefix.length()));
                    model.setRowSelected(row, req.getParameter(s) != null);
                } catch (NumberFormatException e) {
                    // not a row check box
                }
            }
        }
    }

    protected Collection<String> getRenderedSiblingNames() {
        List<String> names = new ArrayList<String>(CCModelHtml.childNames(model));
        if (tiledView != null) {
            names.add(tiledView.getName());
        }
        return names;
    }

    protected void writeHtml(StringBuilder out) throws ModelControlException {
        ContainerView rows = tiledView != null ? tiledView : (ContainerView) getParent();
        Object page = getParentViewBean().getPageSessionAttribute(getQualifiedName() + "." + PAGE);
        CCModelHtml.writeTable(this, model, (ContainerView) getParent(), rows,
            page instanceof Integer ? ((Integer) page).intValue() : 1, out);
    }

    /** A column header press: sorts the model by the posted column, then shows the page again. */
    private static final class SortCommand extends DisplayFieldImpl {

        private final CCActionTable table;

        SortCommand(CCActionTable table) {
            super(table, SORT, null);
            this.table = table;
        }

        protected boolean isCommandField() {
            return true;
        }

        protected boolean invokeCommand(RequestInvocationEvent event) {
            String column = stringValue();
            CCActionTableModel m = table.getModel();
            if (column != null && m != null) {
                boolean same = column.equals(m.getPrimarySortName());
                m.setPrimarySortOrder(same && "ascending".equals(m.getPrimarySortOrder())
                    ? "descending" : "ascending");
                m.setPrimarySortName(column);
            }
            table.getParentViewBean().forwardTo(event.getRequestContext());
            return true;
        }
    }

    /** A previous or next page press: keeps the posted page number, then shows the page again. */
    private static final class PageCommand extends DisplayFieldImpl {

        private final CCActionTable table;

        PageCommand(CCActionTable table) {
            super(table, PAGE, null);
            this.table = table;
        }

        protected boolean isCommandField() {
            return true;
        }

        protected boolean invokeCommand(RequestInvocationEvent event) {
            table.getParentViewBean().setPageSessionAttribute(
                table.getQualifiedName() + "." + PAGE, Integer.valueOf(stringValue()));
            table.getParentViewBean().forwardTo(event.getRequestContext());
            return true;
        }
    }
}
