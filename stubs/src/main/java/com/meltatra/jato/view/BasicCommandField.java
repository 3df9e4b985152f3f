// Stand-in for the web framework (com.meltatra.jato.view): a command child with no markup of its
// own, called by naming it in a request.
package com.meltatra.jato.view;

public class BasicCommandField extends DisplayFieldImpl {

    public BasicCommandField(View parent, String name) {
        super(parent, name, null);
    }

    protected boolean isCommandField() {
        return true;
    }

    protected void writeHtml(StringBuilder out) {
    }
}
