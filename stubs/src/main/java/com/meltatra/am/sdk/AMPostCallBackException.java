// Stand-in for the identity SDK's exception a callback plug-in throws after an operation.
package com.meltatra.am.sdk;

public class AMPostCallBackException extends Exception {

    public AMPostCallBackException(String msg) {
        super(msg);
    }
}
