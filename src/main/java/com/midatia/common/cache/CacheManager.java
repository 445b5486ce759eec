package com.midatia.common.cache;

import com.midatia.common.kit.app.BaseApplication;
import com.midatia.common.kit.utils.TLog;
import com.midatia.common.kit.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 磁盘缓存: one file per key under the app's cache dir. Each file holds the time the entry expires
 * (0 = never) followed by the data.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final String CACHE_DIR = "midatia_cache";

    private static File getCacheFile(String key) {
        File dir = new File(BaseApplication.context().getCacheDir(), CACHE_DIR);
        // Called on every lookup; once the directory exists this does nothing.
        dir.mkdirs();
        // Keys are hashed into file names, so any string, URLs included, maps to a legal name.
        return new File(dir, UrlUtils.getNameFromUrl(key));
    }

    /**
     * Stores data under key, replacing what was there.
     *
     * @param expire    milliseconds the entry stays readable; 0 or less keeps it until replaced
     * @param cacheType the caller's cache kind; it does not change how the entry is stored
     */
    public static synchronized void setCache(String key, byte[] data, long expire, int cacheType) {
        // Example: expire 60000 at time 1000 stores 61000. Expire 0 stores 0, which is read back
        // as never expiring.
        long expireAt = expire > 0 ? System.currentTimeMillis() + expire : 0;
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(getCacheFile(key)));
            // The 8-byte expiry goes first. getCacheData reads it back with readLong before the
            // body.
            out.writeLong(expireAt);
            out.write(data);
        } catch (IOException e) {
            TLog.error(TAG, "write cache [" + key + "] failed: " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * The data stored under key as UTF-8 text, or null when there is none or it has expired (an
     * expired entry is deleted).
     */
    public static synchronized String getCacheData(String key) {
        // Synchronized with setCache, so within this process a read never overlaps a write.
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long expireAt = in.readLong();
            if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
                // Closed before the delete so the file is not held open while it is removed.
                close(in);
                in = null;
                file.delete();
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // The bytes are decoded as UTF-8, so callers should store UTF-8 text.
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            TLog.error(TAG, "read cache [" + key + "] failed: " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
