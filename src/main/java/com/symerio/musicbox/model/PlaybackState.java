package com.symerio.musicbox.model;

import com.symerio.musicbox.controller.logic.update.DownloadInfo;

/**
 * The update check result: progress holds the server's updateFlag (1 = an update is offered) and
 * settings the offered version.
 */
public class PlaybackState extends BaseResponse {

    public int progress;
    public DownloadInfo settings = new DownloadInfo();
}
