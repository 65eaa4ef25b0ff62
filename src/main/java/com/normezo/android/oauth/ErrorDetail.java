package com.normezo.android.oauth;

/**
 * Bean of error result.
 */
public class ErrorDetail {
    /**
     * Error code of error
     */
    public int errorCode;
    /**
     * Error message
     */
    public String errorMessage;

    /**
     * Constructor
     * @param errorCode
     * @param errorMessage
     */
    public ErrorDetail(int errorCode, String errorMessage) {
        // Fields are public and mutable, so any holder can change them.
        super();
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }


    /**
     * 创建ErrorResult
     * @param errorCode
     * @param errorMessage
     * @return
     */
    static ErrorDetail create(int errorCode, String errorMessage) {
        // Package-private factory, equivalent to calling the constructor.
        return new ErrorDetail(errorCode, errorMessage);
    }

    @Override
    public String toString() {
        return "Error{"
                + "errorCode=" + errorCode
                + ", errorMsg='" + errorMessage
                + '\''
                + '}';
    }
}
