/*
 * Walks a directory tree breadth first from a root, using a queue of pending entries. Each
 * directory is reported to the progress listener and offered to the directory matcher, and its
 * children are queued unless it is too deep. Each non-directory is passed to every file matcher
 * whose matches returns true, so one file can be handled several times. Setting cancelled from
 * another thread stops the walk before the next entry.
 */
package com.zenlanor.cma.doctoroptim.util;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

public final class FileScanner {
    public volatile boolean cancelled = false;

    private DirectoryMatcher directoryMatcher = null;
    private ArrayList fileMatchers = null;

    private ScanProgressListener progressListener;
    /**
     * Kept across scans and starts at 0, so the first directory of the first scan is always
     * reported.
     */
    private long lastReportTime;

    public final void clearFileMatchers() {
        if (fileMatchers != null) {
            fileMatchers.clear();
        }
    }

    public final void addFileMatcher(FileMatcher matcher) {
        if (fileMatchers == null) {
            fileMatchers = new ArrayList();
        }
        fileMatchers.add(matcher);
    }

    public final void setDirectoryMatcher(DirectoryMatcher matcher) {
        directoryMatcher = matcher;
    }

    public final void setProgressListener(ScanProgressListener listener) {
        progressListener = listener;
    }

    public final void scan(File rootDir) {
        ArrayDeque dirs = new ArrayDeque();
        dirs.add(rootDir);
        // Depth is measured by counting path segments: splitting "/sdcard" on "/" gives "" and
        // "sdcard", a count of 2.
        int rootSegmentCount = rootDir.getAbsolutePath().split(File.separator).length;
        while (!dirs.isEmpty() && !cancelled) {
            final File fileOrDir = (File) dirs.remove();
            if (fileOrDir.isDirectory()) {
                if (progressListener != null && System.currentTimeMillis() - lastReportTime > 150) {
                    progressListener.onProgress(fileOrDir.getName());
                    lastReportTime = System.currentTimeMillis();
                }
                if (directoryMatcher != null && directoryMatcher.matchesDirectory(fileOrDir)) {
                    directoryMatcher.handleDirectory(fileOrDir);
                }

                // descend at most 5 levels below the root directory
                int dirSegmentCount = fileOrDir.getAbsolutePath().split(File.separator).length;
                // A directory six levels below the root (difference 6) is still reported and
                // matched but not listed. At difference 5 its children are still queued.
                if (dirSegmentCount - rootSegmentCount > 5) {
                    continue;
                }
                // listFiles returns null for an unreadable directory and an empty array for an
                // empty one, and in both cases nothing is queued.
                File[] files = fileOrDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File subFile : files) {
                        if (cancelled) {
                            break;
                        }
                        dirs.add(subFile);
                    }
                    continue;
                }
            } else {
                if (fileMatchers == null) {
                    continue;
                }
                Iterator iterator = fileMatchers.iterator();
                while (iterator.hasNext()) {
                    FileMatcher matcher = (FileMatcher) iterator.next();
                    if (matcher.matches(fileOrDir)) {
                        matcher.handle(fileOrDir);
                    }
                }
            }
        }
    }
}
