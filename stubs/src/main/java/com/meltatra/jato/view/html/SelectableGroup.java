// Stand-in for the web framework (com.meltatra.jato.view.html): a field whose value is chosen
// from an option list.
package com.meltatra.jato.view.html;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.View;

public abstract class SelectableGroup extends DisplayFieldImpl {

    private OptionList options = new OptionList();
    private String labelForNoneSelected;

    protected SelectableGroup(View parent, String name, Object value) {
        super(parent, name, value);
    }

    protected SelectableGroup(View parent, Model model, String name, String boundName,
            Object value) {
        super(parent, model, name, boundName, value);
    }

    public void setOptions(OptionList options) {
        this.options = options != null ? options : new OptionList();
    }

    public OptionList getOptions() {
        return options;
    }

    public void setLabelForNoneSelected(String label) {
        labelForNoneSelected = label;
    }

    protected String getLabelForNoneSelected() {
        return labelForNoneSelected;
    }
}
