/*
 * Keeps one IdEnv in memory behind a read-write lock, loaded from IdExternalStorage at most once
 * per process. Reads return the udid from memory, and setUdid changes only the memory copy.
 */
package com.base.commonlib.udid;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IdExternalStorageCache {

    /**
     * Starts as an empty IdEnv. loadSync sets it to null when nothing could be read, and setUdid
     * creates a new one again when needed.
     */
    public static IdEnv sContent;
    public static final AtomicBoolean sStorageLoaded = new AtomicBoolean(false);
    public static ReadWriteLock sLock = new ReentrantReadWriteLock();

    static {
        sContent = new IdEnv();
    }

    public static void init(Context context) {
        load(context);
    }

    public static void load(Context context) {
        if (sStorageLoaded.get()) {
            return;
        }
        loadSync(context);
    }

    /**
     * The file is read before the write lock is taken, so disk access does not block readers. The
     * loaded flag is checked again and set while the lock is held.
     */
    public static void loadSync(Context context) {
        if (sStorageLoaded.get()) {
            return;
        }

        IdEnv nullableEnv = IdExternalStorage.load(context);

        sLock.writeLock().lock();
        try {
            // Another thread may have loaded, and setUdid changed the copy, while this one read.
            if (sStorageLoaded.get()) {
                return;
            }
            if (null != nullableEnv) {
                sContent = nullableEnv;
            } else {
                sContent = null;
            }
            sStorageLoaded.set(true);
        } finally {
            sLock.writeLock().unlock();
        }
    }

    public static String getUdid() {
        sLock.readLock().lock();
        try {
            // Returns an empty string, rather than null, when nothing was loaded. It can still
            // return null if the IdEnv exists but its udid is null.
            return null == sContent ? "" : sContent.udid;
        } finally {
            sLock.readLock().unlock();
        }
    }

    public static void setUdid(String udid) {
        sLock.writeLock().lock();
        try {
            if (null == sContent) {
                sContent = new IdEnv();
            }
            sContent.udid = udid;
        } finally {
            sLock.writeLock().unlock();
        }
    }
}
