// Stand-in for the identity SDK's resource: a calendar resource entry.
package com.meltatra.am.sdk;

public class AMResource extends AMObject {

    AMResource(AMDirectory dir, String dn) {
        super(dir, dn);
    }
}
