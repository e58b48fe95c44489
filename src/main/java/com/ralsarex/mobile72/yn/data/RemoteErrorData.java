/*
 * Extends ErrorData with an integer error type. The type stays 0 when built from an exception and
 * is set when built from a code such as ERROR_NETWORK.
 */
package com.ralsarex.mobile72.yn.data;

public class RemoteErrorData extends ErrorData {
    public static final int ERROR_NETWORK = 1;
    private static final long serialVersionUID = 8210549516392211676L;
    private int mErrorType = 0;

    public RemoteErrorData(Exception e) {
        super(e);
    }

    public RemoteErrorData(int errorType) {
        super(null);
        this.mErrorType = errorType;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public void setErrorType(int errorType) {
        this.mErrorType = errorType;
    }
}
