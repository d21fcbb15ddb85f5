/*
 * Runs when the user confirms installing an APK. It stores the item as the fragment's
 * selectedItem, logs an analytics event and asks the data manager to install it.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.content.DialogInterface;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.umeng.analytics.MobclickAgent;

final class ApkInstallClickListener implements DialogInterface.OnClickListener {
    final ApkFileManagerFragment fragment;
    private final JunkItem apkItem;

    ApkInstallClickListener(ApkFileManagerFragment _fragment, JunkItem _apkItem) {
        this.fragment = _fragment;
        this.apkItem = _apkItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.selectedItem = this.apkItem;
        MobclickAgent.onEvent(this.fragment.activity, "app_manager_install");
        this.fragment.dataManager.installApk(this.apkItem);
    }
}
