/*
 * Checked exception with an optional message and no attached result.
 */
package com.almevia.pnparent.iab;

public class IabFailureException extends Exception {


    public IabFailureException() {
    }

    public IabFailureException(String msg) {
        super(msg);
    }
}
