// Stand-in for the UI components (com.sun.web.ui.model): the model of an action table, read
// from its XML definition (see CCModelXml): table actions, columns and the children shown in
// them. Rows hold the column children's values; the model also keeps the row selection, the
// sort, the action labels and the table's display settings.
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.ServletContext;

/**
 * Keeps an action table's definition and answers child lookups against its action and child items,
 * with actions found first. The definition is parsed by CCModelXml from a stream, a servlet
 * resource or a location. createChild builds each component through CCModelXml.create: an action
 * is bound to the separate actionValues model, whose label is seeded once from the definition, and
 * a column child is bound to this model's row fields. Nested models come from the models map. Row
 * selection is a sorted set of row indexes, and clearModelData clears it together with the row
 * data. getPage always answers 1, and getSize uses the row count while size is negative.
 */
public class CCActionTableModel extends DefaultModel {

    private CCModelXml.Def definition = new CCModelXml.Def("table");
    private final DefaultModel actionValues = new DefaultModel();
    private final TreeSet<Integer> selectedRows = new TreeSet<Integer>();
    private final Map<String, Model> models = new HashMap<String, Model>();
    private String title;
    private int maxRows = 25;
    private int size = -1;
    private String selectionType = "multiple";
    private String primarySortName;
    private String primarySortOrder = "ascending";
    private String secondarySortName;
    private String secondarySortOrder;
    private String advancedSortName;
    private String advancedSortOrder;
    private boolean advancedFilterActive;
    private boolean advancedFilterAvailable;
    private String advancedFilterChild;
    private boolean basicFilterActive;
    private String basicFilterLabel;
    private String preferencesChild;
    private String productNameAlt;
    private String productNameHeight;
    private String productNameSrc;
    private String productNameWidth;
    private boolean showLowerActions = true;
    private boolean useDefaultValues = true;

    public CCActionTableModel() {
    }

    public CCActionTableModel(InputStream xml) {
        definition = CCModelXml.parse(xml);
    }

    public CCActionTableModel(ServletContext context, String path) {
        definition = CCModelXml.parse(context, path);
    }

    public CCActionTableModel(String location) {
        definition = CCModelXml.parseLocation(location);
    }

    CCModelXml.Def getDefinition() {
        return definition;
    }

    private CCModelXml.Def find(String name) {
        return definition.find(name, "action", "child");
    }

    List<String> getChildNames() {
        return definition.names("action", "child");
    }

    public boolean isChildSupported(String name) {
        return name != null && find(name) != null;
    }

    /** Creates an action (its label an action value) or a column child (its value a row field). */
    public View createChild(View parent, String name) {
        CCModelXml.Def d = find(name);
        if (d == null) {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        boolean action = "action".equals(d.tag);
        if (action && actionValues.getValue(name) == null && d.get("label") != null) {
            actionValues.setValue(name, d.get("label"));
        }
        return CCModelXml.create(d, parent, action ? actionValues : this, models);
    }

    public void registerChildren(ContainerViewBase view) {
        for (CCModelXml.Def d : definition.all("action")) {
            view.registerChild(d.name(), CCModelXml.componentClass(
                d.get("type") != null ? d.get("type") : "CCButton"));
        }
        for (CCModelXml.Def d : definition.all("child")) {
            view.registerChild(d.name(), CCModelXml.componentClass(d.get("type")));
        }
    }

    /** Sets the label of an action or column header. */
    public void setActionValue(String name, String value) {
        actionValues.setValue(name, value);
    }

    String getActionValue(String name) {
        Object v = actionValues.getValue(name);
        return v == null ? null : v.toString();
    }

    public void clearModelData() {
        clear();
        selectedRows.clear();
    }

    public void setRowSelected(boolean selected) {
        setRowSelected(getRowIndex(), selected);
    }

    public void setRowSelected(int row, boolean selected) {
        if (selected) {
            selectedRows.add(Integer.valueOf(row));
        } else {
            selectedRows.remove(Integer.valueOf(row));
        }
    }

    public boolean isRowSelected() {
        return isRowSelected(getRowIndex());
    }

    public boolean isRowSelected(int row) {
        return selectedRows.contains(Integer.valueOf(row));
    }

    public Integer[] getSelectedRows() {
        return selectedRows.toArray(new Integer[selectedRows.size()]);
    }

    void clearSelection() {
        selectedRows.clear();
    }

    public int getAvailableRows() {
        return getNumRows();
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public void setSize(int size) {
        this.size = size;
    }

    int getSize() {
        return size >= 0 ? size : getNumRows();
    }

    public int getPage() {
        return 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getTitle() {
        return title != null ? title : definition.get("title");
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    String getSelectionType() {
        return selectionType;
    }

    public String getPrimarySortName() {
        return primarySortName;
    }

    public void setPrimarySortName(String name) {
        primarySortName = name;
    }

    public String getPrimarySortOrder() {
        return primarySortOrder;
    }

    public void setPrimarySortOrder(String order) {
        primarySortOrder = order;
    }

    public String getSecondarySortName() {
        return secondarySortName;
    }

    public void setSecondarySortName(String name) {
        secondarySortName = name;
    }

    public String getSecondarySortOrder() {
        return secondarySortOrder;
    }

    public void setSecondarySortOrder(String order) {
        secondarySortOrder = order;
    }

    public String getAdvancedSortName() {
        return advancedSortName;
    }

    public void setAdvancedSortName(String name) {
        advancedSortName = name;
    }

    public String getAdvancedSortOrder() {
        return advancedSortOrder;
    }

    public void setAdvancedSortOrder(String order) {
        advancedSortOrder = order;
    }

    public void setAdvancedFilterActive(boolean active) {
        advancedFilterActive = active;
    }

    public void setAdvancedFilterAvailable(boolean available) {
        advancedFilterAvailable = available;
    }

    public void setAdvancedFilterChild(String child) {
        advancedFilterChild = child;
    }

    public void setBasicFilterActive(boolean active) {
        basicFilterActive = active;
    }

    public void setBasicFilterLabel(String label) {
        basicFilterLabel = label;
    }

    public void setPreferencesChild(String child) {
        preferencesChild = child;
    }

    public void setProductNameAlt(String s) {
        productNameAlt = s;
    }

    public void setProductNameHeight(String s) {
        productNameHeight = s;
    }

    public void setProductNameSrc(String s) {
        productNameSrc = s;
    }

    public void setProductNameWidth(String s) {
        productNameWidth = s;
    }

    public void setShowLowerActions(boolean show) {
        showLowerActions = show;
    }

    boolean isShowLowerActions() {
        return showLowerActions;
    }

    public void setUseDefaultValues(boolean use) {
        useDefaultValues = use;
    }

    /** Registers the model of a child that has one of its own (a table or sheet in a cell). */
    public void setModel(String name, Model model) {
        models.put(name, model);
    }

    public Model getModel(String name) {
        return models.get(name);
    }
}
