/*
 * Comparator over JunkItem objects that chooses its ordering from sortType at each compare, so
 * setSortType changes the order for later sorts.
 */
package com.zenlanor.cma.doctoroptim.util;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sort types: 1 by name (A to Z), 16 by size (largest first, the default), 17 by date (newest
 * first).
 */
public final class AppSortComparator implements Comparator {
    /**
     * Names compare by Chinese-locale collation rather than raw char order.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    private int sortType;

    public AppSortComparator() {
        this(16);
    }

    public AppSortComparator(int sortType) {
        this.sortType = sortType;
    }

    public final void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int compare(Object object1, Object object2) {
        JunkItem item1 = (JunkItem) object1;
        JunkItem item2 = (JunkItem) object2;
        switch (sortType) {
            case 1:
                // A null name is treated as empty, so it sorts before any non-empty name.
                return collator.compare(item1.appName == null ? "" : item1.appName,
                        item2.appName == null ? "" : item2.appName);
            case 17:
                return item1.timestamp == item2.timestamp ? 0 : (item1.timestamp > item2.timestamp ? -1 : 1);
            // Any type other than 1 or 17 falls back to size.
            default:
                return item1.size == item2.size ? 0 : (item1.size > item2.size ? -1 : 1);
        }
    }
}
