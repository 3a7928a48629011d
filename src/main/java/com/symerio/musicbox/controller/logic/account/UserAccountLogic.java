/*
 * Validates account input, calls MusicApi for sign-in, verification codes and account operations,
 * and keeps the signed-in SongInfo in MusicDataStore. It also registers a cached song as a system
 * ringtone. Both sign-in paths check the phone number first and save the returned SongInfo only
 * when its code is 0; later calls read that saved record back through loadAccount. When local
 * validation fails, the method returns a fresh response with code 100 and a message, and the API
 * is never called. The SongInfo duration field serves as a progress marker: sendAuthCode writes
 * SORT_FIRST, verifyAuthCode writes SORT_SECOND, and loadAccountStatus reads it back.
 */
package com.symerio.musicbox.controller.logic.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.symerio.musicbox.controller.constants.StatusCodes;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.util.RegexUtils;
import com.symerio.musicbox.controller.logic.api.MusicApi;
import com.symerio.musicbox.controller.logic.repository.cache.SoundFileCache;
import com.symerio.musicbox.controller.logic.repository.dao.MusicDataStore;
import com.symerio.musicbox.model.BaseResponse;
import com.symerio.musicbox.model.SongInfo;
import com.symerio.musicbox.model.SongRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Has only static methods and holds no fields, so no instance state is shared between calls.
 */
public final class UserAccountLogic {

    /**
     * 使用手机号加验证码登录
     */
    private static SongInfo signInWithCode(Context ctx, String linkerPhone, String pwd, String verifyCode) {
        SongInfo result;
        // All three inputs are required, so a null in any of them returns before the length or
        // pattern checks run.
        if (null == linkerPhone || null == pwd || null == verifyCode) {
            result = new SongInfo();
            result.setCode(100);
            result.setMessage("请检查手机号码，短息验证码，密码");
            return result;
        }

        // Length is checked before the pattern so that a wrong-length number gets its own message.
        // For example, a 10-digit number stops here.
        if (linkerPhone.length() != 11) {
            result = new SongInfo();
            result.setCode(100);
            result.setMessage("请输入11位联通号码");
            return result;
        }

        // The pattern takes a 1, then one of the prefixes 30–32, 45, 55–56 or 85–86, then eight
        // more digits. So 13012345678 passes, while 13312345678 fails here.
        if (!RegexUtils.matches(linkerPhone, "^1(3[012]|4[5]|5[56]|8[56])\\d{8}$")) {
            result = new SongInfo();
            result.setCode(100);
            result.setMessage("非联通号码，请输入联通号码");
            return result;
        }

        // The arguments go in a different order from this method's: phone, code, then password. A
        // null reply is returned as is, and the user record is stored only when the code is 0.
        result = MusicApi.getSessionInfo(linkerPhone, verifyCode, pwd);
        if (null != result) {
            if (result.getCode() == 0) {
                MusicDataStore.saveUserInfo(ctx, result);
            }
        }

        return result;
    }

    /**
     * 请求短信验证码
     */
    private static BaseResponse requestSmsCode(String linkerPhone) {
        BaseResponse result;
        // Uses the same phone checks as sign-in, but only the phone is needed. The API reply is
        // handed back unchanged, even when it is null.
        if (null == linkerPhone) {
            result = new BaseResponse();
            result.setCode(100);
            result.setMessage("请输入手机号码");
            return result;
        }

        if (linkerPhone.length() != 11) {
            result = new BaseResponse();
            result.setCode(100);
            result.setMessage("请输入11位联通号码");
            return result;
        }

        if (!RegexUtils.matches(linkerPhone, "^1(3[012]|4[5]|5[56]|8[56])\\d{8}$")) {
            result = new BaseResponse();
            result.setCode(100);
            result.setMessage("非联通号码，请输入联通号码");
            return result;
        }

        result = MusicApi.requestVerifyCode(linkerPhone);
        return result;
    }

    private static void clearAccount(Context ctx) {
        // Removes the record that the sign-in and verification methods save.
        MusicDataStore.clearUserInfo(ctx);
    }

    /**
     * 使用手机号加密码登录
     */
    private static SongInfo signInWithPassword(Context ctx, String linkerPhone, String pwd) {
        SongInfo result;
        // Unlike signInWithCode, this needs no verification code.
        if (null == linkerPhone || null == pwd) {
            result = new SongInfo();
            result.setCode(100);
            result.setMessage("请检查手机号码，短息验证码，密码");
            return result;
        }

        if (linkerPhone.length() != 11) {
            result = new SongInfo();
            result.setCode(100);
            result.setMessage("请输入11位联通号码");
            return result;
        }

        if (!RegexUtils.matches(linkerPhone, "^1(3[012]|4[5]|5[56]|8[56])\\d{8}$")) {
            result = new SongInfo();
            result.setCode(100);
            result.setMessage("非联通号码，请输入联通号码");
            return result;
        }

        result = MusicApi.login(linkerPhone, pwd);
        // A null reply becomes an empty SongInfo so that the code check below has an object to
        // read. That object is saved only if its code reads 0.
        if (null == result) {
            result = new SongInfo();
        }
        if (result.getCode() == 0) {
            MusicDataStore.saveUserInfo(ctx, result);
        }

        return result;
    }

