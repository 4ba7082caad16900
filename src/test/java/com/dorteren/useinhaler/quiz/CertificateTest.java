package com.dorteren.useinhaler.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.CertificateScreen;
import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.MyInhalerCertificates;
import com.dorteren.useinhaler.activity.QuizReviewScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CertificateTest extends QuizJourney {
    private static final File MAIL = new File("stubs/server/.run/mail");

    private CertificateScreen toCertificate() {
        toQuiz();
        QuizReviewScreen review = answerAll("1", "2", "inhale");
        shadowOf(review).clickMenuItem(R.id.action_cert);
        CertificateScreen cert = waitFor(CertificateScreen.class);
        user("et_name=ann ", "et_surname=lee", "bt_cert");
        return cert;
    }

    private void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        System.out.println("user: yes");
    }

    /** The mail in the local SMTP server's store that mentions the text, or null. */
    private static String mailWith(String text) {
        File[] files = MAIL.listFiles();
        for (File f : files == null ? new File[0] : files) {
            try {
                String m = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                if (m.contains(text)) return m;
            } catch (java.io.IOException e) {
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
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals("Certificate of completion", text("tv_title"));
        assertTrue(new File(cert.getExternalFilesDir(null), "Certificate/signature.png").length() > 0);
        user("bt_done");
        waitFor(HomeScreen.class);
        user("nav_settings", "ll_myCert");
        waitFor(MyInhalerCertificates.class);
        assertEquals("Verify now", text("btn_isVerified"));
        user("btn_isVerified");
        host.until(() -> db().isCertificateVerified("dpi"), WAIT);
        waitFor(CertificateScreen.class);
        String number = db().getUserDataOfCert("dpi").certNumber;
        assertEquals(number, text("tv_cert_no"));
        assertNotNull(row("certificateIssued", "certificateNumber", number));
        assertTrue(host.until(() -> mailWith(number) != null, WAIT));
        user("bt_share");
        Intent share = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.toString().endsWith("dpiCert.pdf"));
        user("bt_done");
        waitFor(MyInhalerCertificates.class);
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
        yes(); // "Verify my certificate?"
        assertTrue(host.until(() -> host.find("et_email") != null, WAIT));
        String number = db().getUserDataOfCert("dpi").certNumber;
        assertEquals(number, text("tv_cert_no"));
        assertTrue(host.until(() -> mailWith(number) != null, WAIT));
        user("et_email=not-an-email", "btEmail");
        assertEquals("Please fill in all fields.", text("txt_db_msg"));
        user("btn_ok", "bt_gift_card");
        yes();
        String email = deviceId + "@example.com";
        user("et_email=" + email, "btEmail");
        assertTrue(host.until(() -> mailWith(email) != null, WAIT));
        assertTrue(mailWith(email).contains("Coupon request"));
        assertTrue(host.until(() -> row("couponRequestPerDevice", "deviceId", deviceId) != null
                && row("couponRequestPerDevice", "deviceId", deviceId).optInt("totalCouponRequest") == 1, WAIT));
        user("bt_gift_card");
        assertEquals("Coupon requested.", text("txt_db_msg")); // univCouponRequested: already requested
    }

    @Test
    public void myCertificatesWithoutACertificateSaysSo() {
        toHome();
        user("nav_settings", "ll_myCert");
        waitFor(MyInhalerCertificates.class);
        assertEquals("No certificate yet.", text("tv_no_cert"));
        assertEquals(null, host.find("myCert_card"));
    }
}
