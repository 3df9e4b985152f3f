package com.sun.comm.da.model.common;

import com.meltatra.jato.model.DeletingModel;
import com.meltatra.jato.model.InsertingModel;
import com.meltatra.jato.model.RetrievingModel;
import com.meltatra.jato.model.UpdatingModel;

/**
 * Model supporting retrieve, delete, update and insert operations.
 */
public interface DAModel
	extends RetrievingModel, DeletingModel, UpdatingModel, InsertingModel {
}
