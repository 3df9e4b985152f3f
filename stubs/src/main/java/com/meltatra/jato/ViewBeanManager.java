// Stand-in for the web framework (com.meltatra.jato): finds the view bean of a page, by class or
// by name (a full class name, or a page name looked up as <package>.<Page>ViewBean), one instance
// per class and request.
package com.meltatra.jato;

import com.meltatra.jato.view.ViewBean;

import java.util.HashMap;
import java.util.Map;

public class ViewBeanManager {

    private final RequestContext requestContext;
    private final String packageName;
    private final Map<Class<?>, ViewBean> viewBeans = new HashMap<Class<?>, ViewBean>();

    public ViewBeanManager(RequestContext requestContext, String packageName) {
        this.requestContext = requestContext;
        this.packageName = packageName;
    }

    public ViewBean getViewBean(String name) throws ClassNotFoundException {
        if (name == null) {
            throw new ClassNotFoundException("null view bean name");
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = ViewBeanManager.class.getClassLoader();
        }
        Class<?> c;
        if (name.indexOf('.') >= 0) {
            c = Class.forName(name, true, cl);
        } else {
            String simple = name.endsWith("ViewBean") ? name : name + "ViewBean";
            c = Class.forName(packageName + "." + simple, true, cl);
        }
        return getViewBean(c);
    }

    public ViewBean getViewBean(Class viewBeanClass) {
        ViewBean vb = viewBeans.get(viewBeanClass);
        if (vb == null) {
            try {
                vb = (ViewBean) viewBeanClass.getDeclaredConstructor().newInstance();
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                }
                if (t instanceof Error) {
                    throw (Error) t;
                }
                throw new IllegalStateException("Cannot create view bean " + viewBeanClass, t);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create view bean " + viewBeanClass, e);
            }
            viewBeans.put(viewBeanClass, vb);
        }
        return vb;
    }
}
