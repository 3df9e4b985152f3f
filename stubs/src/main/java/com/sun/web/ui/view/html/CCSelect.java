// Stand-in for the UI components (com.sun.web.ui.view.html): base of the list selections (drop-down menu,
// selectable list).
package com.sun.web.ui.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.web.ui.model.CCModelHtml;

import java.util.Arrays;
import java.util.List;

public abstract class CCSelect extends SelectableGroup {

    protected CCSelect(View parent, String name, Object value) {
        super(parent, name, value);
    }

    protected CCSelect(View parent, Model model, String name, String boundName, Object value) {
        super(parent, model, name, boundName, value);
    }

    boolean isMultiple() {
        return false;
    }

    protected void writeHtml(StringBuilder out) {
        Object v = getValue();
        List<Object> chosen = v instanceof Object[] ? Arrays.asList((Object[]) v)
            : Arrays.asList(new Object[] {v});
        out.append("<select name=\"").append(PageRequest.esc(getQualifiedName())).append("\"")
            .append(isMultiple() ? " multiple" : "")
            .append(isFieldDisabled() ? " disabled" : "").append(">");
        if (getLabelForNoneSelected() != null) {
            out.append("<option value=\"\">")
                .append(PageRequest.esc(CCModelHtml.text(getLabelForNoneSelected())))
                .append("</option>");
        }
        OptionList options = getOptions();
        for (int i = 0; i < options.size(); i++) {
            String value = options.getValue(i);
            boolean selected = false;
            for (Object c : chosen) {
                if (c != null && c.toString().equals(value)) {
                    selected = true;
                }
            }
            out.append("<option value=\"").append(PageRequest.esc(value)).append("\"")
                .append(selected ? " selected" : "").append(">")
                .append(PageRequest.esc(CCModelHtml.text(options.getLabel(i))))
                .append("</option>");
        }
        out.append("</select>");
    }
}
