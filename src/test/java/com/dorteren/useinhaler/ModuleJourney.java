package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.dorteren.useinhaler.activity.LoadVideoPlayer;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A new user at home who taps the downloaded default inhaler (dpi), with the media it plays. */
public abstract class ModuleJourney extends Journey {
    /** Every media source the app's players opened, in order. */
    protected final List<String> played = new ArrayList<>();

    @Before
    public void recordMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                played.add((String) f.get(source));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(6000, 0);
        });
    }

    /** Home, then the inhaler tile: spends a credit and opens the first module (HTUL: priming). */
    protected void openInhaler() {
        toHome();
        int credits = prefs().getInt("credits", 0);
        user("inhaler_cardView");
        host.until(() -> host.top() instanceof com.dorteren.useinhaler.activity.PrimingInstructionScreen, WAIT);
        assertEquals(credits - 1, prefs().getInt("credits", 0));
    }

    /** Waits for the player and its video surface. */
    protected LoadVideoPlayer startVideo() {
        LoadVideoPlayer p = waitFor(LoadVideoPlayer.class);
        host.until(() -> host.find("video") != null, WAIT);
        host.run(300);
        return p;
    }

    protected boolean played(String tail) {
        return played.stream().anyMatch(s -> s.endsWith(tail));
    }


    protected boolean shown(String id) {
        return host.find(id) != null;
    }

    /** Taps the overlay to pause the video. */
    protected void pause() {
        host.find("overlay").performClick();
        host.run(200);
    }

    protected RecyclerView list(String id) {
        host.until(() -> shown(id) && ((RecyclerView) host.find(id)).getChildCount() > 0, WAIT);
        return (RecyclerView) host.find(id);
    }
}
