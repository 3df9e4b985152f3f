// Stand-in for the web framework (com.meltatra.jato.view): common base of the value-holding
// children (fields, links, buttons). The value lives in the bound model field when the field has
// a model, otherwise in the field itself. Subclasses say how they are written as HTML, whether
// they are commands, and how posted values reach them.
package com.meltatra.jato.view;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.event.RequestInvocationEvent;

public abstract class DisplayFieldImpl implements View {

    private final View parent;
    private final String name;
    private Model model;
    private String boundName;
    private Object value;
    private boolean disabled;

    protected DisplayFieldImpl(View parent, String name, Object value) {
        this.parent = parent;
        this.name = name;
        this.value = value;
    }

    protected DisplayFieldImpl(View parent, Model model, String name, String boundName,
            Object value) {
        this(parent, name, value);
        this.model = model;
        this.boundName = boundName != null ? boundName : name;
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    public String getQualifiedName() {
        return PageRequest.qualify(parent, name);
    }

    void bindModel(Model model, String boundName) {
        this.model = model;
        this.boundName = boundName;
    }

    public Object getValue() {
        if (model != null) {
            Object v = model.getValue(boundName);
            return v != null ? v : value;
        }
        return value;
    }

    public void setValue(Object value) {
        if (model != null) {
            model.setValue(boundName, value);
        } else {
            this.value = value;
        }
    }

    public String stringValue() {
        Object v = getValue();
        if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            v = a.length > 0 ? a[0] : null;
        }
        return v == null ? null : v.toString();
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    protected boolean isFieldDisabled() {
        return disabled;
    }

    /** True for children whose posting is a command (buttons, links). */
    protected boolean isCommandField() {
        return false;
    }

    /** Takes the values posted under this field's qualified name. */
    protected void acceptPosted(String[] values) {
        setValue(values.length == 1 ? values[0] : values);
    }

    /** Takes the absence of this field from a post that showed it (unchecked boxes). */
    protected void acceptNotPosted() {
    }

    /**
     * Runs a command other than the handle&lt;Child&gt;Request convention; false when the
     * convention applies.
     */
    protected boolean invokeCommand(RequestInvocationEvent event) throws Exception {
        return false;
    }

    /** Writes this field as HTML. */
    protected void writeHtml(StringBuilder out) {
        out.append(PageRequest.esc(stringValue()));
    }
}
