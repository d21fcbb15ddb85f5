/*
 * Performs a blocking HTTP GET, so it must run off the main thread. Only a 200 response is parsed;
 * any other status, or an IOException, leaves the UpdateInfo as it was.
 */
package com.zenlanor.cma.doctoroptim.update;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches the update check's answer, "key=value" lines (java.util.Properties, UTF-8), and fills
 * the UpdateInfo from the keys responseCode, downloadUrl, versionName and updateHtml.
 */
final class UpdateInfoLoader {

    final void load(String url, UpdateInfo info, Activity activity) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return;
            }
            Properties properties = new Properties();
            InputStream in = response.getEntity().getContent();
            try {
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                // The stream is closed even when parsing fails, and the IOException is still
                // caught below.
                in.close();
            }
            // A missing key gives null for that field.
            info.responseCode = properties.getProperty("responseCode");
            info.downloadUrl = properties.getProperty("downloadUrl");
            info.versionName = properties.getProperty("versionName");
            info.updateHtml = properties.getProperty("updateHtml");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
