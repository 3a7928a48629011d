/*
 * Keeps a disk LRU cache of content fetched by URL or copied from a local path, keyed by
 * SoundDiskCache.hashKeyForDisk of the URL or name, in a directory under the disk cache root. One
 * lock object guards the cache reference and an initializing flag: openDiskCache clears the flag
 * and wakes waiters, and getSnapshot and fetchToDiskCache wait on that lock until it has run. On a
 * miss, each opens an editor on entry index 0 and streams the content in. It commits on success or
 * aborts on failure, then reads the entry again. The two static helpers copy byte by byte through
 * 8 KB buffers into a caller's output stream.
 */
package com.symerio.musicbox.controller.logic.repository.cache;

import android.content.Context;
import android.os.Build;

import com.symerio.musicbox.NetworkChangeReceiver;
import com.symerio.musicbox.controller.util.Logger;
import com.symerio.musicbox.ui.MainApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http File Cache
 */
public final class HttpCache {

    /**
     * The constant tag.
     */
    private static final String tag = "HttpCache";
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes: both the size limit passed to DiskLruCache.open and
     * the free space that must be exceeded before the cache is opened at all.
     */
    private static final int MAX_CACHE_BYTES = 1024 * 1024 * 100; //100M
    private static final String HTTP_DIR = "MusicBox/http";
    private static HttpCache instance;
    /**
     * Starts true, so threads in getSnapshot or fetchToDiskCache block until openDiskCache has
     * finished at least once.
     */
    private boolean initializing = true;
    /**
     * Stays null when usable space is too small or opening threw; every cache operation checks for
     * null and then skips caching.
     */
    private DiskLruCache diskCache = null;
    /**
     * Monitor for both diskCache and initializing, and the object that wait and notifyAll run on.
     */
    private final Object lock = new Object();
    private File cacheDir;
    private static final int BUFFER_SIZE = 1024 * 8; // 8k



    public interface DownloadListener {
        void onConnected(BufferedInputStream bufferedInputStream, HttpURLConnection httpUrlConnection);

        void onComplete();
    }


    /**
     * Lazily builds the single instance from the application context; closeDiskCache sets it back
     * to null, so the next call builds a fresh one.
     */
    private static HttpCache getInstance() {
        if (instance == null) {
            instance = new HttpCache(MainApplication.getInstance());
        }
        return instance;
    }

    private HttpCache(Context context) {
        cacheDir = SoundDiskCache.getDiskCacheDir(context
                , HTTP_DIR);
    }


