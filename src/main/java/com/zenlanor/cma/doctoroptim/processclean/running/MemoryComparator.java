/*
 * Orders running apps for the clean list. Selected apps come before unselected ones, and selected
 * apps are ranked by memory, largest first, with ties broken by label using Chinese-locale
 * collation. Two unselected apps compare as equal.
 */
package com.zenlanor.cma.doctoroptim.processclean.running;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 获取进程占用内存排序比较器
 * 
 * 
 */
public final class MemoryComparator implements Comparator {
    Collator collator = Collator.getInstance(Locale.CHINA);

    public int compare(Object object1, Object object2) {
        RunningApp app1 = (RunningApp) object1;
        RunningApp app2 = (RunningApp) object2;
        int compareResult = -1000;
        if (app1.selected && !app2.selected) {
            return compareResult;
        } else if (!app1.selected && app2.selected) {
            return 1000;
        } else if (app1.selected && app2.selected) {
            if (app1.memory > app2.memory) {
                return compareResult;
            } else if (app1.memory < app2.memory) {
                return 1000;
            } else {
                // Equal memory, such as two unmeasured apps at 0, falls back to label order.
                return collator.compare(app1.label, app2.label);
            }
        }
        return 0;
    }

}
