package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.activity.PrimingWebViewScreen;

import org.junit.Test;

public class ModulesTest extends Journey {

    /** Home, then the downloaded default inhaler's tile: spends a credit, opens the first module. */
    private PrimingInstructionScreen openInhaler() {
        toHome();
        int credits = prefs().getInt("credits", 0);
        user("inhaler_cardView");
        PrimingInstructionScreen s = waitFor(PrimingInstructionScreen.class);
        assertEquals(credits - 1, prefs().getInt("credits", 0));
        return s;
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void primingYesPlaysPrimingAudioThenVideo() {
        openInhaler();
        assertTrue(prefs().getBoolean("isHTUL_Mode", false));
        user("btn_yes");
        assertTrue(host.find("tv_priming") != null);
        host.run(1500);
        LoadVideoPlayer v = waitFor(LoadVideoPlayer.class);
    }
}
