/*
 * Plain holder pairing a scan's item list with its total size.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

import java.util.List;

public final class ScanResult {

    public List items;

    public long totalSize;

    public ScanResult() {
    }

}
