// Stand-in for the web framework (com.meltatra.jato.model): a model that can delete its data.
package com.meltatra.jato.model;

public interface DeletingModel extends Model {

    Object delete(ModelExecutionContext context) throws ModelControlException;
}
