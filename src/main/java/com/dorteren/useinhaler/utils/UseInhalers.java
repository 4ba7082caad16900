package com.dorteren.useinhaler.utils;

import android.app.Application;
import android.preference.PreferenceManager;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.interfacemodel.IGetMyConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ConfigCallback;
import com.parse.Parse;
import com.parse.ParseConfig;
import com.parse.ParseException;

/**
 * The application: sets up Parse, writes the default preferences and sends analytics hits.
 */
public class UseInhalers extends Application {

    /**
     * Set in onCreate only: other code may build instances of its own, which have no context.
     */
    private static UseInhalers sInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Constant must not be loaded here: its fields read the Parse config once, and the config
        // is fetched only later at splash.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public static UseInhalers getInstance() {
        return sInstance;
    }

    public static void writeStringPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(sInstance).edit().putString(key, value).apply();
    }

    public static void writeIntPreference(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(sInstance).edit().putInt(key, value).apply();
    }

    private synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker tracker = getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Fetches the Parse config. The callback runs on failure too, with the cached config still
     * current, so that no caller waits forever.
     */
    public static void getCurrentParseConfig(final IGetMyConfig iGetMyConfig) {
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                }
                iGetMyConfig.getMyConfig();
            }
        });
    }
}
