package com.sun.comm.da.view.common.wizard;

/**
 * Implemented by wizard pages that check and keep the values entered on
 * the page before the wizard moves on.
 */
public interface PageSave {

    /**
     * Checks and saves the values of this page. Returns null when the step
     * passed, else the resource bundle key of the error to show.
     */
    public String saveStep();
}
