// Stand-in for the web framework (com.meltatra.jato): the objects of the request being served.
package com.meltatra.jato;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface RequestContext {

    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    ServletContext getServletContext();

    ModelManager getModelManager();

    ViewBeanManager getViewBeanManager();
}
