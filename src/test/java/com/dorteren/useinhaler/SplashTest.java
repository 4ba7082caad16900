package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.InhalerTypeSelectionScreen;
import com.dorteren.useinhaler.activity.PartnerPageScreen;
import com.dorteren.useinhaler.activity.SplashScreen;
import com.dorteren.useinhaler.activity.TermScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class SplashTest extends Journey {


    @Test
    @Config(qualifiers = "fr")
    public void firstLaunchImportsServerDataInTheDeviceLanguage() {
        launch();
        SplashScreen splash = (SplashScreen) host.top();
        waitFor(TermScreen.class);
        assertTrue(((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress() > 0);
        assertEquals("fr", prefs().getString("getSelectedLanguage", ""));
        assertEquals(0, db().dataNotImportedInTable());
        SQLiteDatabase sql = db().getReadableDatabase();
        assertEquals(2, DatabaseUtils.queryNumEntries(sql, "inhaler"));
        assertEquals(4, DatabaseUtils.queryNumEntries(sql, "inhalerLanguage"));
        assertEquals(2, DatabaseUtils.queryNumEntries(sql, "language"));
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "selectionScreenOptions"));
        assertEquals(3, DatabaseUtils.queryNumEntries(sql, "inAppPurchasedDetails"));
        assertEquals("Conditions d'utilisation", text("tv_header_term"));
    }

    @Test
    @Config(qualifiers = "de")
    public void unsupportedDeviceLanguageFallsBackToTheServerDefault() {
        launch();
        waitFor(TermScreen.class);
        assertEquals("en", prefs().getString("getSelectedLanguage", ""));
        assertEquals("Terms of use", text("tv_header_term"));
    }

    @Test
    public void offlineFirstLaunchShowsNoInternetAndStays() {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        launch();
        host.run(6000);
        assertTrue(host.top() instanceof SplashScreen);
        assertEquals(host.app.getString(R.string.no_internet), text("txt_db_msg"));
        assertFalse(prefs().getBoolean("isParseDataSynced", true));
        assertEquals(0, DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "inhaler"));
    }

    @Test
    public void returningLaunchRoutesByLoginFlag() {
        toLogin();
        user("btn_skip");
        waitFor(InhalerTypeSelectionScreen.class);
        relaunch();
        waitFor(InhalerTypeSelectionScreen.class);
        user("inhalerType_card");
        waitFor(PartnerPageScreen.class);
        user("btn_next");
        waitFor(HomeScreen.class);
        relaunch();
        waitFor(HomeScreen.class);
        prefs().edit().putString("login_flag", "0").commit();
        relaunch();
        waitFor(TermScreen.class);
    }

    /** The user starts the app again from the launcher, as a new task. */
    private void relaunch() {
        Intent i = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.launch(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(host.top() instanceof SplashScreen);
    }
}
