// Stand-in for the identity SDK's service template: an organization's configuration entry of
// one service.
package com.meltatra.am.sdk;

public class AMTemplate extends AMObject {

    AMTemplate(AMDirectory dir, String dn) {
        super(dir, dn);
    }
}
