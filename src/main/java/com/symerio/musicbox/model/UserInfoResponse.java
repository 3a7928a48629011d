/*
 * Server reply carrying a list of UserInfo besides the inherited code and message; users is null
 * until set.
 */
package com.symerio.musicbox.model;

import java.util.List;

public class UserInfoResponse extends BaseResponse {

    private List<UserInfo> users;

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }
}
