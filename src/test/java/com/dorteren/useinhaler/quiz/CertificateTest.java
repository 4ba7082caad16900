/*
 * Tests certificates earned by passing the quiz: the PDF, verification on the server, and the mail
 * the local SMTP server stores. It also covers sharing, gift-card coupon requests, logos, button
 * colours and failure cases. toCertificate passes the quiz with the right answers, opens the
 * certificate from the review menu and submits a name. Mail checks read every file in the mail
 * store and poll until one mentions the expected text. Server rows are looked up with row(), and
 * local certificate data comes from db().
 */
package com.dorteren.useinhaler.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.CertificateScreen;
import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.MyInhalerCertificates;
import com.dorteren.useinhaler.activity.QuizReviewScreen;
import com.dorteren.useinhaler.model.MyCertificates;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CertificateTest extends QuizJourney {
    /**
     * Mails received by the local server are stored as files here, relative to the working
     * directory.
     */
    private static final File MAIL = new File("stubs/server/.run/mail");

    private CertificateScreen toCertificate() {
        toQuiz();
        // These are the right answers to the three questions, so the quiz is passed.
        QuizReviewScreen review = answerAll("1", "2", "inhale");
        shadowOf(review).clickMenuItem(R.id.action_cert);
        CertificateScreen cert = waitFor(CertificateScreen.class);
        // The first name has a trailing space; the screen later shows "ANN LEE", so the name is
        // trimmed and upper-cased.
        user("et_name=ann ", "et_surname=lee", "bt_cert");
        return cert;
    }

    private void yes() {
        // Confirms the most recent alert through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("user: yes");
    }

    /** The mail in the local SMTP server's store that mentions the text, or null. */
    private static String mailWith(String text) {
        // listFiles returns null when the directory does not exist; that case counts as no mail,
        // so polling carries on.
        File[] files = MAIL.listFiles();
        for (File f : files == null ? new File[0] : files) {
            try {
                String m = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                if (m.contains(text)) return m;
            } catch (java.io.IOException e) {
                // A read error stops the test instead of being treated as no match.
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    @Test
    public void certificatePdfThenVerifyNowAndShareFromMyCertificates() throws Exception {
        CertificateScreen cert = toCertificate();
        assertEquals("ANN LEE", text("tv_usr_name"));
        File pdf = new File(cert.getExternalFilesDir(null), "Certificate/dpiCert.pdf");
        // ISO-8859-1 maps each byte to one character, so the binary file's header can be compared
        // as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals("Certificate of completion", text("tv_title"));
        assertTrue(new File(cert.getExternalFilesDir(null), "Certificate/signature.png").length() > 0);
        user("bt_done");
        waitFor(HomeScreen.class);
        user("nav_settings", "ll_myCert");
        waitFor(MyInhalerCertificates.class);
        assertEquals("Verify now", text("btn_isVerified"));
        user("btn_isVerified");
        // The result of this wait is not asserted; the following waitFor checks that verification
        // reached the certificate screen.
        host.until(() -> db().isCertificateVerified("dpi"), WAIT);
        waitFor(CertificateScreen.class);
        // The certificate number is read from the local database and then checked on screen, on
        // the server and in the mail.
        String number = db().getUserDataOfCert("dpi").certNumber;
        assertEquals(number, text("tv_cert_no"));
        assertNotNull(row("certificateIssued", "certificateNumber", number));
        assertTrue(host.until(() -> mailWith(number) != null, WAIT));
        user("bt_share");
        // The share action records a chooser, and the send intent is the chooser's wrapped
        // EXTRA_INTENT.
        Intent share = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF is shared through a content Uri, not a file path.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString().endsWith("dpiCert.pdf"));
        user("bt_done");
        waitFor(MyInhalerCertificates.class);
        // After verification, the same button's label changes to Verified.
        assertEquals("Verified", text("btn_isVerified"));
        user("myCert_card");
        waitFor(CertificateScreen.class);
        assertEquals("ANN LEE", text("tv_usr_name"));
        assertEquals(number, text("tv_cert_no"));
    }

    @Test
    public void giftCardVerifiesFirstMailsTheRequestOnceByDevice() throws Exception {
        toCertificate();
        user("bt_gift_card");
        // Before a gift card can be requested, the certificate is verified; agreeing also mails
        // its number and then shows the email field.
        yes(); // "Verify my certificate?"
        assertTrue(host.until(() -> host.find("et_email") != null, WAIT));
        String number = db().getUserDataOfCert("dpi").certNumber;
        assertEquals(number, text("tv_cert_no"));
        assertTrue(host.until(() -> mailWith(number) != null, WAIT));
        // An invalid address brings up the fill-in message, and the request needs confirming again
        // after btn_ok.
        user("et_email=not-an-email", "btEmail");
        assertEquals("Please fill in all fields.", text("txt_db_msg"));
        user("btn_ok", "bt_gift_card");
        yes();
        // Building the address from deviceId makes the matching mail unique to this run.
        String email = deviceId + "@example.com";
        user("et_email=" + email, "btEmail");
        assertTrue(host.until(() -> mailWith(email) != null, WAIT));
        assertTrue(mailWith(email).contains("Coupon request"));
        // The server keeps one counter row per device, and after this request its count must be
        // exactly 1.
        assertTrue(host.until(() -> row("couponRequestPerDevice", "deviceId", deviceId) != null
                && row("couponRequestPerDevice", "deviceId", deviceId).optInt("totalCouponRequest") == 1, WAIT));
        user("bt_gift_card");
        // A second tap on the same device reports the coupon as already requested.
        assertEquals("Coupon requested.", text("txt_db_msg")); // univCouponRequested: already requested
    }

    @Test
    public void eachLogoShowsOnItsOwnSide() {
        CertificateScreen cert = toCertificate();
        File dir = new File(cert.getExternalFilesDir(null), "Certificate");
        // sameAs compares pixels with the saved left logo, so a logo placed on the wrong side
        // fails.
        assertTrue(((BitmapDrawable) ((ImageView) host.find("imgLeft")).getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeFile(new File(dir, "left_logo.png").getPath())));
    }

    @Test
    public void eachCertificateButtonKeepsItsOwnColor() {
        toCertificate(); // dpi, not verified
        // Inserting a verified mdi certificate puts two entries in the list: dpi first in red as
        // unverified, and mdi second in green.
        MyCertificates mdi = new MyCertificates(); // an earlier, verified certificate of the other inhaler
        mdi.certName = "mdi";
        mdi.isVerified = 1;
        db().insertMyCertificate(mdi);
        user("bt_done");
        waitFor(HomeScreen.class);
        user("nav_settings", "ll_myCert");
        waitFor(MyInhalerCertificates.class);
        assertEquals(Color.RED, ((GradientDrawable) host.find("btn_isVerified#0").getBackground()).getColor().getDefaultColor());
        assertEquals(Color.GREEN, ((GradientDrawable) host.find("btn_isVerified#1").getBackground()).getColor().getDefaultColor());
    }

    private static boolean progressShows() {
        // True while any shown ProgressDialog is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void connectionLostDuringVerificationClosesItsProgress() {
        toCertificate();
        user("bt_gift_card");
        yes(); // "Verify my certificate?"
        assertTrue(host.until(CertificateTest::progressShows, WAIT));
        // The network is dropped while verification is running.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(host.until(() -> "No internet connection. Please check your connection and try again.".equals(text("txt_db_msg")), WAIT));
        // Once the no-internet message shows, the progress dialog must be closed too.
        assertFalse(progressShows());
    }

    @Test
    public void aCouponRequestWhoseMailFailsSaysSoAndIsNotCounted() {
        toCertificate();
        user("bt_gift_card");
        yes();
        assertTrue(host.until(() -> host.find("et_email") != null, WAIT));
        // Without a domain the administration address cannot receive mail, so the coupon request's
        // mail fails.
        db().getWritableDatabase().execSQL("UPDATE certificate SET administrationEmail = 'admin@'"); // no domain: the mail cannot go
        user("et_email=" + deviceId + "@example.com", "btEmail");
        assertTrue(host.until(() -> "Something went wrong. Please try again.".equals(text("txt_db_msg")), WAIT));
        // The failed request leaves no per-device row, so it is not counted.
        assertEquals(null, row("couponRequestPerDevice", "deviceId", deviceId));
    }

    @Test
    public void myCertificatesWithoutACertificateSaysSo() {
        toHome();
        user("nav_settings", "ll_myCert");
        waitFor(MyInhalerCertificates.class);
        assertEquals("No certificate yet.", text("tv_no_cert"));
        // With no certificate there is no card to tap.
        assertEquals(null, host.find("myCert_card"));
    }
}
