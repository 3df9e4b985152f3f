// Stand-in for the UI components (com.sun.web.ui.model): the model of a page title, read from its
// XML definition (see CCModelXml): the page buttons, whose labels are the model's fields; plus
// the title text and help message.
package com.sun.web.ui.model;

import com.meltatra.jato.model.DefaultModel;
import com.meltatra.jato.view.ContainerViewBase;
import com.meltatra.jato.view.View;

import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletContext;

public class CCPageTitleModel extends DefaultModel {

    private CCModelXml.Def definition = new CCModelXml.Def("pagetitle");
    private String pageTitleText;
    private String pageTitleHelpMessage;
    private boolean showPageButtonsTop = true;
    private boolean showPageButtonsBottom = true;
    private boolean showPageBottomSpacer = true;

    public CCPageTitleModel() {
    }

    public CCPageTitleModel(InputStream xml) {
        definition = CCModelXml.parse(xml);
    }

    public CCPageTitleModel(ServletContext context, String path) {
        definition = CCModelXml.parse(context, path);
    }

    CCModelXml.Def getDefinition() {
        return definition;
    }

    private CCModelXml.Def find(String name) {
        return definition.find(name, "button");
    }

    List<String> getChildNames() {
        return definition.names("button");
    }

    public boolean isChildSupported(String name) {
        return name != null && find(name) != null;
    }

    public View createChild(View parent, String name) {
        CCModelXml.Def d = find(name);
        if (d == null) {
            throw new IllegalArgumentException("Invalid child name [" + name + "]");
        }
        if (getValue(name) == null && d.get("label") != null) {
            setValue(name, d.get("label"));
        }
        return CCModelXml.create(d, parent, this, null);
    }

    public void registerChildren(ContainerViewBase view) {
        for (CCModelXml.Def d : definition.all("button")) {
            view.registerChild(d.name(), CCModelXml.componentClass(
                d.get("type") != null ? d.get("type") : "CCButton"));
        }
    }

    public void setPageTitleText(String text) {
        pageTitleText = text;
    }

    String getPageTitleText() {
        return pageTitleText;
    }

    public void setPageTitleHelpMessage(String message) {
        pageTitleHelpMessage = message;
    }

    String getPageTitleHelpMessage() {
        return pageTitleHelpMessage;
    }

    public void setShowPageButtonsTop(boolean show) {
        showPageButtonsTop = show;
    }

    boolean isShowPageButtonsTop() {
        return showPageButtonsTop;
    }

    public void setShowPageButtonsBottom(boolean show) {
        showPageButtonsBottom = show;
    }

    boolean isShowPageButtonsBottom() {
        return showPageButtonsBottom;
    }

    public void setShowPageBottomSpacer(boolean show) {
        showPageBottomSpacer = show;
    }
}
