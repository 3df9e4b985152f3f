// Stand-in for the UI components (com.sun.web.ui.view.html): a link; pressing it posts its value (and
// extra values as request parameters) and calls handle<Name>Request on its container.
package com.sun.web.ui.view.html;

import com.meltatra.jato.view.DisplayFieldImpl;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CCHref extends DisplayFieldImpl {

    private final Map<String, String> extraValues = new LinkedHashMap<String, String>();
    private boolean popup;

    public CCHref(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void addExtraValue(String name, String value) {
        extraValues.put(name, value);
    }

    public void setIsPopup(boolean popup) {
        this.popup = popup;
    }

    protected boolean isCommandField() {
        return true;
    }

    protected void writeHtml(StringBuilder out) {
        writeLink(out, PageRequest.esc(getName()));
    }

    /** Writes the link around the given (already escaped) content. */
    public void writeLink(StringBuilder out, String content) {
        // This stub writes a submit button styled as a link, where the library class writes an
        // anchor element.
        out.append("<button type=\"submit\" class=\"link\" name=\"")
            .append(PageRequest.esc(getQualifiedName())).append("\" value=\"")
            .append(PageRequest.esc(stringValue())).append("\"");
        if (!extraValues.isEmpty()) {
            StringBuilder q = new StringBuilder(PageRequest.formAction());
            char sep = q.indexOf("?") >= 0 ? '&' : '?';
            try {
                for (Map.Entry<String, String> e : extraValues.entrySet()) {
                    q.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    sep = '&';
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            out.append(" formaction=\"").append(PageRequest.esc(q.toString())).append("\"");
        }
        if (popup) {
            out.append(" formtarget=\"_blank\"");
        }
        out.append(isFieldDisabled() ? " disabled" : "").append(">").append(content)
            .append("</button>");
    }
}
