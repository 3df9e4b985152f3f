// Stand-in for the web framework (com.meltatra.jato.view): an element of a page.
package com.meltatra.jato.view;

public interface View {

    String getName();

    View getParent();

    /** The name path from the page down to this view ("Page.Table.Field", tiles as "Tiled[2]"). */
    String getQualifiedName();
}
