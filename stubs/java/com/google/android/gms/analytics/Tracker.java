// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: logs each hit (tag "Analytics"), sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "screen=" + screenName + " hit=" + hit);
    }
}
