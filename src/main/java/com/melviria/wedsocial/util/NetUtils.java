package com.melviria.wedsocial.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.melviria.wedsocial.net.NetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for connectivity checks and plain file downloads.
 */
public final class NetUtils {

    /**
     * Checks if a network connection is available.
     * @return True if network connection is available
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info != null) && info.isConnected();
    }

    /**
     * Checks if a Wi-Fi connection is available.
     * @return True if Wi-Fi connection is available
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Checks only the type of the active network, not whether it is connected.
        return (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Retrieves information for the current default data network.
     * @param context the caller's context
     * @return A NetworkInfo object for the current default network; null if no default network
     * is currently active.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * The destination file is created or truncated before the body is read, so a failed copy
     * leaves a partial file. Returns false on IOException or a status other than 2xx, whose body
     * is not saved.
     */
    public static boolean downloadFile(String url, File dest) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = NetManager.httpClient.newCall(request).execute();
            inputStream = response.body().byteStream();
            if (!response.isSuccessful()) {
                return false;
            }
            outputStream = new FileOutputStream(dest);
            IOUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed on every path, including after the request itself failed.
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }
        return true;
    }
}
