/*
 * One item found by a scan, such as an app cache, a log or temp file, an empty directory, an APK
 * or a large file. It holds the display name, size and size text, an icon resource and a selection
 * flag, and it is Serializable.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import java.io.Serializable;

public final class JunkItem implements Serializable {
    public String packageName;
    public String appName;
    public String alias;
    public String path;

    public String sizeText;
    /**
     * New items start selected.
     */
    public boolean selected = true;
    public long size;
    /**
     * The visitors set this to -1, buildApkItem sets it to 0, and LargeFileVisitor sets it to a
     * drawable resource.
     */
    public int iconResId = -1;
    public int mimeTypeRes;
    public int flags;
    public long timestamp;

    // Items compare by path when both have one, otherwise by package name.
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof JunkItem) {
            JunkItem otherItem = (JunkItem) obj;
            if (otherItem.path != null && path != null) {
                return path.equals(otherItem.path);
            }
            // When either item lacks a path, equality falls back to the package name. File-based
            // items put their path in packageName too.
            return packageName.equals(otherItem.packageName);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash uses this item's own path when it has one, matching the path branch of equals.
        return path != null ? path.hashCode() : packageName.hashCode();
    }

    @Override
    public final String toString() {
        return "packageName:" + packageName + ":path:" + path;
    }
}
