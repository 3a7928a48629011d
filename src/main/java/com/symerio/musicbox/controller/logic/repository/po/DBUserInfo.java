/*
 * Carries a user's telephone number, password, session key, access token, message code and isVip
 * value as plain properties with getters and setters.
 */
package com.symerio.musicbox.controller.logic.repository.po;

/**
 * A FinalDb entity: one table row per object, one column per field.
 */
public class DBUserInfo {

    /**
     * Each String field stays null until set, and setters store the argument unchanged.
     */
    private String userTelno;
    private String password;
    private String sessionKey;
    private String accessToken;
    private String msgCode;
    /**
     * An Integer, so it reads null when unset. Unboxing it into an int or boolean test then throws
     * NullPointerException.
     */
    private Integer isVip;

    public String getUserTelno() {
        return userTelno;
    }

    public void setUserTelno(String userTelno) {
        this.userTelno = userTelno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }
}
