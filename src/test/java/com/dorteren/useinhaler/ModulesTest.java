/*
 * Follows a new user from the dpi tile through the learning modules. It covers the priming
 * question with its audio, video and web page, the module menu leading to Know Your Inhaler and
 * the quiz, backing out early, and leaving after the last module. ModuleJourney records every
 * media source the players open into played, which lets tests check playback by path suffix.
 */
package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.KnowYourInhaler;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.activity.PrimingWebViewScreen;
import com.dorteren.useinhaler.utils.Constant;

import org.junit.Test;

public class ModulesTest extends ModuleJourney {

    /**
     * Counts menu entry n as marked only when its img_menu background is a ColorDrawable of
     * exactly that colour, so any other kind of background reads as unmarked.
     */
    private boolean marked(RecyclerView menu, int n) {
        android.view.View img = menu.getChildAt(n).findViewById(R.id.img_menu);
        return img.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) img.getBackground()).getColor() == 0xFF50C878;
    }

    private String loadedUrl(String webViewId) {
        return shadowOf((WebView) host.find(webViewId)).getLastLoadedUrl();
    }

    /**
     * Returning home must clear all three mode flags and reset Constant.myScreen to 1.
     */
    private void assertHomeWithModesCleared() {
        waitFor(HomeScreen.class);
        assertFalse(prefs().getBoolean("isHTUL_Mode", false) || prefs().getBoolean("isHTUP_Mode", false)
                || prefs().getBoolean("isHTI_Mode", false));
        assertEquals(1, Constant.myScreen);
    }

    @Test
    public void primingYesPlaysPrimingAudioThenVideo() {
        openInhaler();
        assertTrue(prefs().getBoolean("isHTUL_Mode", false));
        user("btn_yes");
        assertFalse(shown("btn_yes"));
        assertFalse(text("tv_priming").isEmpty());
        // Priming audio is expected within 5 s and is named by inhaler folder, module folder and
        // language.
        assertTrue(host.until(() -> played("/dpi/HTU/en/priming.mp3"), 5000));
        waitFor(LoadVideoPlayer.class);
    }

    @Test
    public void primePageBackToQuestionsThenNoTwiceAndHome() {
        openInhaler();
        user("btn_yes", "btn_prime");
        waitFor(PrimingWebViewScreen.class);
        String url = db().getPrimingURLForLang(db().getInhalerId("dpi"), "en");
        assertFalse(url.isEmpty());
        // The web page loads exactly the priming URL the database stores for dpi in English.
        assertEquals(url, loadedUrl("clean_webView"));
        user("back");
        waitFor(PrimingInstructionScreen.class);
        assertTrue(shown("tv_priming"));
        user("back");
        assertHomeWithModesCleared();

        user("inhaler_cardView");
        waitFor(PrimingInstructionScreen.class);
        // On the second entry the priming text is hidden until a choice is made.
        assertFalse(shown("tv_priming"));
        user("btn_no");
        // The first No keeps the question screen up, and the second No starts the video.
        assertTrue(host.top() instanceof PrimingInstructionScreen);
        user("btn_no");
        startVideo();
        pause();
        // Pausing shows the overlay, whose back buttons lead out to home.
        user("overlay_back", "btn_back_to_home");
        assertHomeWithModesCleared();
    }

    @Test
    public void menuOpensKnowYourInhalerWhichProceedsToNextModule() {
        openInhaler();
        user("btn_no", "btn_no");
        startVideo();
        pause();
        user("overlay_back");
        RecyclerView menu = list("grd_menu");
        // The menu holds one entry per module of the user's learning order, and the first entry is
        // marked on arrival.
        assertEquals(db().getLearningOrderForUser().size(), menu.getAdapter().getItemCount());
        assertTrue(marked(menu, 0));
        // Index 3 is KYI in the default order HTUL, HTUP, HTI, KYI, Quiz, and after coming back
        // that entry is the marked one.
        user("img_menu#3");
        waitFor(KnowYourInhaler.class);
        assertEquals(db().getURLLink("dpi"), loadedUrl("kyi_webView"));
        WebSettings page = ((WebView) host.find("kyi_webView")).getSettings();
        // The Know Your Inhaler page may open neither local files nor content providers.
        assertFalse(page.getAllowFileAccess() || page.getAllowContentAccess());
        user("btn_kyi_back");
        assertTrue(marked(list("grd_menu"), 3));
        ((DialogFragment) ((AppCompatActivity) host.top()).getSupportFragmentManager()
                .findFragmentByTag("NavMenu")).dismiss();
        // With the NavMenu dialog dismissed, proceeding from KYI opens the quiz, which is the next
        // module in the order.
        user("kyi_proceed_next");
        waitFor(MyQuizScreen.class);
    }

    @Test
    public void backRightAfterYesPlaysNoPrimingAudioOrVideo() {
        openInhaler();
        // At real speed the back press arrives before any delayed priming playback. Speed is then
        // restored and 3 s run so that any late playback would still show up in played.
        host.speed = 1;
        user("btn_yes", "back");
        host.speed = 4;
        host.run(3000);
        assertFalse(played("/dpi/HTU/en/priming.mp3"));
        assertTrue(host.top() instanceof HomeScreen);
    }

    @Test
    public void tapAfterTheLastModuleGoesHomeOnce() {
        openInhaler();
        user("btn_no", "btn_no");
        startVideo();
        // Setting the counter to the number of learning modules makes the current video the last
        // module.
        Constant.myScreen = db().getCountFromLM();
        assertTrue(host.until(() -> shown("bt_tap"), 20_000));
        host.find("bt_tap").performClick();
        assertEquals(0, Constant.myScreen);
        assertEquals(HomeScreen.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        // The next queued start is HomeScreen and nothing follows it, so the tap goes home just
        // once.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
