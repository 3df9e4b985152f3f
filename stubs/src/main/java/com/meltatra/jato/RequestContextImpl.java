// Stand-in for the web framework (com.meltatra.jato): the request context the application servlet
// creates for each request.
package com.meltatra.jato;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContextImpl implements RequestContext {

    private final ServletContext servletContext;
    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private ModelManager modelManager;
    private ViewBeanManager viewBeanManager;

    RequestContextImpl(ServletContext servletContext, HttpServletRequest request,
            HttpServletResponse response) {
        this.servletContext = servletContext;
        this.request = request;
        this.response = response;
        this.modelManager = new ModelManager(this);
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ViewBeanManager getViewBeanManager() {
        return viewBeanManager;
    }

    public void setViewBeanManager(ViewBeanManager viewBeanManager) {
        this.viewBeanManager = viewBeanManager;
    }
}
