/*
 * Drives the home screen as its user would and checks tile state, downloading an inhaler from its
 * tile, failed downloads, a denied storage permission, unzipping, spending a credit to open an
 * inhaler, reconciling credits with the server, and the tab bar. All tests but the zip test begin
 * at readyHome, so each starts as a fresh device account with dpi already downloaded and the first
 * credit sync done. Downloads and syncs run in the background, so checks on them poll through
 * host.until with WAIT rather than asserting at once.
 */
package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.fragment.SettingFragment;
import com.dorteren.useinhaler.fragment.StoreFragment;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.DecompressZipFile;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HomeTest extends HomeJourney {

    @Test
    public void tilesShowStateAndATapDownloadsAnInhaler() {
        readyHome();
        // string() looks the key up the same way the app does, so the check holds in whatever
        // language the strings table serves.
        assertEquals(string("univViewDeductInfo"), ((TextView) host.find("txt_credit_info")).getText().toString());
        assertTrue(ready("dpi"));
        // Only dpi is fetched on the way home, so the mdi tile still shows its tileView overlay
        // and is not ready.
        assertFalse(ready("mdi"));
        assertTrue(new java.io.File(ext("dpi/HTU/commonData"), "manifest.json").exists());

        tap("mdi");
        assertEquals(string("univDownloadMsg"), dialogMessage());
        String mdi = db().getInhalerId("mdi");
        // Waits first for mdi's pending-file count in the database to reach 0, then for the tile's
        // overlay to hide.
        assertTrue(host.until(() -> db().getFileDownCount(mdi) == 0, WAIT));
        assertTrue(host.until(() -> ready("mdi"), WAIT));
        assertEquals(100, ((ProgressBar) tile("mdi").findViewById(R.id.progressBar)).getProgress());
        // Each archive has been unpacked in place and en.zip deleted, so only the extracted
        // folders remain.
        assertTrue(ext("mdi/HTU/commonData/manifest.json").exists());
        assertTrue(ext("mdi/HTI/en").isDirectory());
        assertFalse(ext("mdi/HTU/en.zip").exists());
    }

    @Test
    public void aMissingFileStopsTheDownloadAndALostConnectionShowsItsDialog() {
        readyHome();
        // Constant.androidAppURL is a static shared by every test in the JVM, so it is saved here
        // and restored in finally, or later tests would download from the broken address.
        String assets = Constant.androidAppURL;
        String mdi = db().getInhalerId("mdi");
        try {
            // Adds a folder that holds no files, so every file request fails.
            Constant.androidAppURL = assets + "gone/";
            tap("mdi");
            host.run(3000);
            // After the failure mdi still has 5 files pending and nothing was written to storage.
            assertEquals(5, db().getFileDownCount(mdi));
            assertFalse(ext("mdi").exists());
            // Closes the error dialog so the next tap reaches the tile.
            user("btn_ok");

            // The phone loses its connection: nothing answers any more.
            Constant.androidAppURL = "http://localhost:1/assets/";
            tap("mdi");
            // The constant is compared first because dialogMessage() is null until a dialog shows,
            // and equals(null) is simply false.
            assertTrue(host.until(() -> string("univTapDownload").equals(dialogMessage()), WAIT));
            assertEquals(5, db().getFileDownCount(mdi));
            assertFalse(ready("mdi"));
        } finally {
            Constant.androidAppURL = assets;
        }
    }

    @Test
    public void aTapWithoutStoragePermissionAsksForIt() {
        HomeScreen home = readyHome();
        // Robolectric denies the permission only from here on, after readyHome has used storage to
        // download dpi.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap("mdi");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aZipWithoutFolderEntriesUnzipsIntoItsFolders() throws Exception {
        File dir = ext("mdi/HTU");
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "en.zip")))) {
            // A single file entry with nested folders and no separate directory entries, so the
            // unzip must create en/stepsAudio itself.
            zip.putNextEntry(new ZipEntry("en/stepsAudio/step1.mp3"));
            zip.write(1);
        }
        assertTrue(new DecompressZipFile("en.zip", dir.getPath() + File.separator).unzip());
        assertTrue(new File(dir, "en/stepsAudio/step1.mp3").isFile());
    }

    @Test
    public void openingADownloadedInhalerSpendsACreditAndOpensTheFirstModule() {
        readyHome();
        assertEquals("HTUL", db().getMyLearningModule(1));
        tap("dpi");
        waitFor(PrimingInstructionScreen.class);
        // Sign-up grants 5 credits, so opening dpi leaves 5 - 1 = 4.
        assertEquals(4, prefs().getInt("credits", -1));
        assertEquals("HTU", prefs().getString("localFolderName", ""));
        assertTrue(prefs().getBoolean("isHTUL_Mode", false));
    }

    @Test
    public void noCreditOpensNothingAndTheLastCreditAsksFirst() {
        readyHome();
        // With 0 credits the tap only shows univCreditNotAvailable and home stays on top.
        prefs().edit().putInt("credits", 0).apply();
        tap("dpi");
        assertEquals(string("univCreditNotAvailable"), dialogMessage());
        user("btn_ok");
        // Gives any activity start time to happen before the top screen is checked.
        host.run(1000);
        assertTrue(host.top() instanceof HomeScreen);

        prefs().edit().putInt("credits", 1).apply();
        tap("dpi");
        assertEquals(string("univCreditPurchase"), alertMessage());
        assertTrue(host.top() instanceof HomeScreen);
        // Even CANCEL opens the module, spending the last credit: 1 - 1 = 0.
        alertButton(CANCEL);
        waitFor(PrimingInstructionScreen.class);
        assertEquals(0, prefs().getInt("credits", -1));
    }

    @Test
    public void resumingTheHomeTabReconcilesCreditsWithTheServer() throws Exception {
        readyHome();
        // Two credits spent on the phone, ten added on the server meanwhile.
        prefs().edit().putInt("credits", 3).apply();
        // Sets this device's _User row directly through the REST API.
        rest("PUT", "classes/_User/" + me().getString("objectId"), "{\"credits\":15}");
        // Leaving for settings and coming back resumes the home tab, which is what runs the
        // reconcile. The 13 expected below is the server's 15 less the 2 spent on the phone (5 -
        // 3), and it must land in the phone's credits, in lastUpdatedOnServer and on the server
        // row.
        user("nav_settings", "nav_home");
        assertTrue(host.until(() -> prefs().getInt("credits", 0) == 13, WAIT));
        assertEquals(13, prefs().getInt("lastUpdatedOnServer", 0));
        assertEquals(13, me().getInt("credits"));
    }

    @Test
    public void tabsSwitchAndTheStoreBannerOpensTheStore() {
        HomeScreen home = readyHome();
        RadioGroup nav = (RadioGroup) host.find("home_navigation");
        user("nav_settings");
        // Settings replaces the fragment in R.id.content, while the store is looked up by its tag.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SettingFragment);
        user("nav_store");
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("StoreFragment"));
        user("nav_home");
        assertNotNull(host.find("inhalerView"));

        // No credits left: the banner offers the store.
        prefs().edit().putInt("credits", 0).apply();
        // Home is re-entered so that the banner reflects 0 credits before btn_store is tapped.
        user("nav_settings", "nav_home", "btn_store");
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("StoreFragment") instanceof StoreFragment);
        // Opening the store from the banner also moves the tab bar's check to the store tab.
        assertEquals(R.id.nav_store, nav.getCheckedRadioButtonId());
    }
}
