/*
 * Callback that receives the name of each removed package.
 */
package com.zenlanor.cma.doctoroptim.receiver;

public interface PackageRemovedListener {
    void onPackageRemoved(String pkgName);
}
