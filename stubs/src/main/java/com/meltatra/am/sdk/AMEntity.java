// Stand-in for the identity SDK's generic entity: any entry by DN.
package com.meltatra.am.sdk;

public class AMEntity extends AMObject {

    AMEntity(AMDirectory dir, String dn) {
        super(dir, dn);
    }
}