    /**
     * Returns the stored record without checking it. getPageType is what turns it into a page
     * state.
     */
    public static SongInfo loadAccount(Context ctx) {
        SongInfo result = MusicDataStore.loadUserInfo(ctx);
        return result;
    }

    private static Integer loadAccountStatus(Context ctx) {
        // Reads the duration field, which sendAuthCode and verifyAuthCode set to record how far
        // verification has got.
        return MusicDataStore.loadUserInfo(ctx).getDuration();
    }

    public static Integer getPageType(SongInfo accountInfo) {
        // There are three outcomes. DEFAULT means there is no 11-character song name. FIRST means
        // the album or lyric URL is missing or short. SECOND means everything passed.
        Integer result = StatusCodes.PAGE_TYPE_DEFAULT;
        if (null == accountInfo || null == accountInfo.getSongName()
                || accountInfo.getSongName().length() != 11) {
            return result;
        }
        // && binds tighter than ||, and the song name is already known to be 11 characters here.
        // So this is true when the album is null or under 4 characters, or when the lyric URL is
        // null or under 10. For example, album "abcd" with a 12-character lyric URL goes to
        // SECOND.
        if (accountInfo.getSongName().length() == 11
                && (null == accountInfo.getAlbum() || accountInfo.getAlbum().length() < 4)
                || (null == accountInfo.getLyricUrl() || accountInfo.getLyricUrl().length() < 10)) {
            result = StatusCodes.PAGE_TYPE_FIRST;
            return result;
        }

        result = StatusCodes.PAGE_TYPE_SECOND;
        return result;
    }

    private static BaseResponse fetchSession(SongInfo accountInfo, String password) {
        BaseResponse response;
        // These are the same song-name and lyric-URL bounds that getPageType uses. Each is
        // checked before the API sees the values.
        if (null == accountInfo || null == accountInfo.getSongName()
                || accountInfo.getSongName().length() != 11
                || null == accountInfo.getLyricUrl() || accountInfo.getLyricUrl().length() < 10
                || null == password) {
            response = new BaseResponse();
            response.setCode(100);
            response.setMessage("请检查用户信息，或者重新登录");
            return response;
        }

        // Passes the song name, password and lyric URL to MusicApi.submitFeedback and returns its
        // reply unchanged.
        response = MusicApi.submitFeedback(accountInfo.getSongName(), password, accountInfo.getLyricUrl());

        return response;
    }

    public static BaseResponse orderRing(SongInfo accountInfo, String password) {
        BaseResponse response;
        if (null == accountInfo || null == accountInfo.getSongName()
                || accountInfo.getSongName().length() != 11
                || null == accountInfo.getLyricUrl() || accountInfo.getLyricUrl().length() < 10
                || null == password) {
            response = new BaseResponse();
            response.setCode(100);
            response.setMessage("请检查用户信息，或者重新登录");
            return response;
        }

        // Makes the same checks as fetchSession, then hands the same three values to
        // MusicApi.updateUserInfo.
        response = MusicApi.updateUserInfo(accountInfo.getSongName(), password, accountInfo.getLyricUrl());

        return response;
    }

    public static BaseResponse orderRingtoneBox(SongInfo accountInfo, String password) {
        BaseResponse response;
        if (null == accountInfo || null == accountInfo.getSongName()
                || accountInfo.getSongName().length() != 11
                || null == accountInfo.getLyricUrl() || accountInfo.getLyricUrl().length() < 10
                || null == password) {
            response = new BaseResponse();
            response.setCode(100);
            response.setMessage("请检查用户信息，或者重新登录");
            return response;
        }

        // Makes the same checks again, and here the three values go to MusicApi.changePassword.
        response = MusicApi.changePassword(accountInfo.getSongName(), password, accountInfo.getLyricUrl());

        return response;
    }

    private static BaseResponse sendAuthCode(Context ctx, SongInfo accountInfo, Integer authType) {
        BaseResponse response;
        if (null == accountInfo || null == accountInfo.getSongName()
                || accountInfo.getSongName().length() != 11
                || null == accountInfo.getLyricUrl() || accountInfo.getLyricUrl().length() < 10) {
            response = new BaseResponse();
            response.setCode(100);
            response.setMessage("请检查用户信息，或者重新登录");
            return response;
        }

        // No password is needed here. The arguments are the song name, the lyric URL, then the
        // auth type.
        response = MusicApi.sendAuthCode(accountInfo.getSongName(), accountInfo.getLyricUrl(), authType);

        // On success, the marker SORT_FIRST is written into duration and the whole record is
        // saved, so loadAccountStatus can see that this step finished.
        if (response.getCode() == 0) {
            accountInfo.setDuration(StatusCodes.SORT_FIRST);
            MusicDataStore.saveUserInfo(ctx, accountInfo);
        }

        return response;
    }

