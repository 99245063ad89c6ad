package com.calsalio.thirdlogin.model.exception;

/**
 * A reply that arrived but reports an error code.
 */
public class ResultException extends RuntimeException {
    private final int errorCode;

    public ResultException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
