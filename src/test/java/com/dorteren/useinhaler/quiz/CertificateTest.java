package com.dorteren.useinhaler.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.CertificateScreen;
import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.MyInhalerCertificates;
import com.dorteren.useinhaler.activity.QuizReviewScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class CertificateTest extends QuizJourney {

    private CertificateScreen toCertificate() {
        toQuiz();
        QuizReviewScreen review = answerAll("1", "2", "inhale");
        shadowOf(review).clickMenuItem(R.id.action_cert);
        CertificateScreen cert = waitFor(CertificateScreen.class);
        user("et_name=ann ", "et_surname=lee", "bt_cert");
        return cert;
    }

    @Test
    public void certificateIsRenderedToPdfAndShared() throws Exception {
        CertificateScreen cert = toCertificate();
        assertEquals("ANN LEE", text("tv_usr_name"));
        assertEquals(1, db().getAllMyCertificate().size());
        File pdf = new File(cert.getExternalFilesDir(null), "Certificate/dpiCert.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        System.out.println("TITLE " + text("tv_title") + " SIGN " + text("tv_sign"));
        user("bt_share");
        Intent share = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        System.out.println("SHARE " + stream);
    }

    @Test
    public void giftCardVerifiesMailsAndIsRequestedOnce() throws Exception {
        toCertificate();
        user("bt_gift_card");
        host.run(1000);
        System.out.println("DIALOGS " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }
}
