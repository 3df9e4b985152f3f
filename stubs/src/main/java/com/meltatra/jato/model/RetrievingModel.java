// Stand-in for the web framework (com.meltatra.jato.model): a model that can retrieve its data.
package com.meltatra.jato.model;

public interface RetrievingModel extends Model {

    Object retrieve(ModelExecutionContext context) throws ModelControlException;
}
