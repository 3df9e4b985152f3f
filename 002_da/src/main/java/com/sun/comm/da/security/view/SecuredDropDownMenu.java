package com.sun.comm.da.security.view;

import com.meltatra.jato.view.ContainerView;
import com.sun.web.ui.view.html.CCDropDownMenu;

/**
 *
 * The class that can be used for creating drop down menus which can appear in
 * the secure or non-secure version.
 */
public class SecuredDropDownMenu extends CCDropDownMenu{
    
        /**
     * Constructs a DropDownMenu with a given name and default value.
     * @param parent base class parameter
     * @param name base class parameter
     * @param defaultValue base class parameter
     */
    public SecuredDropDownMenu(ContainerView parent, String name,
        Object defaultValue) {
        // Only delegates to the base menu; this class adds no permission logic.
        super(parent, name, defaultValue);
    }
}
