/*
 * Network helpers: one reports whether an active connection exists, the other appends a map's
 * entries to a base URL as a query string.
 */
package com.zenlanor.cma.doctoroptim.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public final class UrlBuilder {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String build(String baseUrl, Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(baseUrl);
        // The first pair gets '?' and every later one '&'. For base "b" and the entries a=1 and
        // b=x y, the result is "b?a=1&b=x+y", in the map's iteration order. An empty map returns
        // the base unchanged, and a null key or value becomes the text "null".
        char separator = '?';
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(separator).append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            separator = '&';
        }
        return sb.toString();
    }
}
