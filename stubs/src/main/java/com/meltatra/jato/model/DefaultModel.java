// Stand-in for the web framework (com.meltatra.jato.model): an in-memory model of rows of named
// values with a current row, kept in named data contexts ("DEFAULT" first).
package com.meltatra.jato.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultModel implements Model, Serializable {

    public static final String DEFAULT_CONTEXT_NAME = "DEFAULT";

    private String name;
    private final Map<String, List<Map<String, Object>>> contexts =
        new HashMap<String, List<Map<String, Object>>>();
    private String contextName = DEFAULT_CONTEXT_NAME;
    private List<Map<String, Object>> rows;
    private int rowIndex;

    public DefaultModel() {
        rows = new ArrayList<Map<String, Object>>();
        contexts.put(DEFAULT_CONTEXT_NAME, rows);
    }

    public DefaultModel(String name) {
        this();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue(String fieldName) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return null;
        }
        return rows.get(rowIndex).get(fieldName);
    }

    public void setValue(String fieldName, Object value) {
        if (rowIndex < 0) {
            rowIndex = 0;
        }
        while (rows.size() <= rowIndex) {
            rows.add(new LinkedHashMap<String, Object>());
        }
        rows.get(rowIndex).put(fieldName, value);
    }

    public Object[] getValues(String fieldName) {
        Object v = getValue(fieldName);
        if (v == null) {
            return new Object[0];
        }
        if (v instanceof Object[]) {
            return (Object[]) v;
        }
        return new Object[] {v};
    }

    public void setValues(String fieldName, Object[] values) {
        setValue(fieldName, values);
    }

    public int getNumRows() {
        return rows.size();
    }

    public void setNumRows(int numRows) {
        while (rows.size() > numRows) {
            rows.remove(rows.size() - 1);
        }
        while (rows.size() < numRows) {
            rows.add(new LinkedHashMap<String, Object>());
        }
    }

    public void appendRow() {
        rows.add(new LinkedHashMap<String, Object>());
        rowIndex = rows.size() - 1;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void beforeFirst() throws ModelControlException {
        rowIndex = -1;
    }

    public boolean next() {
        if (rowIndex + 1 < rows.size()) {
            rowIndex++;
            return true;
        }
        return false;
    }

    public Map getValueMap(int row) {
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        return rows.get(row);
    }

    /** Empties the rows of the current context. */
    public void clear() {
        rows.clear();
        rowIndex = 0;
    }

    public void addContext(String name) {
        if (!contexts.containsKey(name)) {
            contexts.put(name, new ArrayList<Map<String, Object>>());
        }
    }

    public void selectContext(String name) throws InvalidContextException {
        List<Map<String, Object>> r = contexts.get(name);
        if (r == null) {
            throw new InvalidContextException("No data context [" + name + "]");
        }
        rows = r;
        contextName = name;
        rowIndex = 0;
    }

    public String getCurrentContextName() {
        return contextName;
    }
}
