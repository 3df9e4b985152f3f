// Stand-in for the UI components (com.sun.web.ui.model): the model of a property sheet, read from
// its XML definition (see CCModelXml): sections of labelled properties, each holding children.
// The children's values are the model's fields; sections and properties can be hidden; children
// with models of their own (action tables) get them through setModel, and the actions of those
// tables are children of the sheet's container.
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;

public class CCPropertySheetModel extends DefaultModel {

    private CCModelXml.Def definition = new CCModelXml.Def("propertysheet");
    private final Map<String, Model> models = new HashMap<String, Model>();
    private final Map<String, Boolean> visible = new HashMap<String, Boolean>();
    private final Set<String> errorProperties = new HashSet<String>();
    private boolean useDefaultValues = true;

    public CCPropertySheetModel() {
    }

    public CCPropertySheetModel(InputStream xml) {
        definition = CCModelXml.parse(xml);
    }

    public CCPropertySheetModel(ServletContext context, String path) {
        definition = CCModelXml.parse(context, path);
    }

    public CCPropertySheetModel(String location) {
        definition = CCModelXml.parseLocation(location);
    }

    /** Replaces the definition by the given XML text. */
    public void setDocument(String xml) {
        definition = CCModelXml.parseText(xml);
    }

    CCModelXml.Def getDefinition() {
        return definition;
    }

    private CCModelXml.Def find(String name) {
        return definition.find(name, "child");
    }

    List<String> getChildNames() {
        return definition.names("child");
    }

    public boolean isChildSupported(String name) {
        return name != null && (find(name) != null || tableModel(name) != null);
    }

    /** Creates a child of the sheet, or an action of an action table set through setModel. */
    public View createChild(View parent, String name) {
        CCModelXml.Def d = find(name);
        if (d == null) {
            CCActionTableModel table = tableModel(name);
            if (table != null) {
                return table.createChild(parent, name);
            }
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        return CCModelXml.create(d, parent, this, models);
    }

    /** The action table model (set through setModel) defining the named action, or null. */
    private CCActionTableModel tableModel(String name) {
        for (Model m : models.values()) {
            if (m instanceof CCActionTableModel) {
                for (CCModelXml.Def a : ((CCActionTableModel) m).getDefinition().all("action")) {
                    if (name.equals(a.name())) {
                        return (CCActionTableModel) m;
                    }
                }
            }
        }
        return null;
    }

    public void registerChildren(ContainerViewBase view) {
        for (CCModelXml.Def d : definition.all("child")) {
            view.registerChild(d.name(), CCModelXml.componentClass(d.get("type")));
        }
    }

    /** Shows or hides a section or property by name. */
    public void setVisible(String name, boolean isVisible) {
        visible.put(name, Boolean.valueOf(isVisible));
    }

    public boolean isVisible(String name) {
        Boolean b = visible.get(name);
        return b == null || b.booleanValue();
    }

    /** Marks a property as in error (shown flagged). */
    public void setErrorProperty(String name, boolean error) {
        if (error) {
            errorProperties.add(name);
        } else {
            errorProperties.remove(name);
        }
    }

    boolean isErrorProperty(String name) {
        return errorProperties.contains(name);
    }

    public void setModel(String name, Model model) {
        models.put(name, model);
    }

    public Model getModel(String name) {
        return models.get(name);
    }

    public void setUseDefaultValues(boolean use) {
        useDefaultValues = use;
    }

    /** Empties the values of the current data context. */
    public void clearModelData() {
        clear();
    }
}