    private static BaseResponse verifyAuthCode(Context ctx, SongInfo accountInfo, Integer authType) {
        BaseResponse response;
        if (null == accountInfo || null == accountInfo.getSongName()
                || accountInfo.getSongName().length() != 11
                || null == accountInfo.getLyricUrl() || accountInfo.getLyricUrl().length() < 10) {
            response = new BaseResponse();
            response.setCode(100);
            response.setMessage("请检查用户信息，或者重新登录");
            return response;
        }

        response = MusicApi.verifyAuthCode(accountInfo.getSongName(), accountInfo.getLyricUrl(), authType);
        if (response.getCode() == 0) {
            // Marks the second stage with SORT_SECOND and saves, overwriting the SORT_FIRST set by
            // sendAuthCode.
            accountInfo.setDuration(StatusCodes.SORT_SECOND);
            MusicDataStore.saveUserInfo(ctx, accountInfo);
        }

        return response;
    }

    /**
     * type: 0 来电铃声, 1 通知铃声, 2 闹钟铃声, 3 全部
     */
    public static BaseResponse setSongAsRingtone(Context ctx, SongRes sendData, int type) {
        // Only null checks happen here. Whether the file is actually present is decided by the
        // cache lookup that follows.
        if (null == sendData
                || null == sendData.getPlayUrls()) {
            BaseResponse result = new BaseResponse();
            result.setCode(100);
            result.setMessage("无效歌曲");
            return result;
        }
        // The cache is looked up by play URLs and song name, so a song that was never downloaded
        // stops here with code 100.
        if (!SoundFileCache.getInstance().isCached(sendData.getPlayUrls(), sendData.getSongName())) {
            BaseResponse result = new BaseResponse();
            result.setCode(100);
            result.setMessage("歌曲文件未下载,下载失败");
            return result;
        }

        String cachedPath = SoundFileCache.getInstance().getCachedPath(sendData.getPlayUrls(), sendData.getSongName());
        File file = new File(cachedPath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        // The extension is the text after the last '.', so "a/b/song.mp3" gives "mp3" and a MIME
        // type of audio/mpeg. A path with no '.' passes the whole path instead.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(cachedPath.substring(cachedPath.lastIndexOf('.') + 1)));


        //创建相应的Uri
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());


        //设置值到系统
        switch (type) {
            // For each type, all four flags are set together. A type outside 0–3 leaves them
            // unset, and the row then carries only name, title and MIME type.
            case 0:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case 1:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case 2:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case 3:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
        }
        // A null URI means the insert failed, in which case nothing is copied and no default is
        // changed.
        Uri mNewUri = ctx.getContentResolver().insert(uri, values);
        if (mNewUri == null) {
            BaseResponse result = new BaseResponse();
            result.setCode(100);
            result.setMessage("设置失败");
            return result;
        }
        // A media row can no longer name a file by path (Android 10 on), so the sound is copied in.
        copyToMediaStore(ctx, file, mNewUri);
        // Defaults are set only after the copy, so they point at a row that already holds the
        // audio. A type outside 0–3 sets no default.
        switch (type) {
            case 0:
                RingtoneManager.setActualDefaultRingtoneUri(ctx,
                        RingtoneManager.TYPE_RINGTONE, mNewUri);
                break;
            case 1:
                RingtoneManager.setActualDefaultRingtoneUri(ctx,
                        RingtoneManager.TYPE_NOTIFICATION, mNewUri);
                // Besides setting the default, the notification case also broadcasts a picker
                // intent carrying the notification type and the new URI.
                Intent mIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                mIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                mIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, mNewUri);
                ctx.sendBroadcast(mIntent);
                break;
            case 2:
                RingtoneManager.setActualDefaultRingtoneUri(ctx,
                        RingtoneManager.TYPE_ALARM, mNewUri);
                break;
            case 3:
                // TYPE_ALL is a mask, not a settable default: each of the three is set.
                RingtoneManager.setActualDefaultRingtoneUri(ctx,
                        RingtoneManager.TYPE_RINGTONE, mNewUri);
                RingtoneManager.setActualDefaultRingtoneUri(ctx,
                        RingtoneManager.TYPE_NOTIFICATION, mNewUri);
                RingtoneManager.setActualDefaultRingtoneUri(ctx,
                        RingtoneManager.TYPE_ALARM, mNewUri);
                break;
        }
        // Success is reported once the row is inserted and the switch has run.
        BaseResponse result = new BaseResponse();
        // Copy errors are only logged inside copyToMediaStore, so they never change this result.
        result.setCode(0);
        result.setMessage("设置成功");
        return result;
    }

    /**
     * Streams the cached file into the media row opened for writing. Any IOException is logged and
     * not rethrown.
     */
    private static void copyToMediaStore(Context ctx, File file, Uri uri) {
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = ctx.getContentResolver().openOutputStream(uri);
            // Copies in 8 KB chunks. read returns -1 at end of file, which ends the loop; the last
            // chunk may be shorter, so only n bytes are written.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The streams are closed only after the loop has completed without an exception.
            in.close();
            out.close();
        } catch (IOException e) {
            Logger.error(e);
        }
    }
}
