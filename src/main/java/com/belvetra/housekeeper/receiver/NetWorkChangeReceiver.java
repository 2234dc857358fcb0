/*
 * Handles connectivity broadcasts by checking whether a Wi-Fi or mobile network is available. If
 * either one is, it logs a connect and sends the connected action through LBM; otherwise it only
 * logs the disconnect.
 */
package com.belvetra.housekeeper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvetra.housekeeper.util.Logger;
import com.ixlezo.manager.LBM;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    private String TAG = NetWorkChangeReceiver.class.getSimpleName();

    @Override public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // devices without a radio of that type report no NetworkInfo
        boolean wifiAvailable = wifInfo != null && wifInfo.isAvailable();
        boolean mobileAvailable = mobileInfo != null && mobileInfo.isAvailable();
        // Availability is tested, not an active connection, so a network that is possible but not
        // yet connected still leads to the connected broadcast.
        if (!wifiAvailable && !mobileAvailable) {
            Logger.d(TAG, "network disconnect");
        } else {
            Logger.d(TAG, "network connect");
            LBM.sendBroadcast("com.fty.housekeeper.action.network.connected");
        }
    }
}
