/*
 * getStoragePaths asks the StorageManager for volume paths and keeps the mounted ones, falling
 * back to one root. getMemorySnapshot fills a MemorySnapshot from StatFs block counts on the
 * primary external storage and does not read its Context.
 */
package com.zenlanor.cma.doctoroptim.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage roots and the usage of the primary external storage, in bytes.
 */
public final class StorageUtils {
    public static ArrayList getStoragePaths(StorageManager storageManager) {
        ArrayList paths = new ArrayList();
        String[] volumePaths = storageManager.getVolumePaths();
        if (volumePaths != null) {
            for (String path : volumePaths) {
                // Only the MEDIA_MOUNTED state counts; read-only, removed or unmounted volumes are
                // dropped.
                if (Environment.MEDIA_MOUNTED.equals(storageManager.getVolumeState(path))) {
                    paths.add(path);
                }
            }
        }
        // Without listed volumes the primary external storage is the only root.
        if (paths.isEmpty()) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return paths;
    }

    public static MemorySnapshot getMemorySnapshot(Context context) {
        MemorySnapshot snapshot = new MemorySnapshot();
        File root = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(root.getPath());
        // blockSize is a long, so both products are computed in long: 1,000,000 blocks of 4096
        // bytes make 4,096,000,000 bytes, more than an int can hold.
        long blockSize = statFs.getBlockSize();
        snapshot.total = statFs.getBlockCount() * blockSize;
        snapshot.available = statFs.getAvailableBlocks() * blockSize;
        return snapshot;
    }
}
