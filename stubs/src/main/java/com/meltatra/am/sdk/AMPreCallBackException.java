// Stand-in for the identity SDK's exception a callback plug-in throws to veto an operation.
package com.meltatra.am.sdk;

public class AMPreCallBackException extends Exception {

    public AMPreCallBackException(String msg, String errorCode) {
        super(msg + " (" + errorCode + ")");
    }
}
