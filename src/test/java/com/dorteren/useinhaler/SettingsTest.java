/*
 * Checks the settings tab. A language change translates the screen and then downloads only that
 * language's pack for dpi, changing the programme wipes it and returns to inhaler type selection,
 * and the remaining rows fire their outside intents. Outside intents are read from host.external
 * in the order they were fired.
 */
package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.InhalerTypeSelectionScreen;
import com.dorteren.useinhaler.activity.MyInhalerCertificates;

import org.junit.Test;

public class SettingsTest extends HomeJourney {

    /**
     * Assumes the view is on screen, since a missing view fails here.
     */
    private String shown(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void changingLanguageTranslatesAndATapDownloadsOnlyItsPack() {
        readyHome();
        user("nav_settings");
        Spinner spinner = (Spinner) host.find("langSpinner");
        for (int i = 0; i < spinner.getCount(); i++) {
            // Picks the entry by its shown label; setSelection fires the spinner's listener, and
            // the run below lets it save the language and redraw.
            if (spinner.getItemAtPosition(i).equals("Français")) spinner.setSelection(i);
        }
        host.run(500);
        assertEquals("fr", prefs().getString("getSelectedLanguage", ""));
        assertEquals("Partager", shown("txt_Share"));

        user("nav_home");
        // French files are not on the phone yet, so the dpi tile shows as not ready again.
        assertFalse(ready("dpi"));
        tap("dpi");
        assertEquals(string("univDownloadLang"), dialogMessage());
        String dpi = db().getInhalerId("dpi");
        assertTrue(host.until(() -> db().getFileDownCount(dpi) == 0 && ready("dpi"), WAIT));
        assertTrue(ext("dpi/HTU/fr").isDirectory());
        assertTrue(ext("dpi/Quiz/fr.json").exists());
        // The common-file count stays at the 2 that readyHome required, since only the language
        // pack was fetched.
        assertEquals(2, db().getCommonFileOfInhalerDownloaded("dpi"));
    }

    @Test
    public void changingProgrammeClearsItAndOpensTheInhalerTypes() {
        readyHome();
        user("nav_settings", "ll_changeLP");
        alertButton(OK);
        waitFor(InhalerTypeSelectionScreen.class);
        // No HomeScreen may be left anywhere in the task.
        assertFalse(host.task.stream().anyMatch(c -> c.get() instanceof HomeScreen));
        // The learning modules, the stored file names and the dpi folder are all gone. login_flag
        // returns to "1", the value it holds once the user reaches home.
        assertEquals(0, db().getCountFromLM());
        assertFalse(db().isFileNameAlreadySet(db().getInhalerId("dpi")));
        assertFalse(ext("dpi").exists());
        assertTrue(prefs().getBoolean("isChangeMyLP", false));
        assertEquals("1", prefs().getString("login_flag", ""));
    }

    @Test
    public void otherSettingsOpenTheirIntents() {
        readyHome();
        user("nav_settings");
        assertEquals("5", shown("txt_view_count"));
        user("ll_share", "ll_rate", "txt_visitWeb", "ll_legal");
        // Share, rate, visit web and legal each fire one outside intent, recorded in that order.
        assertEquals(4, host.external.size());
        Intent share = host.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing is wrapped in a chooser, and the send intent inside it carries the store link.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.dorteren.useinhaler",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=com.dorteren.useinhaler", host.external.get(1).getDataString());
        assertEquals("http://www.product-site.example", host.external.get(2).getDataString());
        assertEquals("http://localhost:1337/assets/legal.html", host.external.get(3).getDataString());
        user("ll_myCert");
        // Certificates open inside the app rather than as an outside intent.
        waitFor(MyInhalerCertificates.class);
    }
}
