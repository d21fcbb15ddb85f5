package com.zenlanor.cma.doctoroptim.onekeyexamination;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.FileMatcher;

import java.io.File;

final class TempFileCollector implements FileMatcher {

    final OneKeyExaminer owner;

    TempFileCollector(OneKeyExaminer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean matches(File pathname) {
        String path = pathname.getAbsolutePath();
        // The full path is tested, so any file below a path containing dalvik-cache matches
        // whatever its name; the .tmp test is case-sensitive.
        return path.endsWith(".tmp") || path.contains("dalvik-cache");
    }

    @Override
    public final void handle(File pathname) {
        JunkItem item = new JunkItem();
        item.path = pathname.getAbsolutePath();
        item.size = pathname.length();
        owner.tempSize += item.size;
        owner.tempFiles.add(item);
    }
}
