/*
 * Runs the app's launch path against a local server and checks what the splash screen imports and
 * where it sends the user next. Each test starts the app, waits for a screen, and then checks
 * preferences, the local SQLite tables or the visible text. Some tests change server state through
 * rest(), either by adding rows or by removing the find permission on a class. They undo that
 * change in a finally block, so later tests still see the seeded data. The offline and failure
 * cases check the splash's message text instead of navigation.
 */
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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

public class SplashTest extends Journey {


    @Test
    @Config(qualifiers = "fr")
    public void firstLaunchImportsServerDataInTheDeviceLanguage() {
        launch();
        // Keep this reference before waiting: once TermScreen is on top, host.top() no longer
        // returns the splash, but its progress bar is still read below.
        SplashScreen splash = (SplashScreen) host.top();
        waitFor(TermScreen.class);
        assertTrue(((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress() > 0);
        // The "fr" qualifier sets the device locale, and the stored selection matches it, so the
        // language is taken from the device when the imported languages include it.
        assertEquals("fr", prefs().getString("getSelectedLanguage", ""));
        assertEquals(0, db().dataNotImportedInTable());
        SQLiteDatabase sql = db().getReadableDatabase();
        // These counts are the rows seeded on the server, so a change to that seed means changing
        // these numbers too.
        assertEquals(2, DatabaseUtils.queryNumEntries(sql, "inhaler"));
        assertEquals(4, DatabaseUtils.queryNumEntries(sql, "inhalerLanguage"));
        assertEquals(2, DatabaseUtils.queryNumEntries(sql, "language"));
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "selectionScreenOptions"));
        assertEquals(3, DatabaseUtils.queryNumEntries(sql, "inAppPurchasedDetails"));
        assertTrue(db().getInhalerTypeOption(host.app).get(0).isVisible);
        // The header text comes from the imported French strings, not from the app's bundled
        // resources.
        assertEquals("Conditions d'utilisation", text("tv_header_term"));
    }

    @Test
    @Config(qualifiers = "de")
    public void unsupportedDeviceLanguageFallsBackToTheServerDefault() {
        launch();
        waitFor(TermScreen.class);
        // "de" is not among the two imported languages, so the selection falls back to "en" and
        // the header shows the English text.
        assertEquals("en", prefs().getString("getSelectedLanguage", ""));
        assertEquals("Terms of use", text("tv_header_term"));
    }

    @Test
    public void offlineFirstLaunchShowsNoInternetAndStays() {
        // Clearing the active network before launch makes the splash see no connection from the
        // start.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        launch();
        // Six seconds of scheduled work gives the splash time to move on if it were going to, yet
        // it must still be on top.
        host.run(6000);
        assertTrue(host.top() instanceof SplashScreen);
        assertEquals(host.app.getString(R.string.no_internet), text("txt_db_msg"));
        // The default here is true, so this passes only if the flag is actually stored as false.
        assertFalse(prefs().getBoolean("isParseDataSynced", true));
        assertEquals(0, DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "inhaler"));
    }

    @Test
    public void returningLaunchRoutesByLoginFlag() {
        toLogin();
        user("btn_skip");
        waitFor(InhalerTypeSelectionScreen.class);
        // After skipping login with no inhaler chosen, a relaunch returns to the type selection
        // screen.
        relaunch();
        waitFor(InhalerTypeSelectionScreen.class);
        user("inhalerType_card");
        waitFor(PartnerPageScreen.class);
        user("btn_next");
        waitFor(HomeScreen.class);
        relaunch();
        waitFor(HomeScreen.class);
        // Resetting login_flag to "0" makes the next relaunch go back to the terms screen, so the
        // route depends on this preference and not on the saved screens.
        prefs().edit().putString("login_flag", "0").commit();
        relaunch();
        waitFor(TermScreen.class);
    }

    @Test
    public void fullPagesOfNewServerRowsOpenHomeOnceWhenAllAreIn() {
        toHome();
        List<String> added = new ArrayList<>();
        try {
            // One full page of texts, inhalers and store products each, then an empty page.
            add(added, "appSupportedLanguage", 500, "{\"key\":\"extra%d\",\"en\":\"x\"}");
            add(added, "inhaler", 30, "{\"displayInhalerName\":\"extra%d\",\"folderName\":\"extra\"}");
            add(added, "inAppPurchasedDetails", 5, "{\"productID\":\"extra%d\",\"isActive\":false}");
            relaunch();
            waitFor(HomeScreen.class);
            // Running eight more seconds after home appears lets the later pages finish; a task
            // size of 1 shows home was opened only once.
            host.run(8000);
            assertEquals(1, host.task.size());
        } finally {
            for (String path : added) rest("DELETE", path, null);
        }
    }

    @Test
    public void aFailingImportOnReturnShowsItsError() throws Exception {
        toHome();
        importFails(this::relaunch);
    }

    @Test
    public void aFailingFirstImportShowsItsError() throws Exception {
        importFails(this::launch);
    }

    /** Starts the app while the server refuses the store products' query: the error shows. */
    private void importFails(Runnable start) throws Exception {
        String schema = "schemas/inAppPurchasedDetails";
        // The class's current permissions are saved so the finally block can put them back
        // unchanged.
        JSONObject clp = rest("GET", schema, null).getJSONObject("classLevelPermissions");
        try {
            // The copy is made through toString so that clp keeps the original permissions; an
            // empty find object grants find to no one, so the app's query is refused.
            JSONObject noFind = new JSONObject(clp.toString()).put("find", new JSONObject());
            rest("PUT", schema, new JSONObject().put("classLevelPermissions", noFind).toString());
            start.run();
            // Polls until the splash shows the error text or WAIT runs out.
            assertTrue(host.until(() -> "Something went wrong".equals(text("txt_db_msg")), WAIT));
        } finally {
            rest("PUT", schema, new JSONObject().put("classLevelPermissions", clp).toString());
        }
    }

    /** Adds n rows of the class on the server, keeping their paths. */
    private static void add(List<String> added, String cls, int n, String json) {
        for (int i = 0; i < n; i++) {
            // String.format puts i into %d, so every row is distinct, for example extra0, extra1
            // and so on.
            String id = rest("POST", "classes/" + cls, String.format(json, i)).optString("objectId");
            added.add("classes/" + cls + "/" + id);
        }
    }

    /** The user starts the app again from the launcher, as a new task. */
    private void relaunch() {
        Intent i = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        // CLEAR_TASK on the launcher intent replaces the whole task, so the splash runs again as
        // on a fresh start.
        host.launch(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(host.top() instanceof SplashScreen);
    }
}
