/*
 * Wraps an exception in a BaseData so a failure can be passed where a data result is expected.
 */
package com.ralsarex.mobile72.yn.data;

public class ErrorData extends BaseData {

    private static final long serialVersionUID = 3926401401041911327L;
    
    private Exception mException;
    
    public ErrorData(Exception exception) {
        mException = exception;
    }

    public Exception getException() {
        return mException;
    }
}
