package com.galvavex.zombiedrive2.util;

/**
 * The outcome of an in-app billing operation: the store's response code (0 is success, negative
 * codes are IabHelper's own errors) and a message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The code is folded into the message: new IabResult(3, "x").toString() gives "IabResult:
        // x (response: 3)".
        mMessage = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Every non-zero code counts as failure, cancel included.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isCanceled() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
