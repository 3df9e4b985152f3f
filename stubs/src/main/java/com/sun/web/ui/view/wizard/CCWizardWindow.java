// Stand-in for the UI components (com.sun.web.ui.view.wizard): the button that opens a wizard
// window: a link, in a new window, to the wizard window servlet (mapped at <context>/wizard/*)
// carrying the values of the wizard window model, the page to return to and its command. Pressing
// it also posts the page, which runs the page's handle<Name>Request for the button.
package com.sun.web.ui.view.wizard;

import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.sun.web.ui.model.CCModelHtml;
import com.sun.web.ui.model.CCWizardWindowModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CCWizardWindow extends DisplayFieldImpl {

    /** Parameter naming the page the wizard returns to. */
    public static final String PARENT_PAGE_PARAM = "wizParentPage";

    private final CCWizardWindowModel model;

    public CCWizardWindow(View parent, CCWizardWindowModel model, String name, String label) {
        super(parent, name, label);
        this.model = model;
    }

    protected boolean isCommandField() {
        return true;
    }

    protected void writeHtml(StringBuilder out) {
        String label = PageRequest.esc(CCModelHtml.text(stringValue()));
        Map values = model == null ? null : model.getValueMap(0);
        if (isFieldDisabled() || values == null || values.get("wizClassName") == null) {
            out.append("<span class=\"wizard disabled\">").append(label).append("</span>");
            return;
        }
        StringBuilder url = new StringBuilder();
        url.append(getRequestContextPath()).append("/wizard/WizardWindow");
        char sep = '?';
        try {
            for (Object o : values.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getValue() == null) {
                    continue;
                }
                url.append(sep).append(URLEncoder.encode(e.getKey().toString(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
                sep = '&';
            }
            ViewBean page = getParent() instanceof ContainerViewBase
                ? ((ContainerViewBase) getParent()).getParentViewBean() : null;
            if (page != null) {
                url.append(sep).append(PARENT_PAGE_PARAM).append('=')
                    .append(URLEncoder.encode(PageRequest.pageName(page), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        out.append("<a class=\"wizard\" target=\"_blank\" href=\"")
            .append(PageRequest.esc(url.toString())).append("\">").append(label).append("</a>");
    }

    private static String getRequestContextPath() {
        com.meltatra.jato.RequestContext rc = com.meltatra.jato.RequestManager.getRequestContext();
        return rc == null ? "" : rc.getRequest().getContextPath();
    }
}
