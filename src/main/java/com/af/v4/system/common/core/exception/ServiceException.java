/*
 * Unchecked exception that carries a message and a nullable Integer code; the tests expect code
 * 404 for a missing config.
 */
package com.af.v4.system.common.core.exception;

/**
 * 业务异常。
 */
public class ServiceException extends RuntimeException {
    private final Integer code;

    /**
     * @param message 错误信息。
     * @param code    错误码。
     */
    public ServiceException(String message, Integer code) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
