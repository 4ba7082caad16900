/*
 * Holds a billing response code and message, fixed at construction; success and failure derive
 * from the code alone, never from the message.
 */
package com.dorteren.useinhaler.utils;

/**
 * Result of a billing operation. Response 0 means success.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    /**
     * Any nonzero code, negative ones included, counts as failure.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
