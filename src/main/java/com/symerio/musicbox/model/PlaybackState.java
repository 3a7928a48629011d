package com.symerio.musicbox.model;

import com.symerio.musicbox.controller.logic.update.DownloadInfo;

/**
 * The update check result: the server's updateFlag (1 = an update is offered) and, in updateInfo,
 * the offered version.
 */
public class PlaybackState extends BaseResponse {

    public int updateFlag;
    public DownloadInfo updateInfo = new DownloadInfo();
}
