/*
 * Immutable: the constructor appends the numeric code to the message, so getMessage and toString
 * always show it. Example: new IabResult(7, "Unable to buy item") reads "Unable to buy item
 * (response: 7)", fails isSuccess and passes isAlreadyOwned.
 */
package com.almevia.pnparent.iab;

/**
 * Outcome of a billing operation: the response code (Play's, or one of IabHelper's negative codes)
 * and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isAlreadyOwned() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
