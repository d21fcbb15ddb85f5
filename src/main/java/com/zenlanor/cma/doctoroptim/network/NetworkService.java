/*
 * Handles feedback uploads and APK downloads one intent at a time on the IntentService worker
 * thread, choosing the work by intent action. Feedback is sent as a GET query keyed by
 * FeedbackParam names. Downloads go to one fixed file on external storage. The worker never
 * touches the UI: each outcome is posted as a numbered message to DownloadHandler, which shows
 * toasts and updates notification id 1. notificationManager is set in onCreate, before any intent
 * is handled.
 */
package com.zenlanor.cma.doctoroptim.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.util.Logger;
import com.zenlanor.cma.doctoroptim.util.SizeFormatter;
import com.zenlanor.cma.doctoroptim.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkService extends IntentService {
    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs the
     * service. That thread is not the worker that runs onHandleIntent.
     */
    private Handler handler = new DownloadHandler(this);
    NotificationManager notificationManager;

    public NetworkService() {
        super("networkService");
    }

    /**
     * Reads package info straight from an archive file. It returns null when the file isn't a
     * parseable package or when loading the icon throws, including OutOfMemoryError.
     */
    final Drawable loadApkIcon(File apkFile) {
        Drawable drawable = null;
        PackageManager localPackageManager = this.getApplicationContext().getPackageManager();

        PackageInfo packageInfo = localPackageManager.getPackageArchiveInfo(
                apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // point the info at the archive so its icon can be loaded
            appInfo.sourceDir = apkFile.getAbsolutePath();
            appInfo.publicSourceDir = apkFile.getAbsolutePath();
            try {
                drawable = appInfo.loadIcon(localPackageManager);
            } catch (OutOfMemoryError localOutOfMemoryError) {
            } catch (Exception localException) {
            }
        }
        return drawable;
    }

    /**
     * Posts or replaces notification id 1 with a bar at progress out of 100 and content info such
     * as 37%. FLAG_ONGOING_EVENT stops the user from swiping it away mid-download. Both callers
     * are DownloadHandler cases.
     */
    void showDownloadProgress(int progress, String title) {
        try {
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(title)
                    .setTicker(this.getResources().getString(R.string.str_start_download))
                    .setSmallIcon(R.drawable.icon_notification).setProgress(100, progress, false)
                    .setContentInfo(new StringBuilder(String.valueOf(progress)).append("%")
                            .toString()).getNotification();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            this.notificationManager.notify(1, notification);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Streams url into path and reports through handler. It sends 6 on a non-OK status or an I/O
     * error and 7 on low space. It sends 4 at the start, 5 for progress, and 2 with the full path
     * once the stream matches the known length. If a known length isn't reached, nothing is sent
     * at the end.
     */
    private void downloadFile(String url, String path) {

        HttpURLConnection httpConn = null;
        InputStream is = null;
        FileOutputStream out = null;
        // Declared outside the try so the catch blocks can report how far the download had got.
        int lastPercent = 0;
        String apkName = new File(path).getName();
        try {

            httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.connect();

            int responseCode = httpConn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // download failed
                handler.obtainMessage(6, 0, 0, apkName).sendToTarget();
                return;
            }

            // getContentLength returns -1 when the server sends no length.
            int contentLength = httpConn.getContentLength();

            // Requires room for the content plus 1024 bytes. A 5,000,000-byte file needs more than
            // 5,001,024 bytes available; with no length (-1), the test becomes available <= 1023.
            if (StorageUtils.getMemorySnapshot(this).available <= contentLength + 1024) {
                // not enough free space
                handler.obtainMessage(7).sendToTarget();
                return;
            }

            // download started
            handler.obtainMessage(4, apkName).sendToTarget();
            is = httpConn.getInputStream();
            out = new FileOutputStream(path);
            byte[] buffer = new byte[1024 * 10];
            long time = System.currentTimeMillis();
            lastPercent = 0;
            int readSize = 0;
            int readBytes;
            while ((readBytes = is.read(buffer)) >= 0) {

                out.write(buffer, 0, readBytes);

                readSize += readBytes;
                long nowtime = System.currentTimeMillis();
                // report progress at most once a second, while the length is known
                if (nowtime - time > 1000l && contentLength > 0) {
                    time = nowtime;
                    // readSize is widened to long before multiplying, so the product can't
                    // overflow int. For example, 3,000,000 of 12,000,000 bytes gives 25.
                    lastPercent = (int) (readSize * 100L / contentLength);
                    handler.obtainMessage(5, lastPercent, 0, apkName).sendToTarget();
                }
            }

            // a length of -1 means the server sent none, so the whole stream is the file
            if (readSize == contentLength || contentLength < 0) {
                // download finished
                handler.obtainMessage(2, path).sendToTarget();
            }
        } catch (MalformedURLException e) {

            // Both failure kinds report the last percent sent, which is 0 if no progress message
            // has gone out yet.
            handler.obtainMessage(6, lastPercent, 0, apkName).sendToTarget();
        } catch (IOException e) {
            handler.obtainMessage(6, lastPercent, 0, apkName).sendToTarget();
        } finally {
            // The finally block runs on every exit, including the early returns after a bad status
            // or low space, so the connection is always disconnected.
            try {
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any intent is handled, because showDownloadProgress and
        // DownloadHandler both post through it.
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Actions other than the two handled here are ignored. A null action throws
        // NullPointerException on this line.
        String action = intent.getAction();
        if (action.equals("action_feedback")) {
            Logger.debug("commit feed back");
            String content = intent.getStringExtra("feedback_content");
            String email = intent.getStringExtra("feedback_email");

            // LinkedHashMap keeps the insertion order below for whatever iterates the map when
            // building the URL.
            Map<String, String> params = new LinkedHashMap<String, String>();
            String serial = SizeFormatter.getDeviceId(this);
            // A missing or empty serial or email is sent as the literal text null, so the value is
            // never empty.
            params.put(FeedbackParam.serial.toString(),
                    TextUtils.isEmpty(serial) ? "null" : serial);
            params.put(FeedbackParam.email.toString(), TextUtils.isEmpty(email) ? "null" : email);
            params.put(FeedbackParam.versionId.toString(), SizeFormatter.getVersionName(this));
            params.put(FeedbackParam.phoneModelName.toString(), Build.MODEL);
            params.put(FeedbackParam.resolutionName.toString(), SizeFormatter.getResolution(this));
            params.put(FeedbackParam.androidVersion.toString(), Build.VERSION.RELEASE);
            params.put(FeedbackParam.type.toString(), String.valueOf(2));
            params.put(FeedbackParam.date.toString(),
                    SizeFormatter.formatTime(System.currentTimeMillis()));
            params.put(FeedbackParam.content.toString(), content);

            try {
                // Any exception from building or executing the request, a timeout included, is
                // caught below and reported as failure message 1.
                String url = UrlBuilder.build(NetworkConfig.feedbackUrl, params);

                HttpUriRequest request = new HttpGet(url);
                HttpClient httpclient = new DefaultHttpClient();
                // Two-second connect and read timeouts keep a slow server from holding up the
                // intents queued behind this one.
                httpclient.getParams().setParameter("http.connection.timeout", 2000);
                httpclient.getParams().setParameter("http.socket.timeout", 2000);
                HttpResponse response = httpclient.execute(request);
                int statusCode = response.getStatusLine().getStatusCode();
                httpclient.getConnectionManager().shutdown();
                if (statusCode == HttpStatus.SC_OK) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
        } else if (action.equals("download_apk")) {
            Logger.debug("startDownload");
            String url = intent.getStringExtra("download_url");
            String version = intent.getStringExtra("version_name");

            Logger.debug("Environment.getExternalStorageState:"
                    + Environment.getExternalStorageState());

            // When external storage isn't mounted, nothing is downloaded and no message is posted,
            // so the user sees no response.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String rootpath = new StringBuilder(String.valueOf(Environment
                        .getExternalStorageDirectory().getAbsolutePath())).append("/doctoroptim/")
                        .toString();
                File appDir = new File(rootpath);
                if (!appDir.exists()) {
                    // If the folder can't be created, opening the output file later throws
                    // FileNotFoundException. downloadFile reports that IOException as message 6.
                    appDir.mkdir();
                }

                // Every download targets the same SpeedupExpert.apk path, so an older copy is
                // deleted first and only one APK is kept.
                String fullpath = new StringBuilder(String.valueOf(rootpath)).append(
                        "SpeedupExpert.apk").toString();
                File apkFile = new File(fullpath);

                Logger.debug("apkFile:" + apkFile.getAbsolutePath());
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                downloadFile(url, fullpath);
            }
        }
    }
}
