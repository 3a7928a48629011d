package com.symerio.musicbox.controller.logic.repository.cache;

import android.content.Context;

import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.util.StringUtils;
import com.symerio.musicbox.ui.MainApplication;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音乐文件下载 支持http 本地
 */
public class SoundFileCache {

    private static final String tag = SoundFileCache.class.getSimpleName();
    public final static String SOUND_DIR = "MusicBox/soundfile";
    private static SoundFileCache instance;
    /**
     * Null until initCacheDir runs; each public method calls initCacheDir again when it is still
     * null.
     */
    private File cacheDir = null;


    public final FileDescriptor openFileDescriptor(String sound, String fileName, HttpCache.DownloadListener listener) {
        Logger.d(tag, "load data = " + sound);
        if (sound == null || !sound.startsWith("http://")) {//如果不是http
            return null;
        }
        if (cacheDir == null) {
            initCacheDir(MainApplication.getInstance(), SOUND_DIR);
        }
        FileInputStream f = null;
        FileDescriptor fd = null;
        try {
            String file_name = buildFileName(sound, fileName);
            String path = cacheDir + File.separator + file_name;
            File file = new File(path);
            // An existing file is reused. The download runs only when no file with that name
            // exists; it goes to a temporary file that takes the name only once it is complete, so
            // a failed or cut-off download leaves no file behind.
            if (!file.exists()) {
                File partFile = new File(path + ".part");
                FileOutputStream fout = new FileOutputStream(partFile);
                if (!HttpCache.downloadToStream(sound, fout, listener) || !partFile.renameTo(file)) {
                    partFile.delete();
                }
            }
            // After a failed download no file exists, so this throws FileNotFoundException, which
            // is caught below and ends in a null return.
            f = new FileInputStream(file);
            fd = f.getFD();
            if (fd != null) {
                return fd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 返回的描述符需要流保持打开
            if (fd == null && f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * 拷贝到输出流
     *
     * @param sound
     * @param fileName
     */
    public final void prefetch(String sound, String fileName) {

        // Here sound is a local file path given to copyFileToStream. A null sound makes
        // buildFileName throw, which the generic handler catches, so nothing happens.
        if (cacheDir == null) {
            initCacheDir(MainApplication.getInstance(), SOUND_DIR);
        }
        FileInputStream f = null;
        FileDescriptor fd = null;
        try {
            String file_name = buildFileName(sound, fileName);
            String path = cacheDir + File.separator + file_name;
            File file = new File(path);
            if (!file.exists()) {
                File partFile = new File(path + ".part");
                FileOutputStream fout = new FileOutputStream(partFile);
                if (!HttpCache.copyFileToStream(sound, fout) || !partFile.renameTo(file)) {
                    partFile.delete();
                }
            }
            // Opening the file only confirms it is readable; the stream is closed below and
            // nothing is returned.
            f = new FileInputStream(file);
            fd = f.getFD();
            if (fd != null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Nothing here uses the descriptor, so the stream is always closed.
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 音频文件是否被缓存 无论本地还是http
     *
     * @param sound
     * @param name  音频文件名 用于做缓存的key
     * @return
     */
    public final boolean isCached(String sound, String name) {

        if (cacheDir == null) {
            initCacheDir(MainApplication.getInstance(), SOUND_DIR);
        }
        // Any source starting with "http:" is checked on disk, https ones included. Other sources
        // accepted by StringUtils.isValid count as cached without any file check.
        if (sound.startsWith("http:")) {
            try {
                String file_name = buildFileName(sound, name);
                String path = cacheDir + File.separator + file_name;
                File f = new File(path);
                if (f.exists()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else if (StringUtils.isValid(sound)) {//不是http 需通过本地校验
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取音频文件本地缓存地址
     *
     * @param sound
     * @param name
     * @return
     */
    public final String getCachedPath(String sound, String name) {

        // The cache path is returned even when no file exists there yet; getCachedPathIfExists
        // checks for the file.
        if (sound == null || !sound.startsWith("http://") || name == null || "".equals(name)) {
            return sound;
        }
        try {
            if (cacheDir == null) {
                initCacheDir(MainApplication.getInstance(), SOUND_DIR);
            }
            String file_name = buildFileName(sound, name);
            return cacheDir.getAbsolutePath() + File.separator + file_name;
        } catch (Exception e) {
        }
        return sound;

    }

    /**
     * 如果音频文件本地存在 则获取本地缓存地址 不存在则返回url
     *
     * @param sound
     * @param name
     * @return
     */
    public final String getCachedPathIfExists(String sound, String name) {

        if (sound == null || !sound.startsWith("http://") || name == null || "".equals(name)) {
            return sound;
        }
        // Falls back to the URL when the file is missing or an exception is caught.
        String path = sound;
        try {
            if (cacheDir == null) {
                initCacheDir(MainApplication.getInstance(), SOUND_DIR);
            }
            String file_name = buildFileName(sound, name);
            File f = new File(cacheDir.getAbsolutePath() + File.separator + file_name);
            if (f.exists()) {
                path = cacheDir.getAbsolutePath() + File.separator + file_name;
            }
        } catch (Exception e) {
        }
        return path;

    }

    /**
     * 单例模式
     */
    public synchronized static SoundFileCache getInstance() {
        if (instance == null) {
            instance = new SoundFileCache();
        }
        return instance;
    }

    /**
     * 初始化缓存目录
     *
     * @param context
     * @param uniqueName
     */
    private void initCacheDir(Context context, String uniqueName) {

        // Directories are created only when a non-null directory comes back; mkdirs failing is not
        // checked.
        cacheDir = SoundDiskCache.getDiskCacheDir(context, uniqueName);
        if (cacheDir != null) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
    }

    public SoundFileCache() {
        initCacheDir(MainApplication.getInstance(), SOUND_DIR);
    }

    private static String buildFileName(String url, String name) {
        // The extension comes from the last path segment, without a query or fragment.
        String lastSegment = url.replaceFirst("[?#].*$", "");
        String[] ss = lastSegment.substring(lastSegment.lastIndexOf('/') + 1).split("\\.");
        String filetype = "mp3";
        if (ss != null && ss.length > 1) {
            filetype = ss[ss.length - 1];
        }
        return name + "." + filetype;
    }

}
