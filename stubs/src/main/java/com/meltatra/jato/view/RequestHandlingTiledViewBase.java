// Stand-in for the web framework (com.meltatra.jato.view): a container shown once per row of
// its primary model. While a tile is current its children's qualified names carry the tile
// number ("Tiled[2].Child") and the primary model stands on that row; values posted for a tile
// fill that row of the model.
package com.meltatra.jato.view;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;
import com.meltatra.jato.model.ModelControlException;

public class RequestHandlingTiledViewBase extends RequestHandlingViewBase implements TiledView {

    private Model primaryModel;
    private int tile = -1;

    public RequestHandlingTiledViewBase() {
        super();
    }

    public RequestHandlingTiledViewBase(View parent, String name) {
        super(parent, name);
    }

    public void setPrimaryModel(Model model) {
        primaryModel = model;
    }

    public String getQualifiedName() {
        String q = super.getQualifiedName();
        return tile >= 0 ? q + "[" + tile + "]" : q;
    }

    int getTile() {
        return tile;
    }

    int getNumTiles() {
        return primaryModel instanceof DefaultModel ? ((DefaultModel) primaryModel).getNumRows() : 0;
    }

    /** Whether posted tiles past the model's rows add rows to it (the values posted for them). */
    boolean takesPostedRows() {
        return primaryModel instanceof DefaultModel;
    }

    void setTile(int tile) {
        this.tile = tile;
        if (tile >= 0 && primaryModel instanceof DefaultModel) {
            ((DefaultModel) primaryModel).setRowIndex(tile);
        }
    }

    /** Writes each tile (row of the primary model) in turn. */
    protected void writeHtml(StringBuilder out) throws ModelControlException {
        beginDisplay(PageRequest.displayEvent(this));
        int n = getNumTiles();
        out.append("<div class=\"tiles\" id=\"").append(PageRequest.esc(getQualifiedName()))
            .append("\">\n");
        for (int i = 0; i < n; i++) {
            setTile(i);
            out.append("<div class=\"tile\">\n");
            PageRequest.writeChildren(this, getRegisteredChildNames(), out);
            out.append("</div>\n");
        }
        setTile(-1);
        out.append("</div>\n");
        endDisplay(PageRequest.displayEvent(this));
    }
}
