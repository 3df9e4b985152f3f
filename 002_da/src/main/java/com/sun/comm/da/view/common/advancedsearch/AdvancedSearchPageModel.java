/*
 * Holds the advanced search page's property sheet, loaded from the AdvancedSearch.xml definition.
 * clearPageModel puts the match option and the user, organization and service package filter rows
 * back to their starting key, mode and empty value.
 */
package com.sun.comm.da.view.common.advancedsearch;

import com.meltatra.jato.RequestManager;
import com.sun.comm.da.view.common.DAPropertySheetModel;

public class AdvancedSearchPageModel extends DAPropertySheetModel  {

    public AdvancedSearchPageModel() {
	// A null name is passed on to the named constructor, which sets it as the model name.
	this(null);
    }

    public AdvancedSearchPageModel(String name) {
	super(RequestManager.getRequestContext().getServletContext(),
	      "/jsp/common/AdvancedSearch.xml");
	setName(name);
    }
    public void clearPageModel() {
	int i=0;

	setValue("MatchingOption", "all");

	// Runs for 1 through 5, so five user filter rows and five organization filter rows are reset.
	for (i = 1; i < 6; i ++) {
	    setValue("UFilter"+i+"Key", "cn");
	    setValue("UFilter"+i+"Mode", "contains");
	    setValue("UFilter"+i+"Value", "");
	    
	    setValue("OFilter"+i+"Key", "cn");
	    setValue("OFilter"+i+"Mode", "contains");
	    setValue("OFilter"+i+"Value", "");
	}
	
	setValue("SPFilter1Key", "pkgname");
	setValue("SPFilter1Mode", "contains");
	setValue("SPFilter1Value", "");
	
	setValue("SPFilter2Key", "mailquota");
	setValue("SPFilter2Mode", "equals");
	setValue("SPFilter2Value", "");
	
	setValue("SPFilter3Key", "mailquota");
	setValue("SPFilter3Mode", "equals");
	setValue("SPFilter3Value", "");
	
	// Filter rows 4 and 5 are access rows: they get a key and the mode "none", but no value.
	setValue("SPFilter4Key", "imap");
	setValue("SPFilter4Mode", "none");
	setValue("SPFilter5Key", "imap");
	setValue("SPFilter5Mode", "none");
    }
}
