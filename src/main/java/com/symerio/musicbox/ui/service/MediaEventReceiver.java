/*
 * Reacts to storage broadcasts for PlayerService. An eject hands off to handleMediaEject. A mount
 * bumps mediaMountCount, refreshes SessionManager, reloads the queue and announces a queue change
 * and then a metadata change. Any other action is ignored.
 */
package com.symerio.musicbox.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaEventReceiver extends BroadcastReceiver {
    final PlayerService playerService;

    MediaEventReceiver(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            // path of the ejected volume; the value itself is not used
            intent.getData().getPath();
            this.playerService.handleMediaEject();
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            this.playerService.mediaMountCount = this.playerService.mediaMountCount + 1;
            SessionManager.refresh(this.playerService);
            this.playerService.reloadQueue();
            // Both notices go out only after the queue has been reloaded.
            this.playerService.notifyChange(PlayerService.QUEUE_CHANGED);
            this.playerService.notifyChange(PlayerService.META_CHANGED);
        }
    }
}
