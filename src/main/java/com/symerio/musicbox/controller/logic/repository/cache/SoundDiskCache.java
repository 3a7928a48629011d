/*
 * Keeps downloaded sound files in a single disk-backed LRU cache whose keys are derived from their
 * http URLs, and hands callers either an open file descriptor or a local file path for a URL. A
 * lazily created singleton builds a CacheConfig pointing at a directory on external storage or the
 * app cache, and the constructor opens the DiskLruCache there under a shared lock. Every read or
 * write path waits on that lock until initialization has cleared the initializing flag. Lookups
 * hash the URL with hashKeyForDisk, then either read an existing snapshot or fill a new entry
 * through an Editor before reading it back.
 */
package com.symerio.musicbox.controller.logic.repository.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.controller.common.util.SdkVersion;
import com.symerio.musicbox.ui.MainApplication;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SoundDiskCache {
    private static final String TAG = SoundDiskCache.class.getSimpleName();
    /**
     * Relative subdirectory under the chosen storage root, so the cache lands in
     * "<root>/MusicBox/soundcache".
     */
    public static final String soundCacheDir = "MusicBox" + "/soundcache";

    private static SoundDiskCache instance;

    private CacheConfig config;

    DiskLruCache diskLruCache;

    /**
     * Monitor guarding diskLruCache and initializing; the load and add methods wait on it and
     * initDiskCache notifies it.
     */
    private final Object lock = new Object();

    /**
     * Starts true so any caller that reaches the lock before initDiskCache finishes blocks in the
     * wait loops; initDiskCache sets it false even when no cache could be opened.
     */
    private boolean initializing = true;

    public static final class CacheConfig {
        private static final boolean DEFAULT_MEMORY_ENABLED = true;
        private static final boolean DEFAULT_DISK_ENABLED = true;
        private static final int DEFAULT_MODE = 0;
        /**
         * 1024 * 1024 * 10 = 10,485,760 bytes, which is also the free-space threshold
         * initDiskCache checks before opening.
         */
        private static final int DEFAULT_MAX_SIZE = 1024 * 1024 * 10; // 10M

        public File diskCacheDir;
        public int maxSize = DEFAULT_MAX_SIZE;
        public boolean diskCacheEnabled = DEFAULT_DISK_ENABLED;
        /**
         * When false, init skips initDiskCache entirely, so initializing stays true.
         */
        public boolean enabled = true;

        /**
         * @param uniqueName 子目录名称
         */
        public CacheConfig(Context context, String uniqueName) {
            diskCacheDir = getDiskCacheDir(context, uniqueName);
        }
    }

    static final int FLAG_NONE = 0x0;

    private SoundDiskCache(CacheConfig cConfig) {
        init(cConfig);
    }

    /**
     * Synchronized on the class so concurrent first calls build only one instance; the constructor
     * runs initDiskCache, so the returned instance has already finished initializing.
     */
    private static synchronized SoundDiskCache getInstance() {
        if (null == instance) {
            // 初始化缓存
            CacheConfig cacheConfig = new CacheConfig(MainApplication.getInstance(), soundCacheDir);
            instance = new SoundDiskCache(cacheConfig);
        }
        Logger.debug(TAG, "getInstance, mDataSound = " + instance);
        return instance;
    }

    private void init(CacheConfig config) {
        this.config = config;
        if (config.enabled) {
            initDiskCache();
        }
    }

    /**
     * Initializes the disk cache. Note that this includes disk access.
     */
    private void initDiskCache() {
        // Set up disk cache
        synchronized (lock) {
            // Reopens only when there is no cache or the previous one was closed, so a second call
            // on a live cache just clears the flag again.
            if (diskLruCache == null || diskLruCache.isClosed()) {
                File diskCacheDir = config.diskCacheDir;
                if (config.diskCacheEnabled && diskCacheDir != null) {
                    if (!diskCacheDir.exists()) {
                        diskCacheDir.mkdirs();
                    }
                    final long usableSpace = getUsableSpace(diskCacheDir);
                    // The cache is opened only if free space strictly exceeds maxSize; with the
                    // default, 10,485,760 bytes free is not enough and diskLruCache stays null,
                    // making every later lookup return null.
                    if (usableSpace > config.maxSize) {
                        try {
                            Logger.debug(TAG, "initDiskCache, diskCacheDir = " + diskCacheDir);
                            diskLruCache = DiskLruCache.open(diskCacheDir, config.maxSize);
                            Logger.debug(TAG, "Disk cache initialized");
                        } catch (IOException e) {
                            // Clearing the directory makes any later initDiskCache call skip disk
                            // setup instead of retrying the failing open.
                            config.diskCacheDir = null;
                            Logger.error(TAG, "initDiskCache - " + e);
                        }
                    } else {
                        Logger.debug(TAG, "initDiskCache, ImageCache.getUsableSpace(" + diskCacheDir + ") = "
                                + usableSpace);
                    }
                }
            }

            Logger.debug(TAG, "initDiskCache, mDiskLruCache = " + diskLruCache);

            // Cleared and announced in every outcome, including failure, so waiting threads never
            // block forever on a cache that could not open.
            initializing = false;
            lock.notifyAll();
        }
    }

    /**
     * Copies an existing local file into the cache under the key for spec, unless an entry for
     * that key already exists, and then reads the entry back only to log whether it is present.
     */
    private void addToDiskCache(String spec, String localFilePath) {
        final String key = hashKeyForDisk(spec);
        FileInputStream fin = null;
        FileDescriptor fd = null;

        synchronized (lock) {
            // Wait for disk cache to initialize
            while (initializing) {
                try {
                    // An interrupt is swallowed and the loop re-checks the flag, so the thread
                    // keeps waiting until initialization completes.
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }

            if (diskLruCache != null) {
                try {
                    DiskLruCache.Snapshot snapshot = diskLruCache.get(key);

                    if (snapshot == null) {
                        DiskLruCache.Editor editor = diskLruCache.edit(key);
                        if (editor != null) {
                            // Entry files are written to stream index 0; a failed copy aborts the
                            // edit so no partial entry becomes readable.
                            boolean cachedSuccessful = HttpCache.copyFileToStream(localFilePath, editor.newOutputStream(0));
                            if (cachedSuccessful) {
                                editor.commit();
                                Logger.debug(TAG, "addFileToHttpDiskCache - " + spec + ",editor.commit()");
                            } else {
                                editor.abort();
                                Logger.debug(TAG, "addFileToHttpDiskCache - " + spec + ", editor.abort()");
                            }
                        }
                        // Re-queried after the edit so the branch below sees the committed entry,
                        // or null if the copy was aborted or edit returned null.
                        snapshot = diskLruCache.get(key);
                    }

                    if (snapshot != null) {
                        fin = (FileInputStream) snapshot.getInputStream();
                        fd = fin.getFD();
                        Logger.info(TAG, "addFileToHttpDiskCache - " + spec + ", snapshot != null");
                    } else {
                        Logger.error(TAG, "addFileToHttpDiskCache - " + spec + ", snapshot == null");
                    }
                } catch (final IOException e) {
                    Logger.error(TAG, "addFileToHttpDiskCache - " + e);
                    Logger.exception(e);
                } catch (IllegalStateException ex) {
                    Logger.error(TAG, "addFileToHttpDiskCache - " + ex);
                    Logger.exception(ex);
                } finally {
                    // Nothing here uses the descriptor, so the stream is always closed.
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据URL获取对应缓存的文件描述符
     *
     * @return null:表示不存在
     */
    private synchronized FileDescriptor loadSoundNoDownload(String loadURL) {
        Logger.debug(TAG, "load data = " + loadURL);
        if (null == loadURL || !loadURL.startsWith("http://")) {
            return null;
        }
        final String key = hashKeyForDisk(loadURL);
        FileDescriptor liveResultFd = null;
        FileInputStream is = null;
        synchronized (lock) {
            while (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            Logger.debug(TAG, "loadSoundNoDownload, mDiskLruCache = " + diskLruCache);
            if (diskLruCache != null) {
                try {
                    DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                    if (snapshot != null) {
                        is = (FileInputStream) snapshot.getInputStream();
                        liveResultFd = is.getFD();
                    }
                } catch (final IOException e) {
                    Logger.error(TAG, "processBitmap - " + e);
                    Logger.exception(e);
                } catch (IllegalStateException ex) {
                    Logger.error(TAG, "processBitmap - " + ex);
                    Logger.exception(ex);
                } finally {
                    // The stream is closed only when no descriptor was obtained; on success it
                    // stays open because closing it would invalidate the returned descriptor.
                    if (liveResultFd == null && is != null) {
                        try {
                            is.close();
                        } catch (IOException exx) {

                        }
                    }
                }
            }
            return liveResultFd;
        }
    }

    /**
     * 根据Url（必须是http URL）获取对应缓存。
     *
     * @param url            带下载的url
     * @return 缓存文件路径，不存在时返回url
     */
    private static String resolveCachedPath(Context context, String url) {
        if (null == url || !url.startsWith("http://")) {
            return url;
        }
        // A null descriptor means the URL is not cached, so the URL itself is returned and the
        // caller can stream it remotely.
        FileDescriptor fd = getInstance().loadSoundNoDownload(url);
        if (null == fd) {
            return url;
        }
        final String key = hashKeyForDisk(url);
        String resURL = url;
        try {
            File file = getDiskCacheDir(context, soundCacheDir);
            // Builds the candidate path from the cache directory plus "0." plus the key, and
            // returns it only if that file exists; otherwise, or on any exception, the original
            // URL is returned.
            File resFile = new File(file.getAbsolutePath() + File.separator + "0." + key);
            if (resFile.exists()) {// 缓存中存在
                resURL = file.getAbsolutePath() + File.separator + "0." + key;
            }
        } catch (Exception e) {

        }
        return resURL;
    }


    /**
     * 根据URL（必须是HTTP URL）下载声音，并返回对应的FileDescriptor，如果已经下载不会再次下载。
     *
     * @param loadURL  下载URL, 必须是http URL。
     * @param listener 下载监听器。
     * @return FileDescriptor or null(如果下载失败)
     */
    private synchronized FileDescriptor loadSound(String loadURL, HttpCache.DownloadListener listener) {
        Logger.debug(TAG, "load data = " + loadURL);
        if (null == loadURL || !loadURL.startsWith("http://")) {
            return null;
        }
        final String key = hashKeyForDisk(loadURL);
        FileDescriptor liveResultFd = null;
        FileInputStream is = null;
        synchronized (lock) {
            while (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            Logger.debug(TAG, "loadSound, mDiskLruCache = " + diskLruCache);
            if (diskLruCache != null) {
                try {
                    DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                    if (snapshot == null) {
                        DiskLruCache.Editor editor = diskLruCache.edit(key);
                        if (editor != null) {
                            // The download streams straight into the new entry; commit only on
                            // success so an aborted download leaves no entry and the following get
                            // returns null.
                            if (HttpCache.downloadToStream(loadURL, editor.newOutputStream(0), listener)) {
                                Logger.debug(TAG, "processBitmap - " + loadURL + ",editor.commit()");
                                editor.commit();
                            } else {
                                Logger.debug(TAG, "processBitmap - " + loadURL + ", editor.abort()");
                                editor.abort();
                            }
                        }
                        snapshot = diskLruCache.get(key);
                    }
                    if (snapshot != null) {
                        is = (FileInputStream) snapshot.getInputStream();
                        liveResultFd = is.getFD();
                    }
                } catch (final IOException e) {
                    Logger.error(TAG, "processBitmap - " + e);
                    Logger.exception(e);
                } catch (IllegalStateException ex) {
                    Logger.error(TAG, "processBitmap - " + ex);
                    Logger.exception(ex);
                } finally {
                    // Same ownership rule as loadSoundNoDownload: a returned descriptor keeps its
                    // stream open, and the caller receives it without the stream object.
                    if (liveResultFd == null && is != null) {
                        try {
                            is.close();
                        } catch (IOException exx) {

                        }
                    }
                }
            }
            return liveResultFd;
        }
    }

    private void closeCache() {
        synchronized (lock) {
            if (diskLruCache != null) {
                try {
                    if (!diskLruCache.isClosed()) {
                        // The cache is nulled only when it was open here; an already-closed cache
                        // is left referenced, which initDiskCache treats as reopenable.
                        diskLruCache.close();
                        diskLruCache = null;
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "closeCache - " + e);
                }
            }
        }
        // Dropping the singleton makes the next getInstance build a new instance and open the
        // cache again.
        instance = null;
    }

    /**
     * 获取可用存储空间
     */
    @TargetApi(9)
    public static long getUsableSpace(File path) {
        if (SdkVersion.hasGingerbread()) {
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are widened to long before multiplying so large volumes do not overflow
        // int; e.g. 4096-byte blocks times 1,000,000 available blocks gives 4,096,000,000 bytes.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    /**
     * Check whether external storage is removable (like an SD card) or not
     */
    @TargetApi(9)
    private static boolean isExternalStorageRemovable() {
        if (SdkVersion.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        // Before Gingerbread storage is assumed removable, so getDiskCacheDir then depends only on
        // the mounted state.
        return true;
    }

    @TargetApi(8)
    private static File getExternalStorageRoot() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/");
    }


    /**
     * @param uniqueName 子目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {

        String cachePath = null;
        // External storage is used when it is mounted or not removable; otherwise the app's
        // internal cache directory is used. For soundCacheDir this yields
        // "<root>/MusicBox/soundcache".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            cachePath = getExternalStorageRoot().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Converts a string (like a URL) into a key usable as a disk file name.
     *
     * @param key The key used to store the file
     * @return The URL-encoded key with the suffix "abc"
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey = "";
        try {
            cacheKey = URLEncoder.encode(key, "utf-8");

        } catch (UnsupportedEncodingException e) {
            Logger.exception(e);
            // Fallback key if UTF-8 is unavailable: the decimal hashCode of the string, which
            // distinct URLs can share.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey + "abc";
    }

    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes "ff";
            // single-digit results like 0x0A ("a") are zero-padded to "0a" below so each byte is
            // always two hex characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
