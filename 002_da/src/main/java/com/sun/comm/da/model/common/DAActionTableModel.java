package com.sun.comm.da.model.common;

import com.sun.web.ui.model.CCActionTableModel;

import java.io.InputStream;

import javax.servlet.ServletContext;

/**
 * The DAActionTableModel represents the table model used.  
 */
public class DAActionTableModel extends CCActionTableModel {
    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public DAActionTableModel() {
    }

    /**
     * Constructor with resource bundle URL as parameter. Resource bundle values
     * are used to initialize the label properties at the beginning of this
     * <code>CCTableModel</code>'s lifecycle.
     *
     * @param resourceURL
     * @see TableModel#TableModel(java.lang.String)
     */
    public DAActionTableModel(String resourceURL) {
	// The resource URL goes to CCActionTableModel unchanged, and the superclass loads the labels
	// from it.
	super(resourceURL);
    }

    /**
     * Constructor with servlet context and resource bundle URL as parameter.
     * Resource bundle values are used to initialize the label properties at the
     * beginning of this <code>CCTableModel</code>'s lifecycle.
     *
     * @param servletContext Servlet context
     * @param resourceURL Resource bundle name, null if no resource is available
     * @see TableModel#TableModel(java.lang.String)
     */
    public DAActionTableModel(ServletContext servletContext, String resourceURL) {
	// Per the javadoc, resourceURL may be null when no bundle is available; both arguments pass
	// through unchanged.
	super(servletContext, resourceURL);
    }

    /**
     * Builds the model from a definition stream. All reading and parsing of that stream is left to
     * CCActionTableModel.
     */
    public DAActionTableModel(InputStream modelInputStream) {
	super(modelInputStream);
    }
}
