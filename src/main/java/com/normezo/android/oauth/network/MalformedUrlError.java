/*
 * Checked exception used when a request URL cannot be parsed; HttpExecutor builds it from a
 * MalformedURLException with the offending URL in the message.
 */
package com.normezo.android.oauth.network;

/**
 * URL 语法错误
 */
public class MalformedUrlError extends Exception {
    private static final long serialVersionUID = 114946L;

    public MalformedUrlError() {
        super();
    }

    public MalformedUrlError(String message) {
        super(message);
    }

    public MalformedUrlError(String message, Throwable cause) {
        super(message, cause);
    }

    public MalformedUrlError(Throwable cause) {
        super(cause);
    }
}
