// Stand-in for the identity SDK's search options: size and time limits (0 = no limit),
// scope, attributes to return and sort keys.
package com.meltatra.am.sdk;

import java.util.Set;

public class AMSearchControl {

    private int maxResults = 0;
    private int timeOut = 0;
    private int searchScope = 2;
    private boolean allReturnAttributes = false;
    private String[] returnAttributes = null;
    private String[] sortKeys = null;

    public AMSearchControl() {
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getSearchScope() {
        return searchScope;
    }

    public void setSearchScope(int searchScope) {
        this.searchScope = searchScope;
    }

    public void setAllReturnAttributes(boolean all) {
        this.allReturnAttributes = all;
    }

    boolean isAllReturnAttributes() {
        return allReturnAttributes;
    }

    public String[] getReturnAttributes() {
        return returnAttributes;
    }

    public void setReturnAttributes(Set attrs) {
        returnAttributes = attrs == null ? null : (String[]) attrs.toArray(new String[0]);
    }

    public void setSortKeys(String[] keys) {
        this.sortKeys = keys;
    }

    String[] getSortKeys() {
        return sortKeys;
    }
}
