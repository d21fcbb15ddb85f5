/*
 * Runs when the user confirms deleting an APK. It logs an analytics event, drops the row from the
 * adapter and then passes the item to the fragment's data manager.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.content.DialogInterface;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;
import com.umeng.analytics.MobclickAgent;

/**
 * Confirms the deletion of one APK. isInstalledApk chooses the adapter section that the row is
 * removed from.
 */
final class ApkDeleteClickListener implements DialogInterface.OnClickListener {
    final ApkFileManagerFragment fragment;
    private final boolean isInstalledApk;
    private final JunkItem apkItem;

    ApkDeleteClickListener(
            ApkFileManagerFragment _fragment, boolean _isInstalledApk, JunkItem _apkItem) {
        this.fragment = _fragment;
        this.isInstalledApk = _isInstalledApk;
        this.apkItem = _apkItem;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(this.fragment.activity, "app_manager_delete_apk");
        // Both branches mark the fragment dirty. The row leaves the adapter before deleteApk is
        // called, so the list changes whatever the delete itself does.
        if (this.isInstalledApk) {
            this.fragment.appAdapter.removeFromFirst(this.apkItem);
            this.fragment.dirty = true;
        } else {
            this.fragment.appAdapter.removeFromSecond(this.apkItem);
            this.fragment.dirty = true;
        }
        this.fragment.dataManager.deleteApk(this.apkItem);
    }
}
