// Stand-in for the UI components (com.sun.web.ui.model): writes the components built on the
// component models (action table, property sheet, page title, tabs) as plain HTML, and gives
// their text in the user's language (the bundle registered under the "com.sun.web.ui" id).
package com.sun.web.ui.model;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.meltatra.jato.view.event.JspDisplayEvent;
import com.sun.web.ui.common.CCI18N;
import com.sun.web.ui.view.html.CCHref;

import java.util.Collections;
import java.util.List;

/**
 * Writes component models as HTML into a StringBuilder and resolves their text through CCI18N for
 * the current request, giving an empty string for a null key. writeTable emits the actions,
 * headers that submit SortCommand, and selection checkboxes, each paired with a hidden SHOWN_PARAM
 * field. It then writes one page of rows, taken from the tiles or the model's row index and sorted
 * case-insensitively on the primary sort field when the model has that many rows, with the page
 * number clamped to 1..pages. In writeCell, a CCHref takes the non-command views that follow it as
 * its link text. writeTabs descends into the selected node's children, one level at a time.
 */
public final class CCModelHtml {

    private static final String BUNDLE_ID = "com.sun.web.ui";

    private CCModelHtml() {
    }

    /** The message of a bundle key, or the text itself when it is no key. */
    public static String text(String key) {
        if (key == null) {
            return "";
        }
        RequestContext rc = RequestManager.getRequestContext();
        return new CCI18N(rc == null ? null : rc.getRequest(), BUNDLE_ID).getMessage(key);
    }

    /** The message of a bundle key with its arguments filled in. */
    public static String text(String key, Object[] args) {
        if (key == null) {
            return "";
        }
        RequestContext rc = RequestManager.getRequestContext();
        return new CCI18N(rc == null ? null : rc.getRequest(), BUNDLE_ID).getMessage(key, args);
    }

    /** Names of the children a component model defines. */
    public static List<String> childNames(Object model) {
        if (model instanceof CCActionTableModel) {
            return ((CCActionTableModel) model).getChildNames();
        }
        if (model instanceof CCPropertySheetModel) {
            return ((CCPropertySheetModel) model).getChildNames();
        }
        if (model instanceof CCPageTitleModel) {
            return ((CCPageTitleModel) model).getChildNames();
        }
        return Collections.emptyList();
    }

    private static boolean show(ContainerView container, String name)
            throws ModelControlException {
        return !(container instanceof ContainerViewBase)
            || ((ContainerViewBase) container).beginChildDisplay(new ChildDisplayEvent(container, name));
    }

