// Stand-in for the UI components (com.sun.web.ui.model): reads the XML definitions of the
// component models and creates the children they define.
//
// The XML form (the plainest one, the only one this stand-in reads):
//   action table:   <table><actions><action name="ChildName" label="bundle.key"/>...</actions>
//                     <column name="ColName" label="bundle.key" sort="ChildName">
//                       <child name="ChildName" type="CCStaticTextField"/>...</column>...</table>
//   property sheet: <propertysheet><section name="..." label="bundle.key">
//                     <property name="..." label="bundle.key">
//                       <child name="ChildName" type="CCTextField"/></property>...</section>...
//                   </propertysheet>
//   page title:     <pagetitle><button name="ChildName" label="bundle.key"/>...</pagetitle>
// "type" is the simple class name of a component in com.sun.web.ui.view.* (CCTextField,
// CCStaticTextField, CCHref, CCButton, CCCheckBox, CCDropDownMenu, CCPassword, CCRadioButton,
// CCSelectableList, CCTextArea, CCHiddenField, CCLabel, CCImageField, CCActionTable ...); an
// action's or button's type defaults to CCButton. <table title="bundle.key"> gives the table a
// title. Further attributes of <child>/<action>/<button>:
//   value="..."   the starting value (for labels and static text, a bundle key or text);
//   label="..."   a button's, link's or label's text (bundle key);
//   options="value1=bundle.key1|value2=bundle.key2"   the choices of a drop-down menu, radio
//                 buttons or selectable list;
//   checked="true|false", unchecked="..."   a check box's values when (not) checked.
package com.sun.web.ui.model;

import com.meltatra.jato.model.Model;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.PageRequest;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.html.OptionList;
import com.meltatra.jato.view.html.SelectableGroup;
import com.sun.web.ui.view.html.CCCheckBox;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class CCModelXml {

    /** One element of a definition (child, action, button, column, section, property, tab). */
    static final class Def implements Serializable {
        final String tag;
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        final List<Def> items = new ArrayList<Def>();

        Def(String tag) {
            this.tag = tag;
        }

        String get(String name) {
            return attrs.get(name);
        }

        String name() {
            return attrs.get("name");
        }

        List<Def> all(String tag) {
            List<Def> out = new ArrayList<Def>();
            collect(this, tag, out);
            return out;
        }

        /** The first item, of the given tags in that order, that has the given name, or null. */
        Def find(String name, String... tags) {
            for (String tag : tags) {
                for (Def d : all(tag)) {
                    if (name.equals(d.name())) {
                        return d;
                    }
                }
            }
            return null;
        }

        /** The names of the items of the given tags, in that order. */
        List<String> names(String... tags) {
            List<String> names = new ArrayList<String>();
            for (String tag : tags) {
                for (Def d : all(tag)) {
                    names.add(d.name());
                }
            }
            return names;
        }

        private static void collect(Def d, String tag, List<Def> out) {
            for (Def i : d.items) {
                if (i.tag.equals(tag)) {
                    out.add(i);
                }
                collect(i, tag, out);
            }
        }
    }

    private static final String[] VIEW_PACKAGES = {
        "com.sun.web.ui.view.html", "com.sun.web.ui.view.table",
        "com.sun.web.ui.view.propertysheet", "com.sun.web.ui.view.pagetitle",
        "com.sun.web.ui.view.alert", "com.sun.web.ui.view.tabs", "com.sun.web.ui.view.wizard",
        "com.sun.web.ui.view.masthead"
    };

    private CCModelXml() {
    }

    static Def parse(InputStream in) {
        if (in == null) {
            return new Def("empty");
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            Document doc = b.parse(in);
            return toDef(doc.getDocumentElement());
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read model XML: " + e.getMessage(), e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // closing a read stream
            }
        }
    }

    static Def parseText(String xml) {
        return parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static Def parse(ServletContext sc, String path) {
        InputStream in = sc != null ? sc.getResourceAsStream(path) : null;
        if (in == null) {
            throw new IllegalArgumentException("No model XML at [" + path + "]");
        }
        return parse(in);
    }

    /** A location: XML text, a web application path, a class path resource or a file. */
    static Def parseLocation(String location) {
        if (location == null) {
            return new Def("empty");
        }
        if (location.trim().startsWith("<")) {
            return parseText(location);
        }
        com.meltatra.jato.RequestContext rc = com.meltatra.jato.RequestManager.getRequestContext();
        if (rc != null && rc.getServletContext() != null) {
            InputStream in = rc.getServletContext().getResourceAsStream(location);
            if (in != null) {
                return parse(in);
            }
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream in = cl == null ? null
            : cl.getResourceAsStream(location.startsWith("/") ? location.substring(1) : location);
        if (in != null) {
            return parse(in);
        }
        try {
            return parse(new FileInputStream(location));
        } catch (IOException e) {
            throw new IllegalArgumentException("No model XML at [" + location + "]", e);
        }
    }

    private static Def toDef(Element e) {
        Def d = new Def(e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            d.attrs.put(a.getNodeName(), a.getNodeValue());
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                d.items.add(toDef((Element) n));
            }
        }
        return d;
    }

    static Class<?> componentClass(String type) {
        if (type == null) {
            return null;
        }
        ClassLoader cl = CCModelXml.class.getClassLoader();
        for (String p : VIEW_PACKAGES) {
            try {
                return Class.forName(p + "." + type, true, cl);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new IllegalArgumentException("Unknown component type [" + type + "]");
    }

    static OptionList options(String spec) {
        OptionList list = new OptionList();
        if (spec != null && spec.length() > 0) {
            for (String item : spec.split("\\|")) {
                int eq = item.indexOf('=');
                String value = eq >= 0 ? item.substring(0, eq) : item;
                String label = eq >= 0 ? item.substring(eq + 1) : item;
                list.add(label, value);
            }
        }
        return list;
    }

    /**
     * Creates the component a definition names, its value bound to the model field of its name
     * (an action table gets the nested model registered under its name).
     */
    static View create(Def def, View parent, Model model, Map<String, Model> nested) {
        Class<?> c = componentClass(def.get("type") != null ? def.get("type")
            : "action".equals(def.tag) || "button".equals(def.tag) ? "CCButton" : null);
        String name = def.name();
        String value = def.get("value") != null ? def.get("value") : def.get("label");
        View child;
        try {
            if (CCActionTable.class.isAssignableFrom(c)) {
                Model m = nested == null ? null : nested.get(name);
                return (View) c.getConstructor(ContainerView.class, CCActionTableModel.class,
                    String.class).newInstance(parent, m, name);
            } else if (CCCheckBox.class.isAssignableFrom(c)) {
                String on = def.get("checked") != null ? def.get("checked") : "true";
                String off = def.get("unchecked") != null ? def.get("unchecked") : "false";
                child = (View) c.getConstructor(View.class, String.class, Object.class,
                    Object.class, boolean.class).newInstance(parent, name, on, off, Boolean.FALSE);
            } else {
                child = (View) c.getConstructor(View.class, String.class, Object.class)
                    .newInstance(parent, name, value);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new IllegalStateException("Cannot create [" + name + "]", t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create [" + name + "] of type " + c, e);
        }
        if (child instanceof SelectableGroup && def.get("options") != null) {
            ((SelectableGroup) child).setOptions(options(def.get("options")));
        }
        PageRequest.bind(child, model, name, value);
        return child;
    }
}
