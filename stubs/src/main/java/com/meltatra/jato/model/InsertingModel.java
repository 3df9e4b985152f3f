// Stand-in for the web framework (com.meltatra.jato.model): a model that can insert its data.
package com.meltatra.jato.model;

public interface InsertingModel extends Model {

    Object insert(ModelExecutionContext context) throws ModelControlException;
}
