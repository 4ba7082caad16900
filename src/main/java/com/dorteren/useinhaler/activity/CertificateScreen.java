/*
 * Shows an inhaler completion certificate, filling its text and images from the local database and
 * from PNG files in the app's external files directory. At the end of onCreate it renders the
 * certificate as a JPEG and then as a PDF. The user's name comes from a dialog through
 * updateResult, or from the stored record when the screen is opened from the saved certificates
 * list for an issued certificate. After an internet check, the gift card button reads a per-device
 * request count from the server, may verify the certificate on the server first, and then asks for
 * an email address; a coupon request mail is then sent over SMTP in a background task. The fields
 * session, adminEmail, emailBody and emailCert are set by the method that starts each send and are
 * read by the background task, so each new send overwrites them.
 */
package com.dorteren.useinhaler.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.dialog.GetEmailDialog;
import com.dorteren.useinhaler.dialog.UserInfoDialog;
import com.dorteren.useinhaler.interfacemodel.ICertIssuedCallBack;
import com.dorteren.useinhaler.interfacemodel.ICouponRequested;
import com.dorteren.useinhaler.interfacemodel.IGetUserInfo;
import com.dorteren.useinhaler.interfacemodel.IInsertCertId;
import com.dorteren.useinhaler.interfacemodel.IParseIssuedCertNo;
import com.dorteren.useinhaler.interfacemodel.OnMyEmailDialogResult;
import com.dorteren.useinhaler.model.CertificateIssued;
import com.dorteren.useinhaler.model.EmailCert;
import com.dorteren.useinhaler.model.MyCertificates;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.UseInhalers;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.parse.ParseConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Acts as the click listener for its own three buttons; updateResult and updateEmail are its
 * overrides of the implemented callback interfaces.
 */
public class CertificateScreen extends AppCompatActivity implements IGetUserInfo, OnMyEmailDialogResult, View.OnClickListener {

    private RelativeLayout relativeLayout;
    private ScrollView scrollView;
    private DialogBox adb;
    private TextView txt_title,txt_subTitle,txt_bottom,txt_userName,txt_sign,txt_issueDate,txt_cert_no;
    private ImageView imgLeftLogo,img_sign,imgRightLogo;
    private DataBaseHelper db;
    /**
     * Taken from the launching intent's extra of the same name, not from the preference key that
     * verifyProcessBegin writes.
     */
    private boolean isFromMyCert = false;
    private String inhalerName = "";
    private String strCertID = "";
    private String userEmail = "";
    /**
     * Set from the database by each send method, and used by the background tasks as both sender
     * and recipient.
     */
    private String adminEmail = "";
    /**
     * HTML body of the next mail, built by a send method before it starts the matching AsyncTask.
     */
    private String emailBody = "";
    private String device_id = "";
    private String couponReqTitle = "";
    private String emailSub = "";
    private String userType = "";
    /**
     * Local database row id of this inhaler's certificate, set in verifyProcessBegin and passed to
     * the local update and the admin mail.
     */
    private int myCertId = 0;
    /**
     * Server count of coupon requests for this device, read once when the gift card button is
     * pressed and used again after the mail is sent.
     */
    private int couponRequestCount = 0;
    private GlobalClass gc;
    private Context mContext;
    private GetEmailDialog getEmailDialog;
    /**
     * Mail session built by the last send method; the AsyncTask's doInBackground creates its
     * message from it.
     */
    private Session session = null;
    private ParseQueries pq;
    private InternetConnection iConnect;
    private EmailCert emailCert;
    private MyCertificates myCertificates;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or Android throws,
        // so this stays ahead of the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        gc = new GlobalClass();
        myCertificates = new MyCertificates();
        db = new DataBaseHelper(mContext);
        pq = new ParseQueries(mContext);
        adb = new DialogBox();
        iConnect = new InternetConnection(mContext);
        emailCert = new EmailCert();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // Assumes the launching intent carries extras; the inhaler name keys the certificate
        // record, the tracked events and the PDF file name.
        inhalerName = this.getIntent().getExtras().getString("inhalerName");
        isFromMyCert = this.getIntent().getBooleanExtra("isFromMyCert",false);
        userType = preferences.getString("userType","");

