package com.sun.comm.jdapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import sun.comm.client.CLIValidOptions;
import sun.comm.client.Debug;

class DAValidOptions extends CLIValidOptions {
    // CONSTRUCTORS

    protected DAValidOptions() {}

    // METHODS

    /**
     * Returns list of all the required option names.
     * @return array of all the required option names
     */
    protected String [] getRequiredAttributeNames() {
        int sz = name.size();
        Vector reqAttrs = new Vector();

        // Names keep argPrefix order.
        for (int i=0; i < sz; i++)
            if (getRequired(i))
                reqAttrs.addElement(
                    stripAdornments((String)argPrefix.elementAt(i)));

        String[] reqAttrNames = new String[reqAttrs.size()];
        reqAttrs.copyInto(reqAttrNames);

        Debug.println("DBG:dav.getReqd():reqd attr names=" + Arrays.toString(reqAttrNames));

        return reqAttrNames;
    }

    /**
     * Cuts the text up to the last "+", then up to the first "_" of what remains: "a+b_c_d" gives
     * "c_d". A missing "+" or "_" gives -1, so nothing is cut at that step.
     */
    private String stripAdornments(String s) {
        int plus_index = s.lastIndexOf("+");
        String tmp = s.substring(plus_index+1);
        int uscore_index = tmp.indexOf("_");
        return tmp.substring(uscore_index+1);
    }

    /**
     * Retrieves the required attribute names for the given service name.
     * @param svcName service name of the service for which required
     *                 attribute names are ought to be retrieved
     */
    protected String [] getRequiredServiceAttributeNames(String svcName) {
        // Returns null, not an empty array, when there are no section options.
        if (secOption == null || secOption.size() == 0) return null;

        HashMap optMap = null;
        CLIValidOptions cv = null;
        for (int i=0; i<secOption.size(); i++) {
            optMap = (HashMap)secOption.elementAt(i);
            cv = (CLIValidOptions)optMap.get(svcName);
            // The first map holding svcName wins; later maps are not searched.
            if (cv != null)
               break;
        }

        DAValidOptions secOpts = new DAValidOptions();
        secOpts.addValidOptions(cv);

        return secOpts.getRequiredAttributeNames();
    }
}
