/*
 * Host callbacks for the junk clean screens, adding navigation, scan and stop actions to the icon
 * lookup.
 */
package com.zenlanor.cma.doctoroptim.junkclean;

public interface JunkCleanHost extends IconResolver {
    void exit();

    void startScan();

    String getUsageText();

    void openAdvanced();

    void goBack();

    void pauseCache();

    void stopCache();

    void stopPackage();
}
