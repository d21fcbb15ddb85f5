/*
 * Handles taps on child rows of the APK expandable list. It looks up the tapped item in the
 * fragment's list for that group and asks the fragment to show the item dialog.
 */
package com.zenlanor.cma.doctoroptim.appmanager;

import android.view.View;
import android.widget.ExpandableListView;

import com.zenlanor.cma.doctoroptim.junkclean.scan.JunkItem;

final class ApkChildClickListener implements ExpandableListView.OnChildClickListener {
    final ApkFileManagerFragment fragment;

    ApkChildClickListener(ApkFileManagerFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final boolean onChildClick(
            ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Outside batch mode the tap is ignored. Every path returns false, so the click is never
        // reported as consumed.
        if (!this.fragment.batchMode) {
            return false;
        }
        JunkItem apkItem;
        // Group 0 reads from installedApps and any other group from uninstalledApps. childPosition
        // indexes that list directly.
        if (groupPosition == 0) {
            apkItem = (JunkItem) this.fragment.installedApps.get(childPosition);
            this.fragment.showItemDialog(apkItem, true);
            return false;
        }
        apkItem = (JunkItem) this.fragment.uninstalledApps.get(childPosition);
        this.fragment.showItemDialog(apkItem, false);
        return false;
    }
}
