// Stand-in for the identity SDK's callback plug-in base class. Plug-ins subclass it with
// pre/post-processing hooks; nothing in the program registers one, so this stand-in never
// calls them.
package com.meltatra.am.sdk;

public abstract class AMCallBack {

    public AMCallBack() {
    }
}
