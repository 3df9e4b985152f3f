package com.sun.comm.da.view.servicepackage;

/**
 * Holder for the row data of the service provider organization's service
 * packages tables. The table models create one per model; the rows
 * themselves are kept in the models.
 */
public class ServicePackagesSPOTableData {

    /**
     * Sets no state, so every instance starts out the same.
     */
    public ServicePackagesSPOTableData() {
    }
}
