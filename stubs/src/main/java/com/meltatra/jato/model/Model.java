// Stand-in for the web framework (com.meltatra.jato.model): a named store of field values.
package com.meltatra.jato.model;

public interface Model {

    String getName();

    Object getValue(String name);

    void setValue(String name, Object value);
}
