package com.zenlanor.cma.doctoroptim.appmanager;

import android.content.DialogInterface;

/**
 * Confirm button: deletes every item that is currently selected in the APK fragment.
 */
final class AppManagerConfirmClickListener implements DialogInterface.OnClickListener {
    final AppManagerActivity activity;

    AppManagerConfirmClickListener(AppManagerActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.apkFragment.deleteSelected();
    }
}
