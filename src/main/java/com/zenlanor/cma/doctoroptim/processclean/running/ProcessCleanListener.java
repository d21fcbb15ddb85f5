/*
 * Callbacks through which loading, list changes, cleaning and scan results are reported.
 */
package com.zenlanor.cma.doctoroptim.processclean.running;

public interface ProcessCleanListener {
    void onAppsLoaded();

    void onListChanged();

    void onCleanFinished();

    void onScanFinished(boolean success);

}
