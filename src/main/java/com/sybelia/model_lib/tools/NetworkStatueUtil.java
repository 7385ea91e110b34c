/*
 * Reports whether the device has an active network that is connected; having no active network
 * counts as offline.
 */
package com.sybelia.model_lib.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatueUtil {
    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
