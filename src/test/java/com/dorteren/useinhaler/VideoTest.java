/*
 * Tests the inhaler video player across its learn (HTU), practice (HTUP) and inhale (HTI) modes.
 * It covers the subtitle, timer and breath-bar overlays, pause and resume, step replay, the
 * summary screens with their PDF, and the camera permission. Each test opens the inhaler, answers
 * two "no" prompts and starts the video. It then checks the played media sources, which overlays
 * are shown, and the mode flags in preferences. The end-of-video dialog's buttons move between
 * modes: bt_tap goes forward and bt_replay repeats the current mode.
 */
package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.dorteren.useinhaler.activity.BreatheGraphScreen;
import com.dorteren.useinhaler.activity.KnowYourInhaler;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.activity.PrimingWebViewScreen;
import com.dorteren.useinhaler.activity.SummaryScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTest extends ModuleJourney {

    private String infoMsg() {
        TextView t = host.top().findViewById(R.id.info_msg);
        // Returns an empty string when the current screen has no info_msg view, so polling can
        // call it while screens change.
        return t == null ? "" : t.getText().toString();
    }

    private void toEndDialog() {
        // Waits up to 20 seconds for the end-of-video dialog's bt_tap button.
        assertTrue(host.until(() -> shown("bt_tap"), 20_000));
    }

    @Test
    public void learnPracticeInhaleStepsWithOverlaysThenNextModules() {
        openInhaler();
        user("btn_no", "btn_no");
        startVideo();
        // Step videos come from the shared commonData folder, while the step audio comes from the
        // language folder, here en.
        assertTrue(played("/dpi/HTU/commonData/stepsVideo/step1.mp4"));
        assertTrue(played("/dpi/HTU/en/stepsAudio/step1.mp3"));
        assertEquals("Open the inhaler and get it ready.", text("overlay_subtitles"));
        // Learn mode runs without the camera preview.
        assertFalse(shown("camera_texture"));
        // The raw timer sound is played by this resource URI, which is matched against the played
        // sources.
        String tick = "android.resource://" + host.app.getPackageName() + "/" + R.raw.timer;
        assertTrue(host.until(() -> shown("overlay_timer") && played.contains(tick), 5000));
        assertEquals("Hold your breath", text("label"));

        pause();
        assertTrue(shown("playpause"));
        host.run(1000);
        // While paused, a second of scheduled time must not advance the player to step 2.
        assertFalse(played("step2.mp4"));
        user("playpause");
        assertTrue(host.until(() -> played("/dpi/HTU/commonData/stepsVideo/step2.mp4"), 10_000));
        assertTrue(played("/dpi/HTU/en/stepsAudio/step2.mp3"));
        user("single_view#0");
        // Tapping the first step tile replays step 1, so its video appears twice among the played
        // sources.
        assertEquals(2, played.stream().filter(s -> s.endsWith("HTU/commonData/stepsVideo/step1.mp4")).count());
        assertTrue(host.until(() -> shown("overlay_breathbar"), 10_000));
        assertTrue(host.until(() -> "Keep the inhaler upright.".equals(infoMsg()), 10_000));

        toEndDialog();
        user("bt_tap");
        waitFor(PrimingInstructionScreen.class);
        // Tapping on at the end of learn mode opens the priming instructions in practice mode.
        assertTrue(prefs().getBoolean("isHTUP_Mode", false));
        user("btn_no", "btn_no");
        startVideo();
        assertTrue(shown("camera_texture"));
        toEndDialog();
        // Replay keeps practice mode, and the camera preview returns.
        user("bt_replay");
        startVideo();
        assertTrue(prefs().getBoolean("isHTUP_Mode", false));
        assertTrue(shown("camera_texture"));
        toEndDialog();
        user("bt_tap");
        startVideo();
        assertTrue(prefs().getBoolean("isHTI_Mode", false));
        // The next forward tap switches to inhale mode, which plays the HTI step videos.
        assertTrue(played("/dpi/HTI/commonData/stepsVideo/step1.mp4"));
        assertTrue(shown("camera_texture"));
        toEndDialog();
        user("bt_tap");
        waitFor(KnowYourInhaler.class);
    }

    @Test
    public void summaryOfInhaleAndLearnModesWithPdf() {
        openInhaler();
        user("btn_no", "btn_no");
        startVideo();
        pause();
        user("overlay_back");
        // The third menu tile reopens the player in inhale mode, as the HTI video checked below
        // shows.
        user("img_menu#2");
        startVideo();
        assertTrue(played("/dpi/HTI/commonData/stepsVideo/step1.mp4"));
        pause();
        user("overlay_summary");
        waitFor(BreatheGraphScreen.class);
        assertEquals(2, list("summary_recycler").getAdapter().getItemCount());

        user("back");
        startVideo();
        pause();
        user("overlay_back");
        // The first menu tile is learn mode, which has no camera preview.
        user("img_menu#0");
        startVideo();
        assertFalse(shown("camera_texture"));
        pause();
        user("overlay_summary");
        waitFor(SummaryScreen.class);
        assertEquals(2, list("list_summary").getAdapter().getItemCount());
        File pdf = new File(host.app.getExternalFilesDir(null), "Certificate/dpisummary.pdf");
        user("btn_email");
        // The PDF is written when email is tapped, so its size is checked only after that click.
        assertTrue(pdf.length() > 0);
        // The email action is the last external intent: a chooser whose wrapped send intent
        // carries the PDF's file Uri as its stream.
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
        user("btn_print");
        Intent view = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Print opens the same PDF file with a view intent.
        assertEquals(Uri.fromFile(pdf), view.getData());
        user("btn_clean");
        waitFor(PrimingWebViewScreen.class);
    }

    @Test
    public void pauseAndResumeKeepOverlaysWithTheVideo() {
        openInhaler();
        user("btn_no");
        // The speed is set before the second "no", which opens the player, so playback uses it
        // from the first frame.
        host.speed = 1;
        user("btn_no");
        waitFor(LoadVideoPlayer.class);
        assertTrue(host.until(() -> "Open the inhaler and get it ready.".equals(text("overlay_subtitles")), WAIT));
        host.run(100);
        pause();
        // Clicking the overlay after pausing resumes the video.
        host.find("overlay").performClick();
        host.run(100);
        // The timer starts at the second second of the video, which has played less than one.
        assertFalse(shown("overlay_timer"));
        // The timer appears once playback passes its second second.
        assertTrue(host.until(() -> shown("overlay_timer"), 5000));
    }

    @Test
    public void timerTicksReleaseTheirPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every media player created from here on, so the tick players can be checked
        // after the timer ends.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource tick = DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/" + R.raw.timer);
        openInhaler();
        user("btn_no", "btn_no");
        startVideo();
        assertTrue(host.until(() -> shown("overlay_timer"), 5000));
        assertTrue(host.until(() -> !shown("overlay_timer"), 10_000));
        // Zero means every player made for the tick sound had reached the END state once the timer
        // hid.
        assertEquals(0, players.stream().filter(p -> tick.equals(p.getDataSource())
                && p.getState() != ShadowMediaPlayer.State.END).count());
    }

    @Test
    public void cameraGrantedInThePlayerStartsThePractice() {
        // The camera is denied first, so opening the practice tile has to ask for it.
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        openInhaler();
        user("btn_no", "btn_no");
        startVideo();
        pause();
        user("overlay_back", "img_menu#1");
        LoadVideoPlayer p = waitFor(LoadVideoPlayer.class);
        // The result is sent with the request code the activity itself used, so it reaches that
        // request's handler.
        int code = shadowOf(p).getLastRequestedPermission().requestCode;
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        // Grants the permission and then calls the result callback directly, as the system would
        // after the user accepts.
        p.onRequestPermissionsResult(code, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(host.until(() -> shown("camera_texture"), 10_000));
        assertTrue(host.top() instanceof LoadVideoPlayer);
    }

    @Test
    public void replayedStepKeepsItsTimerForItsWholeCountdown() {
        openInhaler();
        user("btn_no", "btn_no");
        startVideo();
        assertTrue(host.until(() -> shown("overlay_timer"), 5000));
        // The time is taken just before the replay tap, so the elapsed time below is measured from
        // the replay.
        long replay = SystemClock.uptimeMillis();
        user("single_view#0");
        // The new countdown starts a second after the replay and lasts three.
        assertTrue(host.until(() -> SystemClock.uptimeMillis() - replay > 3300, WAIT));
        assertTrue(shown("overlay_timer"));
    }
}
