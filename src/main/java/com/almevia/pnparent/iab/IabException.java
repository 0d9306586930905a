/*
 * Checked exception that carries an IabResult. The int and message constructors wrap their
 * arguments in a new IabResult, and the exception's message is always taken from that result.
 */
package com.almevia.pnparent.iab;

public class IabException extends Exception {
    IabResult result;

    public IabException(final int response, final String message) {
        this(new IabResult(response, message));
    }

    public IabException(final int response, final String message, final Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(final IabResult r) {
        this(r, null);
    }

    public IabException(final IabResult r, final Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }

    public IabResult getResult() { return result; }
}
