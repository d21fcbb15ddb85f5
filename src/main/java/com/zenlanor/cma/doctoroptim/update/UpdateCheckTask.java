/*
 * Checks in the background whether a newer build exists. It builds a query URL from the installed
 * version code, language, country and fixed identifiers, then a loader fills a shared UpdateInfo.
 * Back on the UI thread, the task shows the update dialog or a toast depending on the recorded
 * response code. AsyncTask runs doInBackground before onPostExecute, so the info is filled before
 * it is read.
 */
package com.zenlanor.cma.doctoroptim.update;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenlanor.cma.doctoroptim.R;
import com.zenlanor.cma.doctoroptim.network.NetworkConfig;
import com.zenlanor.cma.doctoroptim.network.UrlBuilder;
import com.zenlanor.cma.doctoroptim.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class UpdateCheckTask extends AsyncTask {
    private Activity activity;
    /**
     * When true, a no-update result shows no toast, but an available update still opens the
     * dialog.
     */
    private boolean silent = false;
    private String checkUrl;
    private UpdateDialog updateDialog;
    private UpdateInfo updateInfo;

    public UpdateCheckTask(Activity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
        updateDialog = new UpdateDialog(activity);
        updateInfo = new UpdateInfo();
    }

    private Void checkUpdate() {
        PackageManager packagemanager = activity.getPackageManager();
        try {
            int versionCode = packagemanager.getPackageInfo(activity.getPackageName(), 0).versionCode;
            // A non-positive version code skips the request, which leaves responseCode null so
            // onPostExecute shows nothing.
            if(versionCode > 0) {
                String baseUrl = NetworkConfig.apkUrl;
                // LinkedHashMap keeps insertion order, so the parameters appear in the URL in the
                // order they are added.
                Map map = new LinkedHashMap<String, String>();
                map.put("apkType", NetworkConfig.appId);
                map.put("version", String.valueOf(versionCode));
                String channel = "10000";
                if(!TextUtils.isEmpty(channel))
                    map.put("channel", channel);
                map.put("language", Locale.getDefault().getLanguage());
                map.put("country", Locale.getDefault().getCountry());
                checkUrl = UrlBuilder.build(baseUrl, map);
                Log.v(Logger.tag, (new StringBuilder()).append("mCheckUpdateApkUrl:").append(checkUrl).toString());
                UpdateInfoLoader loader = new UpdateInfoLoader();
                loader.load(checkUrl, updateInfo, activity);
            }
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            namenotfoundexception.printStackTrace();
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        }
        // The return value is always null, and results reach onPostExecute only through
        // updateInfo.
        return null;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return checkUpdate();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        Logger.debug("onPostExecute:" + updateInfo.responseCode);
        String code = updateInfo.responseCode;
        // A null code means no response was recorded, for example because the request was skipped,
        // and then nothing is shown.
        if(code != null) {
            // Code 100 opens the update dialog, 101 shows the no-update toast unless silent, and
            // any other code is only logged.
            if(code.equals("100")) {
                updateDialog.show(activity, updateInfo);
            } else if(code.equals("101")) {
                if(!silent)
                    Toast.makeText(activity, R.string.soft_update_no, Toast.LENGTH_LONG).show();
            } else {
                Logger.debug("reponse code :" + code);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
