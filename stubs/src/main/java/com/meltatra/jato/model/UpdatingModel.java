// Stand-in for the web framework (com.meltatra.jato.model): a model that can update its data.
package com.meltatra.jato.model;

public interface UpdatingModel extends Model {

    Object update(ModelExecutionContext context) throws ModelControlException;
}
