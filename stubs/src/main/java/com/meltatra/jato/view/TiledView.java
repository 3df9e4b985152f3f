// Stand-in for the web framework (com.meltatra.jato.view): a container shown once per row (tile)
// of its primary model.
package com.meltatra.jato.view;

public interface TiledView extends ContainerView {
}
