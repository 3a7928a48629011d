/*
 * Server reply carrying a list of ShareInfo besides the inherited code and message; shares is null
 * until set.
 */
package com.symerio.musicbox.model;

import java.util.List;

public class ShareListResponse extends BaseResponse {

    private List<ShareInfo> shares;

    public List<ShareInfo> getShares() {
        return shares;
    }

    public void setShares(List<ShareInfo> shares) {
        this.shares = shares;
    }
}
