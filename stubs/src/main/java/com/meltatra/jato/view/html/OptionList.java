// Stand-in for the web framework (com.meltatra.jato.view.html): the label/value choices of a
// selectable field.
package com.meltatra.jato.view.html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionList implements Serializable {

    private final List<Option> options = new ArrayList<Option>();

    public OptionList() {
    }

    public OptionList(String[] labels, String[] values) {
        for (int i = 0; i < labels.length && i < values.length; i++) {
            add(labels[i], values[i]);
        }
    }

    public void add(Option option) {
        options.add(option);
    }

    public void add(String label, String value) {
        options.add(new Option(label, value));
    }

    public void add(int index, String label, String value) {
        options.add(index, new Option(label, value));
    }

    public Option get(int index) {
        return options.get(index);
    }

    public String getValue(int index) {
        return options.get(index).getValue();
    }

    public String getLabel(int index) {
        return options.get(index).getLabel();
    }

    /** The label of the choice with this value, or null. */
    public String getValueLabel(String value) {
        for (Option o : options) {
            if (o.getValue() == null ? value == null : o.getValue().equals(value)) {
                return o.getLabel();
            }
        }
        return null;
    }

    public int size() {
        return options.size();
    }
}
