// Stand-in for the Tencent ad SDK's (GDT) com.qq.e.comm.util.AdError (vendor AAR, no reachable
// registry serves it): why no ad came, passed to the listeners' onNoAD.
package com.qq.e.comm.util;

public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
