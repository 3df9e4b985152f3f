package com.sun.comm.da.view.common;

import com.meltatra.jato.RequestManager;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.ViewBeanBase;
import com.meltatra.jato.view.event.DisplayEvent;
import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class for view beans of the DA application.
 *
 */
public abstract class DAViewBeanBase extends ViewBeanBase {

    private static Logger logger = DALogger.getLogger("da");

    public DAViewBeanBase(String name) {
        super(name);
        logger.fine("Page created [" + name + "]");
    }

    /**
     * Constructor for <code>ViewBean</code> and pagelet
     * <code>View</code> to be registered as children.
     */
    public DAViewBeanBase(View parentView, String name) {
        super(parentView, name);
        logger.fine("Page created [" + name + "]");
    }

	/**
	 * Adds an object as an attribute to the current flow.
	 * Attributes set on a current flow can be used across page boundaries.
	 */
	 public void setFlowAttribute(String name, Object attribute) {
		HttpServletRequest request = getRequestContext().getRequest();
		// The "_FLOW_" prefix marks attributes that beginDisplay and deserializePageAttributes
		// carry across pages; other request attributes are not carried.
		request.setAttribute("_FLOW_" + name, attribute);
	}

	/**
	 * Gets the object associated with the attribute in the current flow
	 * specified by name.
	 */
	public Object getFlowAttribute(String attribute) {
		HttpServletRequest request = getRequestContext().getRequest();
		return (request.getAttribute("_FLOW_" + attribute));
	}

	/**
	 * Removes the attribute in current flow specified by name.
	 */
	public void removeFlowAttribute(String attribute) {
		HttpServletRequest request = getRequestContext().getRequest();
		request.removeAttribute("_FLOW_" + attribute);
	}

	/**
	 * Copies the flow attributes from the page session Map
	 * into the <code>HttpServletRequest</code>.
	 *
	 */
	protected final void deserializePageAttributes() {
		// Runs after the superclass restores the page session, so the stored flow attributes are
		// present to copy back.
		super.deserializePageAttributes();
        
		HttpServletRequest request = getRequestContext().getRequest();
		Map pageAttributes = this.getPageSessionAttributes();
		Iterator attNamesIterator = pageAttributes.keySet().iterator();

		while (attNamesIterator.hasNext()) {
			String attrName = (String) attNamesIterator.next();
			// Only prefixed keys are copied, so other page session attributes never reach the
			// request.
			if (attrName.startsWith("_FLOW_")) {
				Object attrValue = pageAttributes.get(attrName);
				request.setAttribute(attrName, attrValue);
				logger.finest("Page: " + getName() +
				", Copied attribute, name [" + attrName + "], value [" + attrValue + "]");
			}
		}
	}

	/**
	 * Copies all the current flow attributes from
	 * <code>HttpServletRequest</code> into the page session Map.
	 */
	public void beginDisplay(DisplayEvent event) throws ModelControlException {
		super.beginDisplay(event);
		HttpServletRequest request = getRequestContext().getRequest();
		Enumeration attrNames = request.getAttributeNames();

		while (attrNames.hasMoreElements()) {
			String attrName = (String) attrNames.nextElement();

			// Every prefixed request attribute is stored in the page session, so it must be
			// Serializable or the cast throws ClassCastException.
			if (attrName.startsWith("_FLOW_")) {
				Serializable attrValue = (Serializable) request.getAttribute(attrName);
				setPageSessionAttribute(attrName, attrValue);
				logger.finest("Page: " + getName() +
					", Copied attribute, name [" + attrName + "], value [" + attrValue + "]");
			}
		}
	}

	/**
	 * Sets this page as back page.
	 */
	public void setBackPage() {
		// Stores the class name, which forwardToBackPage passes to the view bean manager to look
		// the page up again.
		setFlowAttribute("BACK_PAGE", this.getClass().getName());
	}

	/**
	 * Forwards to page set as back page.
	 */
	public void forwardToBackPage() {
		// If no back page was set this is null, and the lookup receives null.
		String backPage = (String) getFlowAttribute("BACK_PAGE");
		ViewBean backPageVB;
		try {
			backPageVB = RequestManager.getRequestContext().
				getViewBeanManager().getViewBean(backPage);
		} catch (ClassNotFoundException cnfe) {
            logger.log(Level.SEVERE, "View bean class not found [" +
                backPage + "]", cnfe);
			// A missing class is logged and rethrown as DAGUIException with a message key and
			// bundle name.
			throw new DAGUIException("viewBeanNotFound", "common");
		}
		backPageVB.forwardTo(RequestManager.getRequestContext());
	}
}