        editor = preferences.edit();
        // Stores the CERT screen's display order minus one as the selected item; for example, an
        // order of 3 stores 2.
        int order = db.getScreenDisplayOrder("CERT");
        editor.putInt("selectedItem", order-1);
        GlobalClass.removeScreenOrder(editor);
        editor.apply();

        // The layout must be set before initializeControls looks up views, and the JPEG must exist
        // before convertCertImageToPDF reads it.
        setContentView(R.layout.activity_certificate);
        initializeControls();
        convertCertViewToImage();
        convertCertImageToPDF();
    }

    private void initializeControls() {
        scrollView = findViewById(R.id.scroll);
        relativeLayout = findViewById(R.id.img_background);
        TextView mInhalerName = findViewById(R.id.tv_inhalerName);
        TextView useInhalerName = findViewById(R.id.tv_inhaler_name);
        TextView mCurrentDate = findViewById(R.id.tv_current_date);
        TextView uniqueCertNo = findViewById(R.id.tv_cert_unique_no);
        Button btnDone = findViewById(R.id.bt_done);
        Button btnShare = findViewById(R.id.bt_share);
        Button btnGiftCard = findViewById(R.id.bt_gift_card);
        imgLeftLogo = findViewById(R.id.imgLeft);
        imgRightLogo = findViewById(R.id.imgRight);
        img_sign = findViewById(R.id.img_sign);
        txt_title = findViewById(R.id.tv_title);
        txt_subTitle = findViewById(R.id.tv_subtitle);
        txt_bottom = findViewById(R.id.tv_bottom);
        txt_userName = findViewById(R.id.tv_usr_name);
        txt_sign = findViewById(R.id.tv_sign);
        txt_issueDate = findViewById(R.id.tv_issueDate);
        txt_cert_no = findViewById(R.id.tv_cert_no);
        // Reports a certificate event and a screen view named after the inhaler, tagged with the
        // stored user type.
        UseInhalers.getInstance().trackEvent(userType,"CERTIFICATE",inhalerName);
        UseInhalers.getInstance().trackScreenView(inhalerName + "-CERTIFICATE Screen");
        mInhalerName.setText(inhalerName);
        useInhalerName.setText(inhalerName);
        // Formats the date as a two-digit day, a short month name and a four-digit year, using the
        // default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        // The gift card button is only made visible when this constant is set, but its click
        // listener is attached either way.
        if (Constant.enableBtnGiftCard){
            btnGiftCard.setText(gc.getStringsForElement(mContext,"univBtnGiftCard",db));
            btnGiftCard.setVisibility(View.VISIBLE);
        }
        // Today's date is shown at first; for an issued certificate opened from the list, the
        // stored issue date replaces it.
        mCurrentDate.setText(formatter.format(new Date()));
        btnGiftCard.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnDone.setText(gc.getStringsForElement(this, "univDone", db));
        btnShare.setText(gc.getStringsForElement(this, "univShare", db));
        setImageOnCertificate();
        setTextOnCertificate();
        // There are three cases. A fresh certificate asks for user details. An issued one opened
        // from the list shows its stored name, date and number and reveals the share button. An
        // unissued one opened from the list asks for details again. The dialog is not awaited, so
        // the rendering made at the end of onCreate holds whatever name is set at that moment.
        if (!isFromMyCert){
            UserInfoDialog userInfoDialog = new UserInfoDialog(this);
            userInfoDialog.show();
            userInfoDialog.setCanceledOnTouchOutside(false);
        }else if (db.isCertificateIssued(inhalerName)){
            mInhalerName.setText(inhalerName);
            useInhalerName.setText(inhalerName);
            myCertificates = db.getUserDataOfCert(inhalerName);
            txt_userName.setText(myCertificates.name + " " + myCertificates.surname);
            mCurrentDate.setText(myCertificates.issuedDate);
            txt_cert_no.setText(myCertificates.certNumber);
            btnShare.setVisibility(View.VISIBLE);
        }else {
            UserInfoDialog userInfoDialog = new UserInfoDialog(this);
            userInfoDialog.show();
            userInfoDialog.setCanceledOnTouchOutside(false);
        }
    }
    /**
     * Each key names a certificate column; its stored value is turned into display text by
     * getTextForCert, and a null or empty result leaves the layout's own text in place.
     */
    private void setTextOnCertificate() {
        String certElement[] = {"titleText","subTitleTextTop",
                "issuedDateText","signatureText","subTitleTextBottom"};
        for (String i:certElement) {
            String colValue = db.getCertColumnValue(i);
            String value = gc.getTextForCert(mContext, colValue, db);
            if (value != null && value.length()>0){
                if (i.equalsIgnoreCase("titleText"))
                    txt_title.setText(value);
                else if (i.equalsIgnoreCase("subTitleTextTop"))
                    txt_subTitle.setText(value);
                else if (i.equalsIgnoreCase("issuedDateText"))
                    txt_issueDate.setText(value);
                else if (i.equalsIgnoreCase("signatureText"))
                    txt_sign.setText(value);
                else if (i.equalsIgnoreCase("subTitleTextBottom"))
                    txt_bottom.setText(value);
            }
        }
    }
    /**
     * Loads Certificate/<key>.png for each key from the app's external files directory.
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves that
     * view as the layout defines it.
     */
    private void setImageOnCertificate() {
        String[] imageNames = {"background","signature"
                ,"left_logo","right_logo"};
        for (String i:imageNames){
            String imagesPath = mContext.getExternalFilesDir(null).getAbsolutePath()+
                    File.separator + "Certificate" + File.separator + i + ".png";
            Resources resources = getResources();
            Bitmap bitmap= BitmapFactory.decodeFile(imagesPath);
            // The drawable wraps the bitmap before the null check, but only the background case
            // uses it.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resources,bitmap);
            if (bitmap!=null){
                if (i.equalsIgnoreCase("background"))
                    relativeLayout.setBackground(bitmapDrawable);
                else if (i.equalsIgnoreCase("signature"))
                    img_sign.setImageBitmap(bitmap);
                else if (i.equalsIgnoreCase("left_logo"))
                    imgLeftLogo.setImageBitmap(bitmap);
                else if (i.equalsIgnoreCase("right_logo"))
                    imgRightLogo.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Measuring with UNSPECIFIED lets the scroll view take the size its content asks for rather
     * than the screen's size, and the layout call applies that size, so the whole certificate is
     * drawn.
     */
    public void convertCertViewToImage(){
        scrollView.setDrawingCacheEnabled(true);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        scrollView.layout(0, 0, scrollView.getMeasuredWidth(),
                scrollView.getMeasuredHeight());
        scrollView.buildDrawingCache();

        // Draws through getBitmapFromView rather than reading the drawing cache.
        Bitmap b = getBitmapFromView(CertificateScreen.this.getWindow().findViewById(R.id.scroll));

        scrollView.setDrawingCacheEnabled(false);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses at quality 100 into memory, then writes Certificate/myCertificate.jpg.
        // createNewFile returns false for an existing file and FileOutputStream truncates it, so
        // each call replaces the earlier rendering. A write error is only printed.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(mContext.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "Certificate" + File.separator
                + "myCertificate.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Needs a laid-out view, because createBitmap throws on a zero width or height. The background
     * is drawn first, or white when there is none, and the view is drawn over it.
     */
    public static Bitmap getBitmapFromView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();

        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        } else{
            canvas.drawColor(Color.WHITE);
        }
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Wraps the saved JPEG in a one-page PDF named after the inhaler, which shareMyCertificate
     * later looks for by the same name.
     */
    public void convertCertImageToPDF(){
        try {
            // A default iText Document is an A4 page with 36-point margins on each side.
            Document document=new Document();
            String path=mContext.getExternalFilesDir(null).getAbsolutePath()+ File.separator
                    + "Certificate" + File.separator;
            PdfWriter.getInstance(document, new FileOutputStream(path+"/"+inhalerName + "Cert.pdf"));
            document.open();
            Image img = Image.getInstance(mContext.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "Certificate" + File.separator
                    + "myCertificate.jpg");
            // The usable width is the page width minus both margins; on A4 this is 595 minus 72,
            // or 523 points.
            float width=document.getPageSize().getWidth()-document.leftMargin()-
                    document.rightMargin()-0.0f;
            // Scales the image to fill that width: for example, a 1046-pixel-wide image gets
            // scalePercent(50).
            img.scalePercent((width/img.getWidth())*100);
            img.getImageRotation();
            img.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
            document.add(img);
            document.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void updateResult(String name) {
        // Only updates the shown name; the saved JPEG and PDF keep the earlier rendering until
        // SendReqForCoupon renders again.
        txt_userName.setText(name);
    }
    /**
     * Relies on startCouponRequestProcess having already set device_id and couponRequestCount. The new
     * count on the server is the count read there plus one, or 1 for a first request.
     */
    @Override
    public void updateEmail(String email) {
        // Kept in a field because requestCouponForUser reads it for the [UserEmail] placeholder.
        userEmail = email;
        // The server count changes only once the mail has been sent (SendReqForCoupon).
        requestCouponForUser();
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_done:
                // From the certificates list, Done restarts MyInhalerCertificates in a cleared
                // task and finishes this screen. Otherwise it uses the shared back handler with
                // this screen's preference editor.
                if (isFromMyCert){
                    Intent intent = new Intent(mContext,MyInhalerCertificates.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    GlobalClass.onUserBackPress(mContext,editor);
                }
                break;
            case R.id.bt_gift_card:
                // The coupon flow queries the server, so it only starts with a connection;
                // otherwise a message dialog is shown.
                if (iConnect.isConnectedToInternet()) {
                    startCouponRequestProcess();
                } else {
                    adb.firstDialog(this, "", gc.getStringsForElement(this, "univInternetConnectionFailed", db)
                            , gc.getStringsForElement(mContext, "univOk", db));
                }
                break;
            case R.id.bt_share:
                shareMyCertificate();
                break;
        }
    }
    /**
     * The device is keyed by ANDROID_ID, and the request count is read synchronously from
     * ParseQueries before any dialog is shown.
     */
    private void startCouponRequestProcess(){
        device_id = Settings.Secure.getString(CertificateScreen.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        couponRequestCount = pq.couponReqCount(device_id);
        // A device with earlier requests is refused unless multiple requests are enabled. When
        // allowed, the email dialog opens at once if verification is not required or the
        // certificate is already verified; otherwise it opens only after verification.
        if (couponRequestCount > 0){
            if (!db.isMultiReqEnableForCoupon()){
                GlobalClass.hideProgressDialog();
                adb.firstDialog(this, "", gc.getStringsForElement(this, "univCouponRequested", db)
                        , gc.getStringsForElement(mContext, "univOk", db));
            }else {
                if (!db.isCertVerificationRequired()){
                    getEmailDialog = new GetEmailDialog(this);
                    getEmailDialog.show();
                    getEmailDialog.setCanceledOnTouchOutside(false);
                }else {
                    if (db.isMyCertVerified(inhalerName)){
                        getEmailDialog = new GetEmailDialog(this);
                        getEmailDialog.setCanceledOnTouchOutside(false);
                        getEmailDialog.show();
                    }else {
                        verifyMyCertificate(new ICouponRequested() {
                            @Override
                            public void isCoupReq() {
                                getEmailDialog = new GetEmailDialog(CertificateScreen.this);
                                getEmailDialog.setCanceledOnTouchOutside(false);
                                getEmailDialog.show();
                            }
                        });
                    }
                }
            }
        }else {
            // For a first request, isMyCertVerified is not consulted, so when verification is
            // required the verify prompt is always shown.
            if (!db.isCertVerificationRequired()){
                getEmailDialog = new GetEmailDialog(this);
                getEmailDialog.setCanceledOnTouchOutside(false);
                getEmailDialog.show();
            }else {
                verifyMyCertificate(new ICouponRequested() {
                    @Override
                    public void isCoupReq() {
                        getEmailDialog = new GetEmailDialog(CertificateScreen.this);
                        getEmailDialog.setCanceledOnTouchOutside(false);
                        getEmailDialog.show();
                    }
                });
            }
        }
    }
    /**
     * The callback is reached only through Yes with a connection and a full verification chain.
     * No, cancel or no connection leaves the email dialog unopened.
     */
    private void verifyMyCertificate(final ICouponRequested iCouponRequested) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        String message = gc.getStringsForElement(this, "univVerifyMyCert", db);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(gc.getStringsForElement(this, "univYes", db), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (iConnect.isConnectedToInternet()){
                    verifyProcessBegin(iCouponRequested);
                }else {
                    adb.firstDialog(CertificateScreen.this, "", gc
                                    .getStringsForElement(CertificateScreen.this,
                                            "univInternetConnectionFailed", db), gc
                            .getStringsForElement(mContext, "univOk", db));
                }
                // Cancelling closes the prompt at once, while the verification chain started above
                // keeps running asynchronously.
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(gc.getStringsForElement(this, "univNo", db), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Chain: insert the certificate on the server, look up its object id, wait 4000 ms, check the
     * connection again, mark it verified on the server, then store the number locally. Only when
     * the local update returns true are the admin mail, the stored flag, the shown number and the
     * callback reached. The progress dialog is hidden on each of these ends.
     */
    public void verifyProcessBegin(final ICouponRequested iCouponRequested){
        GlobalClass.showProgressDialog(mContext, gc.getStringsForElement(mContext,
                "univVerifyingCert", db));
        final CertificateIssued certIssued = new CertificateIssued();
        // Reads the certificate's local row id, that row's inhaler id and a certificate id from
        // the database; the referral code defaults to empty when none is stored.
        myCertId = db.getIdNumFromMyCert(inhalerName);
        String inhalerID = db.getInhalerID(myCertId);
        strCertID = db.getCertID();
        certIssued.inhalerId = inhalerID;
        certIssued.certificateId = strCertID;
        certIssued.referralCodeUsed = preferences.getString("referralCode","");
        pq.insertMyCertificateOnServer(certIssued, new ICertIssuedCallBack() {
            @Override
            public void issuedCallBack() {
                pq.getObjectIdOfIssuedCertNumber(strCertID, new IParseIssuedCertNo() {
                    @Override
                    public void certNum(final String issuedCertNumber) {
                        // new Handler() binds to the calling thread's Looper, so this callback
                        // must run on a thread that has one, such as the main thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The connection is checked again after the delay, since the
                                // server update follows it.
                                if (iConnect.isConnectedToInternet()){
                                    certIssued.certificateNumber = issuedCertNumber;
                                    pq.verifyMyCertificateOnServer(issuedCertNumber, new IInsertCertId() {
                                        @Override
                                        public void insertCertOnServer() {
                                            if (db.updateMyCertificate(myCertId,issuedCertNumber)){
                                                sendEmailToAdminForIssuedCert(myCertId);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                // Writes a preference named isFromMyCert; onCreate
                                                // reads the intent extra of that name, not this key.
                                                editor.putBoolean("isFromMyCert",true);
                                                editor.apply();
                                                txt_cert_no.setText(issuedCertNumber);
                                                GlobalClass.hideProgressDialog();
                                                // Runs after the number is shown; in
                                                // startCouponRequestProcess, this callback opens the
                                                // email dialog.
                                                iCouponRequested.isCoupReq();
                                            } else {
                                                GlobalClass.hideProgressDialog();
                                            }
                                        }
                                    });
                                }else {
                                    GlobalClass.hideProgressDialog();
                                    adb.firstDialog(CertificateScreen.this, "", gc.getStringsForElement(CertificateScreen.this
                                            , "univInternetConnectionFailed", db)
                                            , gc.getStringsForElement(mContext, "univOk", db));
                                }
                            }
                        },4000);
                    }
                });
            }
        });
    }
    /**
     * Builds the certificate-verified mail from the Parse config entry emailCertVerified, parsed
     * with Gson into EmailCert, and sends it with VerifyMyCert. If the admin address is empty, a
     * toast is shown instead.
     */
    public void sendEmailToAdminForIssuedCert(int id){
        adminEmail = db.getAdminEmail();
        if (adminEmail.length() > 0 && adminEmail!=null){
            try {
                ParseConfig config = ParseConfig.getCurrentConfig();
                String emailCertConfig = (String) config.get("emailCertVerified");
                Gson g = new Gson();
                emailCert = g.fromJson(emailCertConfig, EmailCert.class);

                List<MyCertificates> myCerts = db.getVerifiedCertRecord(id);
                // Each record overwrites emailBody, so with several records the mail carries the
                // last one's values. The name, number and date are HTML-encoded before they
                // replace their placeholders.
                for (MyCertificates myCert: myCerts) {
                    String inhalerName = myCert.inhalerCertName;
                    String certNumber = myCert.certNumber;
                    String certIssueDate = myCert.issuedDate;
                    emailBody = emailCert.body.replace("[Inhaler Name]",TextUtils.htmlEncode(inhalerName))
                            .replace("[CertNo]",TextUtils.htmlEncode(certNumber))
                            .replace("[Date]",TextUtils.htmlEncode(certIssueDate));
                }
                // SMTP settings come from the same config entry. The session's authenticator
                // answers with its to and password fields, and the session is stored for the
                // background task.
                Properties props = new Properties();
                props.put("mail.smtp.auth", emailCert.smtpAuth);
                props.put("mail.smtp.starttls.enable", emailCert.starttls);
                props.put("mail.smtp.host", emailCert.emailHost);
                props.put("mail.smtp.port", emailCert.emailPort);
                session = Session.getDefaultInstance(props,
                        new Authenticator() {
                            @Override
                            protected PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(emailCert.to, emailCert.password);
                            }
                        });
                new VerifyMyCert().execute();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getApplicationContext(), gc.getStringsForElement(this,
                    "univEmailAddress", db), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends the verified mail from and to the admin address. A send error is only printed, and
     * since doInBackground returns null either way, onPostExecute shows the verified toast
     * whatever happened.
     */
    private class VerifyMyCert extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(adminEmail));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(adminEmail));
                message.setSubject(emailCert.subject);
                message.setContent(emailBody, "text/html; charset=utf-8");
                Transport.send(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // Hides the progress dialog and shows the verified message on the main thread after
            // the send.
            GlobalClass.hideProgressDialog();
            Toast.makeText(getApplicationContext(), gc.getStringsForElement(CertificateScreen.this
                    , "univCertVerified", db), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the coupon request mail from the Parse config entry couponRequest, with the title and
     * subject taken from coupon columns in the database. If the admin address is empty, a generic
     * error dialog is shown and nothing is sent.
     */
    private void requestCouponForUser() {
        adminEmail = db.getAdminEmail();
        if (adminEmail.length() > 0 && adminEmail!=null){
            ParseConfig config = ParseConfig.getCurrentConfig();
            String emailCertConfig = (String) config.get("couponRequest");
            Gson g = new Gson();
            emailCert = g.fromJson(emailCertConfig, EmailCert.class);
            String coupElement[] = {"couponRequestTitle",
                    "emailSubject","couponRequestToEmail"};
            for (String i:coupElement) {
                String colValue = db.getCouponColumnValue(i);
                String value = gc.getTextForCert(mContext, colValue, db);
                // A null or empty value keeps the field's earlier value, which starts as an empty
                // string.
                if (value != null && value.length()>0){
                    if (i.equalsIgnoreCase("couponRequestTitle"))
                        couponReqTitle = value;
                    else if (i.equalsIgnoreCase("emailSubject"))
                        emailSub = value;
                }
            }
            // The inhaler name and the user's email are HTML-encoded, but the coupon title is
            // inserted as it is, so it may carry HTML into the body.
            emailBody = emailCert.body.replace("[Inhaler Name]",TextUtils.htmlEncode(inhalerName))
                    .replace("[UserEmail]",TextUtils.htmlEncode(userEmail))
                    .replace("[CouponTitle]",couponReqTitle);
            Properties props = new Properties();
            props.put("mail.smtp.auth", emailCert.smtpAuth);
            props.put("mail.smtp.starttls.enable", emailCert.starttls);
            props.put("mail.smtp.host", emailCert.emailHost);
            props.put("mail.smtp.port", emailCert.emailPort);
            session = Session.getDefaultInstance(props,
                    new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(emailCert.to, emailCert.password);
                        }
                    });
            // The AsyncTask reads session, adminEmail, emailSub and emailBody as they are when it
            // runs.
            new SendReqForCoupon().execute();
        }else {
            adb.firstDialog(this, "", gc.getStringsForElement(this, "univWentWrong", db)
                    , gc.getStringsForElement(mContext, "univOk", db));
        }
    }

    /**
     * Sends the coupon request mail to the admin address with a progress dialog shown while it
     * runs. A send error is shown to the user, and only a sent request is counted on the server.
     */
    private class SendReqForCoupon extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so the progress dialog is shown before the
            // send starts in the background.
            GlobalClass.showProgressDialog(mContext, gc.getStringsForElement(mContext,
                    "univSendCouponReq", db));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(adminEmail));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(adminEmail));
                message.setSubject(emailSub);
                message.setContent(emailBody, "text/html; charset=utf-8");
                Transport.send(message);
            } catch (Exception e) {
                e.printStackTrace();
                // The error text goes to onPostExecute as its result, which is how a failure is
                // told apart from a success.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Renders the JPEG and the PDF again, now with the name set by the details dialog,
            // before the progress dialog is hidden.
            convertCertViewToImage();
            convertCertImageToPDF();
            GlobalClass.hideProgressDialog();
            // A non-null result is the send error.
            if (result != null) {
                adb.firstDialog(CertificateScreen.this, "", gc.getStringsForElement(CertificateScreen.this, "univWentWrong", db)
                        , gc.getStringsForElement(mContext, "univOk", db));
                return;
            }
            Toast.makeText(getApplicationContext(), gc.getStringsForElement(CertificateScreen.this
                    , "univCoupRequest", db), Toast.LENGTH_SHORT).show();
            // Uses the count read when the button was pressed; the server is not queried again
            // before this write.
            if (couponRequestCount>0){
                pq.updateCouponRequestOnSever(couponRequestCount+1,device_id);
            }else {
                pq.insertCouponRequestOnSever(1,device_id);
            }
        }
    }
    /**
     * Shares the PDF written by convertCertImageToPDF. If the file is missing or unreadable,
     * nothing happens and the user gets no message.
     */
    public void shareMyCertificate(){
        Intent share = new Intent(Intent.ACTION_SEND);
        String filePath = mContext.getExternalFilesDir(null).getAbsolutePath()
                + File.separator + "Certificate" + File.separator + inhalerName
                + "Cert.pdf";
        File fileWithinMyDir = new File(filePath);
        if (fileWithinMyDir.exists() && fileWithinMyDir.canRead()) {
            try {
                // The package name is used as the FileProvider authority. FileProvider throws
                // IllegalArgumentException unless a provider with that authority is declared and
                // its paths cover this file; that exception is caught below and only printed.
                Uri myCerticateUri = FileProvider.getUriForFile(mContext, getPackageName(), fileWithinMyDir);
                // Grants the chosen app read access to the content URI, since it cannot open the
                // app's file path directly.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, myCerticateUri);
                share.putExtra(Intent.EXTRA_TEXT,"My inhaler Certificate");
                share.setType("application/pdf");
                startActivity(Intent.createChooser(share, "Share Doc"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Runs the shared back handling with this screen's editor before the default back action
        // finishes the activity.
        GlobalClass.onUserBackPress(mContext,editor);
        super.onBackPressed();
    }
}
