/*
 * Picks out empty directories during a FileScanner walk and records each one in the owning
 * OneKeyExaminer's emptyDirs list and emptyDirSize total, which cleanJunk later deletes.
 */
package com.zenlanor.cma.doctoroptim.onekeyexamination;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.DirectoryMatcher;

import java.io.File;

final class EmptyDirCollector implements DirectoryMatcher {

    final OneKeyExaminer owner;

    EmptyDirCollector(OneKeyExaminer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean matchesDirectory(File directory) {
        // A directory qualifies when listFiles gives no entries or null (null also means the
        // listing failed), its parent is writable and its name is not excluded.
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                File parent = directory.getParentFile();
                if (parent.canWrite()) {
                    String name = directory.getName();
                    if (!name.equals("LOST.DIR") &&
                            !name.equals(".android_secure") &&
                            !name.equals("DCIM")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void handleDirectory(File dir) {
        JunkItem item = new JunkItem();
        item.path = dir.getAbsolutePath();
        // A zero length is counted as 1024 bytes, so every empty directory still adds to the
        // total.
        item.size = dir.length() == 0 ? 1024 : dir.length();
        owner.emptyDirSize += item.size;
        owner.emptyDirs.add(item);
    }
}
