/*
 * An unchecked exception that carries an error code and a module name instead of message text. Its
 * localized message comes from the "resources" bundle of the current request, under a key that
 * joins the module and the code with a dot.
 */
package com.sun.comm.da.common;

import com.meltatra.jato.RequestManager;
import com.sun.web.ui.common.CCI18N;

public class DAGUIException extends RuntimeException {;

    private String errorCode;
    private String module;

    public DAGUIException(String errorCode, String module) {
        this.errorCode = errorCode;
        this.module = module;
    }

    public DAGUIException(String errorCode, String module, Throwable chainedThrowable) {
        super(chainedThrowable);
        this.errorCode = errorCode;
        this.module = module;
    }

    /**
     * Reads the current request from RequestManager and builds a new CCI18N on every call, so the
     * text follows that request's locale.
     */
    public String getLocalizedMessage() {
        CCI18N i18n = new CCI18N(RequestManager.getRequest(), "resources");
        return i18n.getMessage(getLocalizedMessageKey());
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getLocalizedMessageKey() {
        // For example, module "users" and code "user.usernotfound" give "users.user.usernotfound".
        // A null module or code is appended as the text "null".
        return new StringBuffer().append(module).append(".").append(errorCode).toString();
    }

}
