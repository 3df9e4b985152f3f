// Stand-in for the web framework (com.meltatra.jato): keeps model instances by class and name, for
// the request and, when asked, in the HTTP session.
package com.meltatra.jato;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.model.Model;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class ModelManager {

    private static final String SESSION_KEY = "com.meltatra.jato.ModelManager.models";

    private final RequestContext requestContext;
    private final Map<String, Model> requestModels = new HashMap<String, Model>();

    ModelManager(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public Model getModel(Class modelClass) {
        return getModel(modelClass, modelClass.getName(), true, false);
    }

    public Model getModel(Class modelClass, String modelName) {
        return getModel(modelClass, modelName, true, false);
    }

    public Model getModel(Class modelClass, String modelName, boolean lookInSession,
            boolean storeInSession) {
        if (modelName == null) {
            modelName = modelClass.getName();
        }
        String key = modelClass.getName() + "/" + modelName;
        Model model = requestModels.get(key);
        Map<String, Model> sessionModels = null;
        if (lookInSession || storeInSession) {
            sessionModels = sessionModels();
        }
        if (model == null && lookInSession) {
            model = sessionModels.get(key);
        }
        if (model == null) {
            model = newModel(modelClass, modelName);
        }
        requestModels.put(key, model);
        if (storeInSession) {
            sessionModels.put(key, model);
        }
        if (model instanceof RequestParticipant) {
            ((RequestParticipant) model).setRequestContext(requestContext);
        }
        return model;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Model> sessionModels() {
        HttpSession session = requestContext.getRequest().getSession(true);
        synchronized (session) {
            Map<String, Model> m = (Map<String, Model>) session.getAttribute(SESSION_KEY);
            if (m == null) {
                m = new java.util.concurrent.ConcurrentHashMap<String, Model>();
                session.setAttribute(SESSION_KEY, m);
            }
            return m;
        }
    }

    private Model newModel(Class<?> modelClass, String modelName) {
        try {
            Model m;
            try {
                m = (Model) modelClass.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                Constructor<?> named = modelClass.getConstructor(String.class);
                return (Model) named.newInstance(modelName);
            }
            if (m instanceof DefaultModel && m.getName() == null) {
                ((DefaultModel) m).setName(modelName);
            }
            return m;
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new IllegalStateException("Cannot create model " + modelClass.getName(), t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create model " + modelClass.getName(), e);
        }
    }
}
