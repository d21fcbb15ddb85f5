/*
 * Handles the dialog's confirm button by starting the network service with a download action and
 * the download URL and version name from the owning dialog's info.
 */
package com.zenlanor.cma.doctoroptim.update;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlanor.cma.doctoroptim.network.NetworkService;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDialog owner;

    UpdateConfirmListener(UpdateDialog updatedialog) {
        owner = updatedialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The info is read at click time, so the latest value passed to show is used.
        String url = owner.updateInfo.downloadUrl;
        String version = owner.updateInfo.versionName;
        Intent intent = new Intent(owner.context, NetworkService.class);
        intent.setAction("download_apk");
        intent.putExtra("download_url", url);
        intent.putExtra("version_name", version);
        owner.context.startService(intent);
    }
}
