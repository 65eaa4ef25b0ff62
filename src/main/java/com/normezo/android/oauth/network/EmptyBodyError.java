/*
 * Checked exception raised when there is no response stream to read a body from. Besides the
 * standard constructors, it carries an optional detail string that is set after construction and
 * read back through its getter.
 */
package com.normezo.android.oauth.network;

public class EmptyBodyError extends Exception {
    private static final long serialVersionUID = 1854642L;
    private String detail;

    public EmptyBodyError() {
        super();
    }

    public EmptyBodyError(String message) {
        super(message);
    }

    public EmptyBodyError(String message, Throwable cause) {
        super(message, cause);
    }

    public EmptyBodyError(Throwable cause) {
        super(cause);
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
