/*
 * Reports whether the device has an active network that is currently connected, via the platform
 * connectivity service reached through the Context given at construction.
 */
package com.dorteren.useinhaler.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    private Context _context;

    public InternetConnection(Context context){
        this._context = context;
    }

    public boolean isConnectedToInternet(){
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // False when no network is active at all, not only when one exists but is disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
