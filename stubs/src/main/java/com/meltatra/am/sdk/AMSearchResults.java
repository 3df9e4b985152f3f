// Stand-in for the identity SDK's search result: the DNs found and, per DN, the attributes
// the search control asked for.
package com.meltatra.am.sdk;

import java.util.Map;
import java.util.Set;

public class AMSearchResults {

    private final Set dns;
    private final Map attributes;

    AMSearchResults(Set dns, Map attributes) {
        this.dns = dns;
        this.attributes = attributes;
    }

    /** DN -> Map of attribute name -> Set of values. */
    public Map getResultAttributes() {
        return attributes;
    }

    public Set getSearchResults() {
        return dns;
    }
}
