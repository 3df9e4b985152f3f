// Stand-in for the web framework (com.meltatra.jato.view.html): one label/value choice of an
// option list.
package com.meltatra.jato.view.html;

import java.io.Serializable;

public class Option implements Serializable {

    private final String label;
    private final String value;

    public Option(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
