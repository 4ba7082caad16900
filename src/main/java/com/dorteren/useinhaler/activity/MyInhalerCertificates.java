/*
 * Lists the user's locally stored inhaler certificates and lets the user open or verify each one.
 * onCreate builds the helpers, then initializeControls loads the certificate rows from the
 * database into a RecyclerView, or shows a "no certificate" message when there are none. Verifying
 * a row runs a chain of server callbacks: insert the certificate record, fetch its issued number,
 * wait four seconds, verify that number, then store it locally. A successful local update starts a
 * background email to the admin and opens CertificateScreen. sendEmailToAdmin writes adminEmail,
 * emailBody and session, and EmailToAdmin reads them, so sendEmailToAdmin must run first.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.MyCertAdapter;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.ICertIssuedCallBack;
import com.dorteren.useinhaler.interfacemodel.IInsertCertId;
import com.dorteren.useinhaler.interfacemodel.IParseIssuedCertNo;
import com.dorteren.useinhaler.interfacemodel.MyCertAdapterListener;
import com.dorteren.useinhaler.model.CertificateIssued;
import com.dorteren.useinhaler.model.EmailCert;
import com.dorteren.useinhaler.model.MyCertificates;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.parse.ParseConfig;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MyInhalerCertificates extends AppCompatActivity {
    private SharedPreferences preferences;
    private DataBaseHelper db;
    private Context mContext;
    /**
     * Set by sendEmailToAdmin and used by EmailToAdmin as both the sender and the recipient
     * address.
     */
    private String adminEmail = "";
    private String strCertID = "";
    /**
     * Built from the configured template in sendEmailToAdmin and sent as the HTML body by
     * EmailToAdmin.
     */
    private String emailBody = "";
    private TextView tvNoCert, tvTitle;
    private RecyclerView lvCert;
    private ParseQueries pq;
    private GlobalClass gc;
    private DialogBox adb;
    /**
     * Holds the JavaMail session that EmailToAdmin uses, so it must be set before that task runs.
     */
    private Session session = null;
    /**
     * Static, so every instance of this activity shares it, and initializeControls replaces it
     * with the database result.
     */
    private static ArrayList<MyCertificates> arrMyCert;
    private MyCertAdapter adapter;
    private InternetConnection iConnect;
    private EmailCert emailCert;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certificate);
        mContext = this;
        gc = new GlobalClass();
        adb = new DialogBox();
        iConnect = new InternetConnection(mContext);
        pq = new ParseQueries(mContext);
        db = new DataBaseHelper(mContext);
        arrMyCert = new ArrayList<MyCertificates>();
        emailCert = new EmailCert();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        initializeControls();
    }

    private void initializeControls() {
        tvTitle = findViewById(R.id.tv_title_cert);
        tvNoCert = findViewById(R.id.tv_no_cert);
        lvCert = findViewById(R.id.list_cert);
        tvTitle.setText(gc.getStringsForElement(this, "univMyCert", db));
        lvCert.setDrawingCacheEnabled(true);
        lvCert.buildDrawingCache();
        // Adapter positions map to database ids by adding one, so position 0 reads and updates id
        // 1 in the handlers below.
        arrMyCert = db.getAllMyCertificate();
        if (arrMyCert.size() == 0) {
            tvNoCert.setVisibility(View.VISIBLE);
            tvNoCert.setText(gc.getStringsForElement(this, "univNoCert", db));
        } else {
            lvCert.setVisibility(View.VISIBLE);
            lvCert.setLayoutManager(new LinearLayoutManager(this));
            adapter = new MyCertAdapter(mContext, arrMyCert, new MyCertAdapterListener() {
                @Override
                public void cardCertViewOnClick(View view, int position) {
                    // Opening a row needs no network; only the name looked up by id position + 1
                    // is passed on.
                    String strName = db.getInhalerCertName(position + 1);
                    Intent intent = new Intent(mContext, CertificateScreen.class);
                    intent.putExtra("inhalerName", strName);
                    intent.putExtra("isFromMyCert", true);
                    startActivity(intent);
                }

                @Override
                public void btnVerifyViewOnClick(View view, int position) {
                    if (iConnect.isConnectedToInternet()) {
                        // Skips the server work when the row is already verified locally, and
                        // shows a dialog instead.
                        if (db.isInhalerCertVerified(position + 1)) {
                            adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univCertAlreadyVerified", db), gc.getStringsForElement(mContext, "univOk", db));
                        } else {
                            startMyCertVerification(position);
                        }

                    } else {
                        adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
                    }
                }
            });
            lvCert.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The progress dialog shown here is hidden on the failure branch, at the end of the success
     * branch, or when EmailToAdmin finishes.
     */
    private void startMyCertVerification(final int position) {
        GlobalClass.showProgressDialog(mContext, gc.getStringsForElement(mContext, "univVerifyingCert", db));

        final CertificateIssued certificateIssued = new CertificateIssued();
        String inhalerID = db.getInhalerID(position + 1);
        // Stored in a field because the nested callback below reads it after this method has
        // returned.
        strCertID = db.getCertID();
        certificateIssued.inhalerId = inhalerID;
        certificateIssued.certificateId = strCertID;
        // An empty string is sent when no referral code was ever saved.
        certificateIssued.referralCodeUsed = preferences.getString("referralCode", "");
        pq.insertMyCertificateOnServer(certificateIssued, new ICertIssuedCallBack() {
            @Override
            public void issuedCallBack() {
                // Runs only after the insert reports success, so the issued number is looked up
                // for the record that was just sent.
                pq.getObjectIdOfIssuedCertNumber(strCertID, new IParseIssuedCertNo() {
                    @Override
                    public void certNum(final String issuedCertNumber) {
                        final Handler handler = new Handler();
                        // The handler is created on the thread that delivers this callback, and
                        // the verification starts 4000 ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                certificateIssued.certificateNumber = issuedCertNumber;
                                pq.verifyMyCertificateOnServer(issuedCertNumber, new IInsertCertId() {
                                    @Override
                                    public void insertCertOnServer() {
                                        // Only a successful local update leads to the email, the
                                        // row refresh and the move to CertificateScreen; a false
                                        // result shows the "went wrong" dialog.
                                        if (db.updateMyCertificate(position + 1,
                                                issuedCertNumber)) {
                                            // Runs before the new screen opens; the mail itself is
                                            // sent later on a background thread.
                                            sendEmailToAdmin(position + 1);
                                            adapter.notifyItemChanged(position);
                                            String strName = db.getInhalerCertName(position + 1);
                                            SharedPreferences.Editor editor = preferences.edit();
                                            // Stored both in preferences and as an intent extra,
                                            // so CertificateScreen can read the flag from either
                                            // place.
                                            editor.putBoolean("isFromMyCert", true);
                                            editor.apply();
                                            Intent intent = new Intent(mContext, CertificateScreen.class);
                                            intent.putExtra("inhalerName", strName);
                                            intent.putExtra("isFromMyCert", true);
                                            startActivity(intent);
                                            GlobalClass.hideProgressDialog();
                                        } else {
                                            GlobalClass.hideProgressDialog();
                                            adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univWentWrong", db), gc.getStringsForElement(mContext, "univOk", db));
                                        }
                                    }
                                });
                            }
                        }, 4000);
                    }
                });
            }
        });
    }

    /**
     * Takes the database id, which is the adapter position plus one, and needs a stored admin
     * email; without one it shows an error dialog and sends nothing.
     */
    private void sendEmailToAdmin(int id) {
        adminEmail = db.getAdminEmail();
        if (adminEmail != null && adminEmail.length() > 0) {
            try {
                // Reads the template from the Parse config cached on the device; only a malformed
                // JSON value is caught below.
                String jsonEmailCert = (String) ParseConfig.getCurrentConfig().get("emailCertVerified");
                emailCert = new Gson().fromJson(jsonEmailCert, EmailCert.class);

                ArrayList<MyCertificates> arrCert = db.getVerifiedCertRecord(id);
                // Each record overwrites emailBody, so with several records the last one decides
                // the body; with none, the previous value stays.
                for (MyCertificates allCert : arrCert) {
                    // Fills the placeholders, e.g. "[CertNo]" becomes the certNumber of the
                    // record.
                    emailBody = emailCert.body.replace("[Inhaler Name]", allCert.inhalerCertName).replace("[CertNo]", allCert.certNumber).replace("[Date]", allCert.issuedDate);
                }
                // The SMTP auth, STARTTLS, host and port all come from the config template rather
                // than from constants.
                Properties props = new Properties();
                props.put("mail.smtp.auth", emailCert.smtpAuth);
                props.put("mail.smtp.starttls.enable", emailCert.starttls);
                props.put("mail.smtp.host", emailCert.emailHost);
                props.put("mail.smtp.port", emailCert.emailPort);

                // JavaMail's getDefaultInstance returns one session for the whole process, so the
                // properties and authenticator from the first call are the ones it keeps.
                session = Session.getDefaultInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Logs in with the template's "to" address and password, not with
                        // adminEmail.
                        return new PasswordAuthentication(emailCert.to, emailCert.password);
                    }
                });
                // The mail is sent off the UI thread because Transport.send does network I/O.
                new EmailToAdmin().execute();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univWentWrong", db), gc.getStringsForElement(mContext, "univOk", db));
        }
    }

    /**
     * Sends the prepared message in doInBackground, then hides the progress dialog and shows a
     * toast in onPostExecute on the UI thread.
     */
    private class EmailToAdmin extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(adminEmail));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(adminEmail));
                message.setSubject(gc.getStringsForElement(MyInhalerCertificates.this, "univCertEmailSub", db));
                message.setContent(emailBody, "text/html; charset=utf-8");
                Transport.send(message);
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A second hide call, after the one in the success branch of startMyCertVerification,
            // so the dialog is closed on this path too.
            GlobalClass.hideProgressDialog();
            Toast.makeText(getApplicationContext(), gc.getStringsForElement(MyInhalerCertificates.this, "univCertVerified", db), Toast.LENGTH_LONG).show();
        }
    }
}
