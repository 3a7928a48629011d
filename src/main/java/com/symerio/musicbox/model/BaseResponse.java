/*
 * Common status part of the server replies: each subclass inherits code and message, and both stay
 * null until their setters run.
 */
package com.symerio.musicbox.model;

public class BaseResponse {

    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
