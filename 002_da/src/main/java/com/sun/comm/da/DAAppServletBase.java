package com.sun.comm.da;

import com.meltatra.jato.ApplicationServletBase;

/**
 * Application servlet base of the DA module: the framework's module servlet,
 * whose request hooks DAServlet overrides.
 */
public class DAAppServletBase extends ApplicationServletBase {

    /**
     * Public no-argument constructor, which the servlet container needs to create the servlet.
     */
    public DAAppServletBase() {
        super();
    }
}
