package com.beltara.mdp.exception;

/**
 * Unchecked, so it passes through calls that declare nothing. The no-argument one carries the
 * general error code SS000000.
 */
public class BaseException extends RuntimeException {

    private final String errorCode;

    public BaseException() {
        this("SS000000");
    }

    protected BaseException(String errorCode) {
        super(errorCode);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
