/*
 * Actions of the bottom bar button: onCancel when its label is the cancel text, onDelete
 * otherwise.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

public interface AppManagerBottomCallback {
    void onCancel();

    void onDelete();
}
