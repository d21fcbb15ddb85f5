/*
 * Callback that receives the name of each newly added package.
 */
package com.zenlanor.cma.doctoroptim.receiver;

public interface PackageAddedListener {
    void onPackageAdded(String pkgName);
}
