/*
 * Callbacks for scan results, all called by ScanHandler on its Looper thread. In onStageChanged
 * the state is 1 for started and 2 for ended. Each ScanResult carries items and the byte total for
 * one message only, so totals add up across calls.
 */
package com.zenlanor.cma.doctoroptim.junkclean.scan;

import com.zenlanor.cma.doctoroptim.junkclean.ScanResult;

import java.util.List;

public interface ScanListener {
    void onStageChanged(int stage, int state);

    void onScanFinished();

    void onCacheResult(ScanResult scanResult, boolean complete);

    void onLogResult(ScanResult scanResult, boolean complete);

    void onEmptyDirResult(ScanResult scanResult, boolean complete);

    void onTempFileResult(ScanResult scanResult, boolean complete);

    void onApkFound(JunkItem junkItem);

    void onApkListFound(List list);

    void onScanComplete();

    void onFileFound(JunkItem junkItem);

    void onFileListFound(List list);

    void onPathScanned(String path);
}
