// Stand-in for the web framework (com.meltatra.jato.view): a container inside a page whose
// command children call its handle<Child>Request methods.
package com.meltatra.jato.view;

public class RequestHandlingViewBase extends ContainerViewBase {

    public RequestHandlingViewBase() {
        super();
    }

    public RequestHandlingViewBase(View parent, String name) {
        super(parent, name);
    }
}
