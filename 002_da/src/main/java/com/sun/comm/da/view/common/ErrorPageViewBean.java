package com.sun.comm.da.view.common;

import com.meltatra.jato.view.View;

/**
 * Error page used by DA application.
 */
public class ErrorPageViewBean extends DAViewBeanBase {

    public static final String PAGE_NAME = "ErrorPage";
    public static final String DEFAULT_DISPLAY_URL = 
            "/jsp/common/ErrorPage.jsp";

	/**
	 * Creates a new instance of the error page.
	 */
	public ErrorPageViewBean(){
        super(PAGE_NAME);
		// The display URL is set before children are registered, so the page always renders
		// ErrorPage.jsp.
		setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
	}
	
	/**
	 * The error page has no children of its own.
	 */
	protected void registerChildren() {
	}
	
    /**
     * Creates the child view specified by <code>name</code> for this view bean.
     */
	protected View createChildReserved(String name) {        
		return super.createChildReserved(name);
	}
}
