/*
 * Scan results arrive one JunkItem at a time, with a flag marking completion.
 */
package com.zenlanor.cma.doctoroptim.util;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

/**
 * A null item asks the listener to flush what it has collected.
 */
public interface ResultListener {
    void onResult(JunkItem item, boolean complete);
}
