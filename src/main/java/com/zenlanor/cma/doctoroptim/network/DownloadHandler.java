/*
 * Turns numbered status messages from NetworkService into what the user sees. It runs on the
 * thread whose Looper was current when the handler was built. Feedback results, low space and
 * download start become toasts, while progress, failure and completion all share notification id
 * 1. The what code selects the case and arg1 carries a percent. obj carries the APK file name,
 * except on completion, when it carries the full path. It reads the service's notificationManager,
 * which NetworkService sets in onCreate.
 */
package com.zenlanor.cma.doctoroptim.network;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zenlanor.cma.doctoroptim.R;

import java.io.File;

final class DownloadHandler extends Handler {
    final NetworkService service;
    
    DownloadHandler(NetworkService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        Notification notification = null;
        switch (message.what) {
        // feedback sent
        case 0:
            Toast.makeText(service, R.string.userfeedback_success, Toast.LENGTH_LONG).show();

            break;
        // feedback failed
        case 1:
            Toast.makeText(service, R.string.userfeedback_failed, Toast.LENGTH_LONG).show();
            break;
        // download finished: notify and open the installer
        case 2:
            // Unlike the other cases, obj here is the full file path sent by downloadFile, not
            // just the name.
            String apkFullpath = (String) message.obj;
            Bitmap bitmap = null;
            // This one intent backs both the notification tap and the startActivity call at the
            // end of the case. FLAG_ACTIVITY_NEW_TASK is required because a Service, not an
            // Activity, starts it.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            // The package-archive MIME type makes this view intent resolve to the system package
            // installer.
            intent.setDataAndType(Uri.fromFile(new File(apkFullpath)),
                    "application/vnd.android.package-archive");
            // A failure while building the notification is only logged, so the installer is still
            // launched afterwards.
            try {
                PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                String downloadedApkName = new File(apkFullpath).getName();
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service)
                        .setContentTitle(downloadedApkName)
                        .setContentText(service.getText(R.string.str_download_apk_success))
                        .setContentIntent(contentIntent).setSmallIcon(R.drawable.icon_notification);
                File file = new File(apkFullpath);
                Drawable drawableIcon = null;
                // loadApkIcon is tried only when the file still exists. It returns null when the
                // archive can't be parsed or its icon fails to load, and then no large icon is
                // set.
                if (file.exists()) {
                    drawableIcon = service.loadApkIcon(file);
                }

                if (drawableIcon != null) {
                    // The icon is drawn into a fixed 50 by 50 pixel ARGB bitmap; setBounds scales
                    // it to fill the whole canvas.
                    bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawableIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawableIcon.draw(canvas);
                }
                if (bitmap != null) {
                    notificationBuilder.setLargeIcon(bitmap);
                }

                notification = notificationBuilder.getNotification();

                // Posting under id 1 replaces the ongoing progress notification. Assigning
                // FLAG_AUTO_CANCEL lets a tap dismiss it, and swiping it away is no longer
                // blocked.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notificationManager.notify(1, notification);

            } catch (Exception e) {
                e.printStackTrace();
            }
            service.startActivity(intent);
            break;
        // download failed
        case 3:
            // arg1 becomes the bar position out of 100, so the failure notice shows how far the
            // download got.
            int failPercent = message.arg1;
            String failedApkName = (String) message.obj;
            try {
                notification = new Notification.Builder(service).setProgress(100, failPercent, false)
                        .setSmallIcon(R.drawable.icon_notification).setContentTitle(failedApkName)
                        .setContentText(service.getText(R.string.str_download_apk_fail))
                        .getNotification();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notificationManager.notify(1, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        // download started
        case 4:
            String startedApkName = (String) message.obj;
            Toast.makeText(service.getApplicationContext(), R.string.str_start_download,
                    Toast.LENGTH_LONG).show();
            // Cancelling id 1 first clears any leftover failure or finished notice before the 0%
            // progress notification takes that id.
            service.notificationManager.cancel(1);
            service.showDownloadProgress(0, startedApkName);
            break;
        // download progress
        case 5:
            int progress = message.arg1;
            String apkName = (String) message.obj;
            service.showDownloadProgress(progress, apkName);
            break;
        // download failed because of a network error
        case 6:
            // arg1 is the last percent reported before the error, or 0 when the server answered
            // with a non-OK status. A drop after 42% leaves a bar at 42 of 100.
            int percent = message.arg1;
            String netErrorApkName = (String) message.obj;
            try {
                notification = new Notification.Builder(service).setProgress(100, percent, false)
                        .setSmallIcon(R.drawable.icon_notification).setContentTitle(netErrorApkName)
                        .setContentText(service.getText(R.string.str_download_apk_fail_neterror))
                        .getNotification();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notificationManager.notify(1, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        // not enough free space
        case 7:
            // Sent when downloadFile finds too little free space for the content length; no
            // notification is posted.
            Toast.makeText(service, R.string.upgrade_download_space_error,
                    Toast.LENGTH_SHORT).show();
            break;
        }
    }
}
