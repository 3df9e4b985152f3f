package com.sun.comm.da.security.model;

import com.sun.web.ui.model.CCActionTableModel;

import java.io.InputStream;

import javax.servlet.ServletContext;

/** 
 *
 * This class is used for creating an action table for models which can 
 * appear in secure and non-secure versions. It assumes that the security 
 * infrastructure is provided by another execution component (say, Filter).
 */
public class SecuredActionTableModel extends CCActionTableModel {
    
    /**
     * No security logic is added here; checks are expected to be done outside this model, and
     * every constructor only delegates to the base table model.
     */
    public SecuredActionTableModel() {
        super();
    }
    
    public SecuredActionTableModel(String externalModelLocation) {
        super(externalModelLocation);
    }
    
    public SecuredActionTableModel(ServletContext rootContext, String path) {
        super(rootContext, path);
    }
    
    public SecuredActionTableModel(InputStream externalModel) {
        super(externalModel);
    }
}
