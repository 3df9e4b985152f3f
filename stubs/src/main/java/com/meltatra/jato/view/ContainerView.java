// Stand-in for the web framework (com.meltatra.jato.view): a view that holds named children.
package com.meltatra.jato.view;

public interface ContainerView extends View {

    View getChild(String name);
}
