/*
 * Contract for pages that initialize from a request context, supply page XML and map property
 * sheet values to attributes.
 */
package com.sun.comm.da.view;

import com.meltatra.jato.RequestContext;
import com.sun.web.ui.model.CCPropertySheetModel;

import java.util.Map;

public interface ServiceInfoPage {
    public void initialize(RequestContext context);
    public String getPageXML();
    public Map getAttributeValuesMap(CCPropertySheetModel model) throws Exception;
}
