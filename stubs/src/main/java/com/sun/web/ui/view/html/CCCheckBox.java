// Stand-in for the UI components (com.sun.web.ui.view.html): a check box; its value is the checked or the
// unchecked value.
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.DisplayFieldDescriptor;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;

public class CCCheckBox extends DisplayFieldImpl {

    private final Object checkedValue;
    private final Object uncheckedValue;

    public CCCheckBox(View parent, String name, Object checkedValue, Object uncheckedValue,
            boolean checked) {
        super(parent, name, checked ? checkedValue : uncheckedValue);
        this.checkedValue = checkedValue;
        this.uncheckedValue = uncheckedValue;
    }

    public CCCheckBox(View parent, Model model, String name, Object checkedValue,
            Object uncheckedValue, boolean checked) {
        this(parent, model, name, name, checkedValue, uncheckedValue, checked, null);
    }

    public CCCheckBox(View parent, Model model, String name, String boundName,
            Object checkedValue, Object uncheckedValue, boolean checked,
            DisplayFieldDescriptor descriptor) {
        super(parent, model, name, boundName, checked ? checkedValue : uncheckedValue);
        this.checkedValue = checkedValue;
        this.uncheckedValue = uncheckedValue;
    }

    public void setChecked(boolean checked) {
        setValue(checked ? checkedValue : uncheckedValue);
    }

    boolean isChecked() {
        Object v = getValue();
        return v != null && checkedValue != null && v.toString().equals(checkedValue.toString());
    }

    protected void acceptPosted(String[] values) {
        setValue(checkedValue);
    }

    protected void acceptNotPosted() {
        setValue(uncheckedValue);
    }

    protected void writeHtml(StringBuilder out) {
        String q = PageRequest.esc(getQualifiedName());
        out.append("<input type=\"checkbox\" name=\"").append(q).append("\" value=\"")
            .append(PageRequest.esc(checkedValue == null ? "" : checkedValue.toString()))
            .append("\"").append(isChecked() ? " checked" : "")
            .append(isFieldDisabled() ? " disabled" : "").append(">")
            .append("<input type=\"hidden\" name=\"").append(PageRequest.SHOWN_PARAM)
            .append("\" value=\"").append(q).append("\">");
    }
}
