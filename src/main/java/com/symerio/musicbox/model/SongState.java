/*
 * Pairs a status code with a SongResponse; both are independent references that stay null until
 * set, and nothing ties status to the response's own code.
 */
package com.symerio.musicbox.model;

public class SongState {

    private Integer status;
    private SongResponse response;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public SongResponse getResponse() {
        return response;
    }

    public void setResponse(SongResponse response) {
        this.response = response;
    }
}
