package com.zenlanor.cma.doctoroptim.onekeyexamination;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.zenlanor.cma.doctoroptim.util.FileMatcher;

import java.io.File;

final class LogFileCollector implements FileMatcher {

    final OneKeyExaminer owner;

    LogFileCollector(OneKeyExaminer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final boolean matches(File pathname) {
        String name = pathname.getName();
        // The test is case-sensitive, so a name ending in .LOG is not matched.
        return name.endsWith(".log");
    }

    @Override
    public final void handle(File pathname) {
        JunkItem item = new JunkItem();
        item.path = pathname.getAbsolutePath();
        item.size = pathname.length();
        owner.logSize += item.size;
        owner.logFiles.add(item);
    }
}
