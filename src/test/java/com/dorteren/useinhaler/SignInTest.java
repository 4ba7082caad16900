/*
 * Walks sign-up from first launch: terms, welcome, skipping as a device user, the learning
 * programme and partner page, and referral codes that are valid, refused or only partly set up on
 * the server. Server rows are read and written through Journey's rest and row helpers, and each
 * test's user is keyed by its own random device id. Rows a test creates on the server are deleted
 * in finally blocks, but the shared clinic code's usage count is changed and read as a difference.
 */
package com.dorteren.useinhaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.InhalerTypeSelectionScreen;
import com.dorteren.useinhaler.activity.LoginScreen;
import com.dorteren.useinhaler.activity.PartnerPageScreen;
import com.dorteren.useinhaler.activity.TermScreen;
import com.dorteren.useinhaler.activity.TermsViewWeb;
import com.dorteren.useinhaler.activity.WelcomeScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class SignInTest extends Journey {
    /**
     * getLearningOrderForUser() printed with List.toString, the order expected both after skipping
     * and after the clinic code.
     */
    private static final String ORDER = "[HTUL, HTUP, HTI, KYI, Quiz]";

    @Test
    public void termsAndWelcomeThenSkipSignsUpTheDevice() {
        launch();
        waitFor(TermScreen.class);
        assertEquals("Terms of use", text("tv_header_term"));
        assertTrue(text("tv_term").contains("This app is for training only."));
        user("tv_term");
        waitFor(WelcomeScreen.class);
        user("btn_welcome");
        waitFor(LoginScreen.class);
        user("btn_skip");
        waitFor(InhalerTypeSelectionScreen.class);
        // Skipping creates a _User row named after the device id, holding 5 credits and the device
        // id.
        JSONObject u = row("_User", "username", deviceId);
        assertEquals(5, u.optInt("credits"));
        assertEquals(deviceId, u.optString("deviceId"));
        assertEquals(5, prefs().getInt("credits", 0));
        assertEquals("Default", prefs().getString("userType", ""));
        // login_flag is "2" after skipping and becomes "1" once home is reached.
        assertEquals("2", prefs().getString("login_flag", ""));
    }

    @Test
    public void programmeAndPartnerPageLeadHomeWithTheDownloads() {
        toPartnerPage();
        assertEquals(ORDER, db().getLearningOrderForUser().toString());
        assertEquals("Welcome", text("tv_partner_title"));
        assertEquals("Learn to use your inhaler step by step.", text("tv_first").trim());
        // The partner image loads in the background, so the test waits until the ImageView has a
        // drawable.
        assertTrue(host.until(() -> ((ImageView) host.find("img_partner")).getDrawable() != null, WAIT));
        user("btn_next");
        waitFor(HomeScreen.class);
        assertEquals("1", prefs().getString("login_flag", ""));
        // Downloads and certificates are checked at once, with no wait.
        assertTrue(downloaded() && certificates());
    }

    @Test
    public void validReferralCodeInAnyCaseSignsUpWithTheCodesData() {
        // usageCount is read first because the server row is shared and counts down, so only the
        // drop of one per sign-up can be asserted.
        int before = row("referralCode", "referralCode", "clinic2030").optInt("usageCount");
        toLogin();
        // The code is typed with different case from the lower-case server row, and it must still
        // match.
        user("edt_referral_code=Clinic2030", "btn_ref_login");
        waitFor(PartnerPageScreen.class);
        // The server count is updated in the background, hence the poll.
        assertTrue(host.until(() -> row("referralCode", "referralCode", "clinic2030")
                .optInt("usageCount") == before - 1, WAIT));
        JSONObject u = row("_User", "username", deviceId);
        assertEquals(5, u.optInt("credits"));
        // The sign-up links the device to the code through a userReferralCode row.
        assertEquals("clinic2030", row("userReferralCode", "userDeviceId", deviceId)
                .optString("referralCodeId"));
        assertEquals("RefCodeUser", prefs().getString("userType", ""));
        assertEquals(5, prefs().getInt("credits", 0));
        assertEquals(ORDER, db().getLearningOrderForUser().toString());
        // The code's certificate and coupon ids are copied into the local database.
        assertEquals("CERT01", db().getCertColumnValue("certificateId"));
        assertEquals("CPN01", db().getCouponColumnValue("couponRequestId"));
        assertEquals("Welcome", text("tv_partner_title"));
        assertTrue(host.until(() -> downloaded() && certificates(), WAIT));
    }

    @Test
    public void expiredUnknownOrEmptyReferralCodeIsRefused() {
        toLogin();
        user("btn_ref_login");
        // An empty field is refused before anything is sent.
        assertEquals("Please fill in all fields.", text("txt_db_msg"));
        for (String code : Arrays.asList("expired2020", "nosuchcode")) {
            // btn_ok closes the previous message before the next code is entered.
            user("btn_ok", "edt_referral_code=" + code, "btn_ref_login");
            // The server answers in the background, so the test waits for a message dialog to
            // appear.
            assertTrue(host.until(() -> host.find("txt_db_msg") != null, WAIT));
            assertEquals("Invalid referral code.", text("txt_db_msg"));
        }
        assertTrue(host.top() instanceof LoginScreen);
        // A refused code creates no user row on the server.
        assertNull(row("_User", "username", deviceId));
    }

    @Test
    public void termsWebPageShowsTheUrlUnderItsTitle() {
        String url = "http://localhost:1337/assets/legal.html";
        // Launched directly: the classname extra becomes the title and the url extra is loaded
        // into the web view.
        TermsViewWeb web = (TermsViewWeb) host.launch(new Intent(host.app, TermsViewWeb.class)
                .putExtra("url", url).putExtra("classname", "Legal"));
        assertEquals("Legal", web.getTitle().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void referralCodeWithoutCouponRequestOrQuizSignsUpWithoutTheQuizFile() throws Exception {
        // A valid code with no couponRequestId, whose modules row gives dpi only HTUL and HTI and
        // so no Quiz.
        JSONObject code = referralCode("noquiz2030", "");
        String modules = "classes/referralcodeLearningModules/" + rest("POST", "classes/referralcodeLearningModules",
                new JSONObject().put("referralCodeId", code.getString("objectId"))
                        .put("inhalerId", row("inhaler", "folderName", "dpi").getString("objectId"))
                        .put("isHowToUseLearnModeEnabled", true).put("isHowToInhaleEnabled", true)
                        .put("learningOrder", new JSONArray(Arrays.asList("HTUL", "HTI"))).toString())
                .getString("objectId");
        // Both rows are removed even on failure, so later tests and runs never see them.
        try {
            toLogin();
            user("edt_referral_code=noquiz2030", "btn_ref_login");
            waitFor(PartnerPageScreen.class);
            // The test first waits for any download row, since an empty table would pass the Quiz
            // check trivially.
            assertTrue(host.until(() -> DatabaseUtils.queryNumEntries(db().getReadableDatabase(),
                    "inhalerFileDownload") > 0, WAIT));
            assertEquals(0, DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "inhalerFileDownload",
                    "fileName like '%/Quiz/%'"));
        } finally {
            rest("DELETE", modules, null);
            rest("DELETE", "classes/referralCode/" + code.getString("objectId"), null);
        }
    }

    @Test
    public void referralCodeWithoutLearningModulesSignsUp() throws Exception {
        // Has a coupon but no referralcodeLearningModules row; the sign-up must still reach the
        // partner page and stay there.
        JSONObject code = referralCode("nomodules2030", ",\"couponRequestId\":\"CPN01\"");
        try {
            toLogin();
            user("edt_referral_code=nomodules2030", "btn_ref_login");
            waitFor(PartnerPageScreen.class);
            host.run(5000);
            assertTrue(host.top() instanceof PartnerPageScreen);
        } finally {
            rest("DELETE", "classes/referralCode/" + code.getString("objectId"), null);
        }
    }

    /** A new valid referral code on the server, with the given extra fields. */
    private static JSONObject referralCode(String code, String extra) {
        // The JSON is built by concatenation and extra is inserted just before the closing brace,
        // so it must be empty or begin with a comma. Each code allows 5 uses, grants 5 credits and
        // offers English and French.
        return rest("POST", "classes/referralCode", "{\"referralCode\":\"" + code + "\",\"usageCount\":5,"
                + "\"credits\":5,\"languages\":\"en,fr\",\"certificateId\":\"CERT01\",\"partnerPageId\":\"PP01\","
                + "\"expirationDate\":{\"__type\":\"Date\",\"iso\":\"2030-12-31T00:00:00.000Z\"}" + extra + "}");
    }

    /** Every file of the default inhaler (dpi) downloaded. */
    private boolean downloaded() {
        SQLiteDatabase sql = db().getReadableDatabase();
        // True only when dpi has at least one row and none of them lacks isDownloaded = 1, so an
        // empty table counts as not downloaded.
        return DatabaseUtils.queryNumEntries(sql, "inhalerFileDownload", "fileName like 'dpi/%'") > 0
                && DatabaseUtils.queryNumEntries(sql, "inhalerFileDownload",
                        "fileName like 'dpi/%' and isDownloaded != 1") == 0;
    }

    /** The four certificate images on disk. */
    private boolean certificates() {
        // Fails on the first of the four PNGs missing from the Certificate folder.
        for (String f : Arrays.asList("background", "signature", "left_logo", "right_logo")) {
            if (!new File(host.app.getExternalFilesDir(null), "Certificate/" + f + ".png").isFile()) return false;
        }
        return true;
    }
}
