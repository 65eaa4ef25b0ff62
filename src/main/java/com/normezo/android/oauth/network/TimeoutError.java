/*
 * Checked exception that HttpExecutor stores on the response when a connect or read exceeds its
 * timeout.
 */
package com.normezo.android.oauth.network;

public class TimeoutError extends Exception {
    private static final long serialVersionUID = 1164986L;

    public TimeoutError() {
        super();
    }

    public TimeoutError(String message) {
        super(message);
    }

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
