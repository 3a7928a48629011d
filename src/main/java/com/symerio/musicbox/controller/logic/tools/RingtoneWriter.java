/*
 * Registers an audio file in the media store and makes the new row a system default sound, chosen
 * by an integer type. Two switches on the same type must stay aligned: the first sets the role
 * flags on the inserted row, and the second sets the matching defaults. A type outside 0 to 3
 * matches neither switch, so the row is inserted without role flags and no default changes.
 */
package com.symerio.musicbox.controller.logic.tools;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class RingtoneWriter {

    /**
     * Inserts the file into the media store and sets it as a default sound.
     * Type:
     * 0 ringtone
     * 1 notification
     * 2 alarm
     * 3 ringtone + notification + alarm
     */
    private static void saveAsRingtone(Context ctx, File ringtone, int type) {
        // DATA holds the absolute path and TITLE the file name with its extension.
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
        content.put(MediaStore.MediaColumns.TITLE, ringtone.getName());
        // The MIME type is the audio wildcard rather than the file's actual type.
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

        // getContentUriForPath picks the internal or the external audio table based on the file's
        // path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());

        // Each case writes all four flags, so the row is marked only for the chosen roles and
        // never as music.
        switch (type) {
            case 0:
                content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                content.put(MediaStore.Audio.Media.IS_ALARM, false);
                content.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case 1:
                content.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                content.put(MediaStore.Audio.Media.IS_ALARM, false);
                content.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case 2:
                content.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                content.put(MediaStore.Audio.Media.IS_ALARM, true);
                content.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case 3:
                content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                content.put(MediaStore.Audio.Media.IS_ALARM, true);
                content.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
        }

        // The URI of the new row becomes the default; when insert fails, no default is changed.
        Uri newUri = ctx.getContentResolver().insert(uri, content);
        if (newUri == null) {
            return;
        }

        // Setting a default writes a system setting, so the app needs permission to modify system
        // settings.
        switch (type) {
            case 0:
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);
                break;
            case 1:
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION, newUri);

                // Only the notification case also broadcasts a ringtone-picker intent carrying the
                // new URI.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, newUri);
                ctx.sendBroadcast(intent);
                break;
            case 2:
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_ALARM, newUri);
                break;
            case 3:
                // TYPE_ALL is a mask, not a settable default: each of the three is set.
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_ALARM, newUri);
                break;
        }
    }
}
