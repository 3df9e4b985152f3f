// Stand-in for the UI components (com.sun.web.ui.model.wizard): a wizard step: the page id and
// view of the current page; the wizard puts an error message and severity in it to stay on the
// page.
package com.sun.web.ui.model.wizard;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.view.View;

public class WizardEvent {

    private final View view;
    private final String pageId;
    private final RequestContext requestContext;
    private String errorMessage;
    private int severity;

    public WizardEvent(View view, String pageId, RequestContext requestContext) {
        this.view = view;
        this.pageId = pageId;
        this.requestContext = requestContext;
    }

    public View getView() {
        return view;
    }

    public String getPageId() {
        return pageId;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public int getSeverity() {
        return severity;
    }
}
