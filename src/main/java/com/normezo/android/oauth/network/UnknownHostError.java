/*
 * Checked exception that HttpExecutor stores when the request's hostname cannot be resolved, with
 * the URL in the message.
 */
package com.normezo.android.oauth.network;

public class UnknownHostError extends Exception {
    private static final long serialVersionUID = 1149646L;

    public UnknownHostError() {
        super();
    }

    public UnknownHostError(String message) {
        super(message);
    }

    public UnknownHostError(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownHostError(Throwable cause) {
        super(cause);
    }
}
