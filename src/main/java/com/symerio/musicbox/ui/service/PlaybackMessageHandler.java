/*
 * Shows PlayerService status toasts on this handler's thread, using the application context. A
 * what of 0 shows the preparing toast once, guarded by showPreparingToast; a what of 1 shows the
 * network-error toast every time; other codes are ignored.
 */
package com.symerio.musicbox.ui.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import panda.android.libs.ToastUtils;

final class PlaybackMessageHandler extends Handler {
    final PlayerService playerService;

    PlaybackMessageHandler(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                Log.d(PlayerService.TAG, "正在准备数据，请稍后");
                // the "preparing" toast is shown only once
                if (this.playerService.showPreparingToast) {
                    this.playerService.showPreparingToast = false;
                    ToastUtils.showToast(this.playerService.getApplicationContext(), "数据正在准备中，请稍后~");
                    return;
                }
                return;
            case 1:
                Log.d(PlayerService.TAG, "数据访问出错，请确认网络链接是否正常");
                ToastUtils.showToast(this.playerService.getApplicationContext(), "访问出错，请确认网络是否正常~");
                return;
            default:
                return;
        }
    }
}
