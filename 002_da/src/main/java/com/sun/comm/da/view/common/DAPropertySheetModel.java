/*
 * Lets callers attach option lists and tiled views to property sheet children by child name.
 * setOptions and setActionTableTiledView fill two per-instance maps. createChild lets the
 * superclass build the child, then picks a map by the child's runtime type and applies the stored
 * object for that name if one exists. An entry only affects children created after it is stored. A
 * second entry for the same name replaces the first.
 */
package com.sun.comm.da.view.common;

import com.meltatra.jato.view.TiledView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.model.SecuredPropertySheetModel;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 * <code>PropertySheetModel</code> for DA application.
 */
public class DAPropertySheetModel extends SecuredPropertySheetModel {
    
    /**
     * Maps child names to OptionList values, which createChild reads for SelectableGroup children.
     */
    private HashMap optionListMap = new HashMap();
    /**
     * Maps child names to TiledView values, which createChild reads for CCActionTable children.
     */
    private HashMap actionTableTiledViewMap = new HashMap();
    
    private static Logger logger = DALogger.getLogger("da");

    /**
     *  Default constructor.
     */
    public DAPropertySheetModel() {}
    
    /**
     * Constructor that takes <code>manifestURL</code> as argument.
     */
    public DAPropertySheetModel(String manifestURL) {
        super(manifestURL);
    }
    
    /**
     *  Constructor.
     *  
     *  @param context servlet context.
     *  @param manifestURL URL to manifest.
     */
    public DAPropertySheetModel(ServletContext context, String manifestURL) {
        super(context, manifestURL);
    }

    /**
     *  Constructor that takes input stream as argument.
     */
    public DAPropertySheetModel(InputStream st) {
        super(st);
    }

    /**
     * Affects only children created after this call. It replaces any list stored earlier under the
     * same name.
     */
    public void setOptions(String child, OptionList opt) {
        optionListMap.put(child, opt);
    }
    
    public void setActionTableTiledView(
        String child,
        TiledView tiledView
    ) {
        actionTableTiledViewMap.put(child, tiledView);
    }
    
    /**
     * Overrides <code>createChild(View, String)</code> to apply the option
     * list registered for a <code>SelectableGroup</code> child, or the tiled
     * view registered for a <code>CCActionTable</code> child.
     */
    public View createChild(View parent, String name) {
        // Children of any other type, including null, skip both branches and are returned as the
        // superclass built them.
        View child = super.createChild(parent, name);
        if (child instanceof SelectableGroup) {
            logger.finest("Found SelectableGroup child [" + name + "]");
            OptionList options = (OptionList) optionListMap.get(name);
            
            // With no registered list, the group keeps whatever options the superclass gave it.
            if (options != null) {
                ((SelectableGroup) child).setOptions(options);
                logger.finest("Set options for child [" + name + "]");
            }
        } else if (child instanceof CCActionTable) {
            logger.finest("Found CCActionTable child [" + name + "]");
            TiledView tiledView = (TiledView) actionTableTiledViewMap.get(name);
            // With no registered view, the table keeps its default tiled view.
            if (tiledView != null) {
                ((CCActionTable) child).setTiledView(tiledView);
            }
        }        
        return child;
    }
}
