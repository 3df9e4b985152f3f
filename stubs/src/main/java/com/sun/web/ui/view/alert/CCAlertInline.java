// Stand-in for the UI components (com.sun.web.ui.view.alert): an alert in the page: its type
// (the value: "error", "warning", "info"), summary and detail (bundle keys, the detail with
// arguments); shown only when it has a summary or detail.
package com.sun.web.ui.view.alert;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.sun.web.ui.model.CCModelHtml;

public class CCAlertInline extends DisplayFieldImpl {

    private String summary;
    private String detail;
    private String[] detailArgs;

    public CCAlertInline(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void setType(String type) {
        setValue(type);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDetail(String detail) {
        this.detail = detail;
        this.detailArgs = null;
    }

    public void setDetail(String detail, String[] args) {
        this.detail = detail;
        this.detailArgs = args;
    }

    protected void writeHtml(StringBuilder out) {
        if (summary == null && detail == null) {
            return;
        }
        String type = stringValue() != null ? stringValue() : "info";
        out.append("<div class=\"alert alert-").append(PageRequest.esc(type))
            .append("\" role=\"alert\"><strong>").append(PageRequest.esc(type)).append(": ")
            .append(PageRequest.esc(CCModelHtml.text(summary))).append("</strong>");
        if (detail != null) {
            out.append(" <span>").append(PageRequest.esc(CCModelHtml.text(detail, detailArgs)))
                .append("</span>");
        }
        out.append("</div>");
    }
}