    /** The child, or null when the container has no child of that name. */
    private static View child(ContainerView container, String name) {
        try {
            return container.getChild(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes an action table: title, actions, column headers, one row per model row on the
     * given page (at most the model's max rows), and buttons to the previous and next page.
     */
    public static void writeTable(ContainerView table, CCActionTableModel model,
            ContainerView actions, ContainerView rows, int page, StringBuilder out)
            throws ModelControlException {
        String q = table.getQualifiedName();
        out.append("<div class=\"actiontable\" id=\"").append(PageRequest.esc(q)).append("\">\n");
        if (model == null) {
            out.append("</div>\n");
            return;
        }
        if (model.getTitle() != null) {
            out.append("<h3>").append(PageRequest.esc(text(model.getTitle()))).append("</h3>\n");
        }
        List<CCModelXml.Def> actionDefs = model.getDefinition().all("action");
        if (!actionDefs.isEmpty()) {
            out.append("<div class=\"actions\">");
            for (CCModelXml.Def a : actionDefs) {
                PageRequest.writeChild(child(actions, a.name()) != null ? actions : table,
                    a.name(), out);
            }
            out.append("</div>\n");
        }
        List<CCModelXml.Def> columns = model.getDefinition().all("column");
        boolean selectable = !"none".equals(model.getSelectionType());
        out.append("<table>\n<thead><tr>");
        if (selectable) {
            out.append("<th></th>");
        }
        for (CCModelXml.Def c : columns) {
            String label = model.getActionValue(c.name()) != null
                ? model.getActionValue(c.name()) : c.get("label");
            out.append("<th>");
            String sort = c.get("sort");
            if (sort != null) {
                boolean sorted = sort.equals(model.getPrimarySortName());
                out.append("<button type=\"submit\" class=\"sort\" name=\"")
                    .append(PageRequest.esc(q + ".SortCommand")).append("\" value=\"")
                    .append(PageRequest.esc(sort)).append("\">")
                    .append(PageRequest.esc(text(label)))
                    .append(sorted ? ("descending".equals(model.getPrimarySortOrder())
                        ? " &#9660;" : " &#9650;") : "")
                    .append("</button>");
            } else {
                out.append(PageRequest.esc(text(label)));
            }
            out.append("</th>");
        }
        out.append("</tr></thead>\n<tbody>\n");
        boolean tiled = rows instanceof TiledView;
        model.getPage(); // models fill their rows for the page shown
        int n = tiled ? PageRequest.tileCount((TiledView) rows) : model.getNumRows();
        if (tiled && rows instanceof ContainerViewBase) {
            RequestContext rc = RequestManager.getRequestContext();
            ((ContainerViewBase) rows).beginDisplay(
                new JspDisplayEvent(rows, rc == null ? null : rc.getRequest()));
        }
        Integer[] order = rowOrder(model, n);
        int max = model.getMaxRows() > 0 ? model.getMaxRows() : Math.max(n, 1);
        int pages = Math.max(1, (n + max - 1) / max);
        page = Math.min(Math.max(page, 1), pages);
        for (int i = (page - 1) * max; i < Math.min(n, page * max); i++) {
            int r = order[i].intValue();
            if (tiled) {
                PageRequest.selectTile((TiledView) rows, r);
            } else {
                model.setRowIndex(r);
            }
            out.append("<tr>");
            if (selectable) {
                String box = PageRequest.esc(q + ".SelectionCheckbox" + r);
                out.append("<td><input type=\"checkbox\" name=\"").append(box)
                    .append("\" value=\"true\"").append(model.isRowSelected(r) ? " checked" : "")
                    .append("><input type=\"hidden\" name=\"").append(PageRequest.SHOWN_PARAM)
                    .append("\" value=\"").append(box).append("\"></td>");
            }
            for (CCModelXml.Def c : columns) {
                out.append("<td>");
                writeCell(rows, table, c.all("child"), out);
                out.append("</td>");
            }
            out.append("</tr>\n");
        }
        if (tiled) {
            PageRequest.selectTile((TiledView) rows, -1);
        }
        out.append("</tbody>\n</table>\n");
        if (pages > 1) {
            out.append("<div class=\"paging\">");
            if (page > 1) {
                pageButton(q, page - 1, "Previous", out);
            }
            out.append(" ").append(page).append(" / ").append(pages).append(" ");
            if (page < pages) {
                pageButton(q, page + 1, "Next", out);
            }
            out.append("</div>\n");
        }
        out.append("</div>\n");
    }

    private static void pageButton(String table, int page, String label, StringBuilder out) {
        out.append("<button type=\"submit\" class=\"page\" name=\"")
            .append(PageRequest.esc(table + ".PageCommand")).append("\" value=\"").append(page)
            .append("\">").append(label).append("</button>");
    }

    /** The rows in the order of the model's primary sort (row numbers stay the model's). */
    private static Integer[] rowOrder(final CCActionTableModel model, int n) {
        Integer[] order = new Integer[n];
        for (int r = 0; r < n; r++) {
            order[r] = Integer.valueOf(r);
        }
        final String sort = model.getPrimarySortName();
        if (sort == null || n > model.getNumRows()) {
            return order;
        }
        final boolean descending = "descending".equals(model.getPrimarySortOrder());
        java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                int c = key(a).compareToIgnoreCase(key(b));
                return descending ? -c : c;
            }

            private String key(Integer row) {
                java.util.Map m = model.getValueMap(row.intValue());
                Object v = m == null ? null : m.get(sort);
                return v == null ? "" : v.toString();
            }
        });
        return order;
    }

    /** Writes the children of a cell; a link wraps the non-command children that follow it. */
    private static void writeCell(ContainerView rows, ContainerView table,
            List<CCModelXml.Def> defs, StringBuilder out) throws ModelControlException {
        CCHref link = null;
        StringBuilder linkContent = null;
        for (CCModelXml.Def d : defs) {
            ContainerView in = rows;
            View v = rows instanceof TiledView || PageRequest.isRegistered(rows, d.name())
                ? child(rows, d.name()) : null;
            if (v == null) {
                in = table;
                v = child(table, d.name());
            }
            if (v == null || !show(in, d.name())) {
                continue;
            }
            if (v instanceof CCHref) {
                if (link != null) {
                    link.writeLink(out, linkContent.length() > 0 ? linkContent.toString()
                        : PageRequest.esc(link.getName()));
                }
                link = (CCHref) v;
                linkContent = new StringBuilder();
            } else if (link != null && !PageRequest.isCommand(v)) {
                PageRequest.writeView(v, linkContent);
            } else {
                PageRequest.writeView(v, out);
            }
        }
        if (link != null) {
            link.writeLink(out, linkContent.length() > 0 ? linkContent.toString()
                : PageRequest.esc(link.getName()));
        }
    }

    /** Writes the visible sections and properties of a property sheet. */
    public static void writePropertySheet(View sheet, CCPropertySheetModel model,
            StringBuilder out) throws ModelControlException {
        ContainerView parent = (ContainerView) sheet.getParent();
        out.append("<div class=\"propertysheet\" id=\"")
            .append(PageRequest.esc(sheet.getQualifiedName())).append("\">\n");
        if (model == null) {
            out.append("</div>\n");
            return;
        }
        for (CCModelXml.Def section : model.getDefinition().all("section")) {
            if (section.name() != null && !model.isVisible(section.name())) {
                continue;
            }
            out.append("<fieldset><legend>").append(PageRequest.esc(text(section.get("label"))))
                .append("</legend>\n");
            for (CCModelXml.Def property : section.items) {
                if (!"property".equals(property.tag)
                        || (property.name() != null && !model.isVisible(property.name()))) {
                    continue;
                }
                boolean error = property.name() != null && model.isErrorProperty(property.name());
                out.append("<div class=\"property").append(error ? " error" : "")
                    .append("\"><label>").append(PageRequest.esc(text(property.get("label"))))
                    .append(error ? " (!)" : "").append("</label> ");
                for (CCModelXml.Def c : property.all("child")) {
                    PageRequest.writeChild(parent, c.name(), out);
                }
                out.append("</div>\n");
            }
            out.append("</fieldset>\n");
        }
        out.append("</div>\n");
    }

    /** Writes a page title and its page buttons. */
    public static void writePageTitle(View title, CCPageTitleModel model, StringBuilder out)
            throws ModelControlException {
        ContainerView parent = (ContainerView) title.getParent();
        out.append("<div class=\"pagetitle\">");
        if (model == null) {
            out.append("</div>\n");
            return;
        }
        out.append("<h1>").append(PageRequest.esc(text(model.getPageTitleText()))).append("</h1>");
        if (model.getPageTitleHelpMessage() != null) {
            out.append("<p>").append(PageRequest.esc(text(model.getPageTitleHelpMessage())))
                .append("</p>");
        }
        if (model.isShowPageButtonsTop() || model.isShowPageButtonsBottom()) {
            for (String name : model.getChildNames()) {
                PageRequest.writeChild(parent, name, out);
            }
        }
        out.append("</div>\n");
    }

    /** Writes the tabs, the sub-tabs of the selected tab and theirs, each a button. */
    public static void writeTabs(String name, CCTabsModel model, StringBuilder out) {
        out.append("<nav class=\"tabs\">");
        List<CCNavNodeInterface> level = model.getNodes();
        int selected = model.getSelectedNode();
        while (level != null && !level.isEmpty()) {
            out.append("<div class=\"tablevel\">");
            List<CCNavNodeInterface> next = null;
            for (CCNavNodeInterface node : level) {
                boolean on = contains(node, selected);
                if (on) {
                    next = node.getChildren();
                }
                out.append("<button type=\"submit\" name=\"").append(PageRequest.esc(name))
                    .append("\" value=\"").append(node.getId()).append("\"")
                    .append(on ? " class=\"selected\"" : "").append(">")
                    .append(PageRequest.esc(text(node.getLabel()))).append("</button>");
            }
            out.append("</div>");
            level = next;
        }
        out.append("</nav>");
    }

    private static boolean contains(CCNavNodeInterface node, int id) {
        if (node.getId() == id) {
            return true;
        }
        for (CCNavNodeInterface c : node.getChildren()) {
            if (contains(c, id)) {
                return true;
            }
        }
        return false;
    }
}
