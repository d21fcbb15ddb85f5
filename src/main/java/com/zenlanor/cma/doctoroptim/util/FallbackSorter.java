/*
 * Sorts a copy of the list's elements and writes them back with set, so the list must support set
 * but not add or remove.
 */
package com.zenlanor.cma.doctoroptim.util;

import java.util.Comparator;
import java.util.List;

/**
 * A stable insertion sort in place. Unlike Collections.sort it never throws when the comparator
 * breaks its contract.
 */
public final class FallbackSorter {
    public final void sort(List list, Comparator comparator) {
        Object[] items = list.toArray();
        for (int i = 1; i < items.length; i++) {
            Object item = items[i];
            int j = i - 1;
            // The strict > 0 stops at equal elements, keeping them in input order; for example
            // [3,1,2] becomes [1,3,2] and then [1,2,3].
            while (j >= 0 && comparator.compare(items[j], item) > 0) {
                items[j + 1] = items[j];
                j--;
            }
            items[j + 1] = item;
        }
        for (int i = 0; i < items.length; i++) {
            list.set(i, items[i]);
        }
    }
}
