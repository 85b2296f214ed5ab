// Stand-in for Tencent SOTER (com.tencent.soter): result of a SOTER process.
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessResultBase<T> {

    /**
     * Only two codes are defined here, while the library's SOTER results use many more error
     * codes.
     */
    public static final int ERR_OK = 0;
    public static final int ERR_SOTER_NOT_SUPPORTED = 2;

    public int errCode;
    public String errMsg;
    private T extData;

    public SoterProcessResultBase(int errCode, String errMsg) {
        this(errCode, errMsg, null);
    }

    public SoterProcessResultBase(int errCode, String errMsg, T extData) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.extData = extData;
    }

    public boolean isSuccess() {
        return errCode == ERR_OK;
    }

    public T getExtData() {
        return extData;
    }

    @Override
    public String toString() {
        return "SoterProcessResult{errCode=" + errCode + ", errMsg='" + errMsg + "', extData=" + extData + "}";
    }
}