    private void openDiskCache() {
        synchronized (lock) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Whether or not a cache gets opened, initializing is cleared below, so waiters wake
            // either way and then find a null cache if opening did not happen.
            if (diskCache == null) {
                    long size = SoundDiskCache.getUsableSpace(cacheDir);
                    // Strictly greater: with 80 MB free, 83,886,080 is not above 104,857,600, so
                    // no cache is opened.
                    if (size > MAX_CACHE_BYTES) {
                        try {
                            diskCache = DiskLruCache.open(cacheDir, MAX_CACHE_BYTES);
                        } catch (IOException e) {
                            diskCache = null;
                        }
                    }
            }
            initializing = false;
            lock.notifyAll();
        }
    }

    /**
     * Only acts on a cache that is still open. Its files are deleted, the reference dropped and
     * openDiskCache run again inside the same lock (Java monitors are reentrant), so no other
     * thread sees the flag set to true.
     */
    private void resetDiskCache() {
        synchronized (lock) {
            if (diskCache != null) {
                if (!diskCache.isClosed()) {
                    try {
                        diskCache.delete();
                    } catch (IOException e) {
                        Logger.error(tag, "clearCacheInternal - " + e);
                    }
                    diskCache = null;
                    initializing = true;
                    openDiskCache();
                }
            }
        }
    }

    private void flushDiskCache() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    diskCache.flush();
                } catch (IOException e) {
                    Logger.error(tag, "flush - " + e);
                }
            }
        }
    }

    /**
     * If close throws, diskCache keeps its reference; the instance is cleared outside the lock in
     * every case.
     */
    private void closeDiskCache() {
        synchronized (lock) {
            if (diskCache != null) {
                try {
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        diskCache = null;
                    }
                } catch (IOException e) {
                    Logger.error(tag, "closeCacheInternal - " + e);
                }
            }
        }
        instance = null;
    }


    /**
     * The key comes from name while the content comes from the local file at path. The whole copy
     * runs under the lock, so other cache users wait until it ends.
     */
    private void fetchToDiskCache(String name,String path) {

        FileInputStream f = null;
        FileDescriptor fd = null;
        String key = SoundDiskCache.hashKeyForDisk(name);
        synchronized (lock) {
            // Loops because wait can return on an interrupt or spuriously; the interrupt is
            // swallowed and the flag is checked again.
            while (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (diskCache != null) {
                try {
                    DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        // When edit returns null no copy happens, and the following get alone
                        // decides whether an entry is available.
                        DiskLruCache.Editor editor = diskCache.edit(key);
                        if (editor != null) {
                            if (copyFileToStream(path, editor.newOutputStream(0))) {
                                editor.commit();
                                Logger.d(HttpCache.tag, "addFileToHttpDiskCache - " + name + ",editor.commit()");
                            } else {
                                editor.abort();
                                Logger.d(HttpCache.tag, "addFileToHttpDiskCache - " + name + ", editor.abort()");
                            }
                        }
                        // After a commit this reads the new entry; after an abort it is null
                        // unless the key already had one.
                        snapshot = diskCache.get(key);
                    }
                    if (snapshot != null) {
                        // getFD needs a FileInputStream, so this relies on the snapshot's stream
                        // for index 0 being file-backed.
                        f = (FileInputStream) snapshot.getInputStream();
                        fd =  f.getFD();
                        Logger.info(tag, "addFileToHttpDiskCache - " + name + ", snapshot != null");
                    } else {
                        Logger.error(tag, "addFileToHttpDiskCache - " + name + ", snapshot == null");
                    }
                } catch (IOException e) {
                    Logger.error(tag, "addFileToHttpDiskCache - " + e);
                    Logger.logException(e);
                } catch (IllegalStateException e) {
                    Logger.error(tag, "addFileToHttpDiskCache - " + e);
                    Logger.logException(e);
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
        }
    }

    static final int MODE_DEFAULT = 0;


    /**
     * Copies byte by byte through 8 KB buffers and returns false on any IOException, a failed
     * final flush included. outputStream is closed in every case.
     */
    public static boolean copyFileToStream(String name, OutputStream outputStream) {
        Logger.d(tag, "addFileToStream, path = " + name);
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream outputBuffer = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(name), BUFFER_SIZE);
            outputBuffer = new BufferedOutputStream(outputStream, BUFFER_SIZE);
            int i;
            // read returns each byte as 0..255 and -1 only at end of file, so the loop stops
            // exactly at the end.
            while ((i = bufferedInputStream.read()) != -1) {
                outputBuffer.write(i);
            }
            outputBuffer.flush();
            return true;
        } catch (final IOException e) {
            Logger.error(tag, "Error in addFileToStream - " + e);
        } finally {
            try {
                // Closing the buffer also closes the wrapped stream. If opening the source threw
                // before the buffer was built, outputStream is closed directly instead.
                if (outputBuffer != null) {
                    outputBuffer.close();
                } else {
                    outputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (final IOException ignored) {
                //忽略
            }
        }
        return false;
    }

    /**
     * The listener receives the same input stream before copying starts. Bytes it reads never
     * reach outputStream. onComplete is called only after a full copy and flush. outputStream is
     * closed in every case.
     */
    public static boolean downloadToStream(String urlString, OutputStream
            outputStream, DownloadListener downloadListener) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        // Same keep-alive switch as disableKeepAlive, applied on platform versions below 8 before
        // connecting.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
        try {
            final URL url = new URL(urlString);
            urlConnection = NetworkChangeReceiver.openProxiedConnection(url);
            in = new BufferedInputStream(urlConnection.getInputStream(), BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, BUFFER_SIZE);
            if (downloadListener != null) {
                // Called before the copy loop with the same buffered stream the loop reads.
                downloadListener.onConnected(in, urlConnection);
            }
            int i;
            while ((i = in.read()) != -1) {
                out.write(i);
            }
            out.flush();
            if (downloadListener != null) {
                downloadListener.onComplete();
            }
            return true;
        } catch (final IOException e) {
            // Also catches MalformedURLException from new URL, so a bad URL string just returns
            // false.
            Logger.error(tag, "Error in downloadBitmap - " + e);
        } finally {
            // The connection is released before the streams are closed, on success and failure
            // alike.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                } else {
                    outputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException ignored) {
            }
        }
        return false;
    }


    private static void disableKeepAlive() {
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Returns the cached snapshot for url, downloading it first on a miss. It returns null when
     * the cache is unavailable, the download or commit failed, or an exception was caught. The
     * caller owns the returned snapshot.
     */
    private DiskLruCache.Snapshot getSnapshot(final String url) {
        String key = SoundDiskCache.hashKeyForDisk(url);
        Logger.d(tag, "processUrl, " + key + " wait Lock");
        DiskLruCache.Snapshot snapshot = null;
        synchronized (lock) {
            Logger.d(tag, "processUrl, " + key + " get Lock");
            while (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (diskCache != null) {
                try {
                    snapshot = diskCache.get(key);
                    if (snapshot == null) {
                        DiskLruCache.Editor editor = diskCache.edit(key);
                        if (editor != null) {
                            // No listener here, so the bytes go straight into the cache entry.
                            if (HttpCache.downloadToStream(url, editor.newOutputStream(0), null)) {
                                editor.commit();
                                Logger.d(tag, "processUrl - " + url + ",editor.commit()");
                            } else {
                                editor.abort();
                                Logger.d(tag, "processUrl - " + url + ", editor.abort()");
                            }
                        }
                        snapshot = diskCache.get(key);
                    }
                } catch (final IOException e) {
                    Logger.error(tag, "processUrl - " + e);
                    Logger.logException(e);
                } catch (final IllegalStateException e) {
                    Logger.error(tag, "processUrl - " + e);
                    Logger.logException(e);
                }
            } else {
                Logger.error(tag, "mHttpDiskCache == null");
            }
            // Wakes any other threads waiting on the lock before it is released.
            lock.notifyAll();
        }
        return snapshot;
    }


}
