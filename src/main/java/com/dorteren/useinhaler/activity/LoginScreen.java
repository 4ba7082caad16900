/*
 * Runs the login screen, which signs a device into a Parse account in one of three ways: skip,
 * referral code, or an email taken from Facebook or Google sign-in. The device's ANDROID_ID is the
 * Parse username on every path, so the same device always maps to the same account. Each path sets
 * credits, userType and login_flag in the default SharedPreferences before moving on. Referral
 * logins open PartnerPageScreen with login_flag "1", and device or email logins open
 * InhalerTypeSelectionScreen with "2". The referral path can refresh config and language data, ask
 * for storage permission and query the server before it chooses to log in or sign up.
 */
package com.dorteren.useinhaler.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.InhalerViewAdapter;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.IDataImportsToDB;
import com.dorteren.useinhaler.interfacemodel.IEmailUser;
import com.dorteren.useinhaler.interfacemodel.IExistingUserNewRefCode;
import com.dorteren.useinhaler.interfacemodel.IGetInhalerId;
import com.dorteren.useinhaler.interfacemodel.IGetMyConfig;
import com.dorteren.useinhaler.interfacemodel.IGetOldCredits;
import com.dorteren.useinhaler.interfacemodel.ISyncDataRefCodeUser;
import com.dorteren.useinhaler.interfacemodel.IUpdatedCredits;
import com.dorteren.useinhaler.interfacemodel.IUserRefExist;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.CertificateDownloadService;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.HttpRequest;
import com.dorteren.useinhaler.utils.UseInhalers;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.parse.LogInCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the skip, referral and Google buttons, and acts as the connection-failure
 * listener that enableAutoManage needs for the Google API client.
 */
public class LoginScreen extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    private EditText edt_email, edt_refCode;
    private Button btn_ref_login, btn_skip;
    private CallbackManager callbackManager;
    /**
     * strReferralCode is set in userLogin and read later by the server callbacks. strEmail_id
     * stays null until a Facebook or Google sign-in fills it, and sendWelcomeEmail does nothing
     * while it is null.
     */
    private String strReferralCode, strEmail_id;
    /**
     * Holds the part of strEmail_id before '@'; it keeps its previous value, initially empty, when
     * the address has no '@'.
     */
    private String emailName = "";
    /**
     * Read once in initializeControls; while it is false, each referral login first reloads the
     * Parse config and the language data.
     */
    private boolean isParseDataSynced;
    private String language;
    /**
     * ANDROID_ID of the device, used as the Parse username and in the synthetic email addresses
     * built at sign-up.
     */
    private String device_id;
    private ArrayList<String> arrLangColNames;
    /**
     * preferences is the default SharedPreferences. The editor field serves initializeControls and
     * getLangColumns, while the login callbacks open their own local editors.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private GlobalClass gc;
    private Context mContext;
    private InhalerViewAdapter inViewAdapter;
    private DataBaseHelper db;
    private ParseQueries pq;
    private DialogBox adb;
    private InternetConnection iConnect;
    /**
     * Language code to match against the supported list: the saved choice, or the device locale
     * when nothing has been saved.
     */
    private String str_lang;
    private LoginButton btn_fb;
    private CheckBox cbx_tnc;
    /**
     * Request code compared in onActivityResult so that Facebook results reach callbackManager.
     */
    private static final int RC_FACEBOOK_SIGN_IN = 0xFACE;
    /**
     * Request code used by signInWithGoogle and matched in onActivityResult to hand the result to
     * handleSignInResult.
     */
    private static final int RC_GOOGLE_SIGN_IN = 111;
    private GoogleApiClient mGoogleApiClient;
    private SignInButton btnGoogleSignIn;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int ASK_STORAGE_PERMISSION = 100;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);

        // The boolean result is ignored here; this only raises the system prompt early, and the
        // referral login checks again before it continues.
        askPermissions(); //Asking permission for Storage

        initializeControls();

    }

    @SuppressLint("HardwareIds")
    private void initializeControls() {
        db = new DataBaseHelper(this);
        pq = new ParseQueries(this);
        adb = new DialogBox();
        gc = new GlobalClass();
        iConnect = new InternetConnection(this);
        mContext = this;
        inViewAdapter = new InhalerViewAdapter(mContext);
        device_id = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        callbackManager = CallbackManager.Factory.create();
        TextView txt_version = findViewById(R.id.txt_appVersion);
        TextView txt_or = findViewById(R.id.txt_or);
        btn_skip = findViewById(R.id.btn_skip);
        btn_ref_login = findViewById(R.id.btn_ref_login);
        Button btn_google = findViewById(R.id.btn_google);
        btnGoogleSignIn = findViewById(R.id.btn_sign_in);
        edt_email = findViewById(R.id.edt_email);
        cbx_tnc = findViewById(R.id.check_box_tnc);
        edt_refCode = findViewById(R.id.edt_referral_code);
        // Labels come from the local database through getStringsForElement, so their text follows
        // the language columns stored there.
        txt_or.setText(gc.getStringsForElement(mContext, "univOR", db));
        edt_refCode.setHint(gc.getStringsForElement(mContext, "useReferralCode", db));
        btn_ref_login.setText(gc.getStringsForElement(mContext, "loginSignup", db));
        btn_skip.setText(gc.getStringsForElement(mContext, "skip", db));
        // Written on every creation of this screen, before any login happens.
        editor.putBoolean("isLoadFirst", true);
        editor.apply();
        btn_skip.setOnClickListener(this);
        btn_ref_login.setOnClickListener(this);
        btn_google.setOnClickListener(this);
        // Creates the UseInhalers singleton before the static preference write on the next line.
        UseInhalers.getInstance();
        UseInhalers.writeStringPreference("device_id", device_id);
        // Falls back to the device locale only when no language was saved, e.g. nothing saved on a
        // German device gives "de".
        str_lang = preferences.getString("getSelectedLanguage", "");
        if (str_lang.isEmpty()) {
            str_lang = Locale.getDefault().getLanguage();
        }


        isParseDataSynced = preferences.getBoolean("isParseDataSynced", false);
        // Asks Google sign-in for the account's email, which handleSignInResult reads into
        // strEmail_id.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).
                        build();

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo pinfo = manager.getPackageInfo(getPackageName(), 0);
            txt_version.setText(String.valueOf(pinfo.versionName));
            // Logs a Base64 SHA digest of each signing certificate of the package to the debug
            // log.
            PackageInfo info = getPackageManager().getPackageInfo("com.dorteren.useinhaler", PackageManager.GET_SIGNATURES);
            for (android.content.pm.Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_skip:
                if (iConnect.isConnectedToInternet()) {
                    // Tries to log in with the device id; loginWithDeviceId signs the device up
                    // when that login fails.
                    loginWithDeviceId(device_id, "YOUR_DEFAULT_PASSWORD");
                }
                break;
            case R.id.btn_ref_login:
                if (!isParseDataSynced) {
                    if (iConnect.isConnectedToInternet()) {
                        // The chain runs in order: refresh Parse config, import app-level language
                        // strings, then set up language columns; only the last callback moves on
                        // to the permission check and userLogin.
                        UseInhalers.getCurrentParseConfig(new IGetMyConfig() {
                            @Override
                            public void getMyConfig() {
                                ParseQueries.appLevelLanguage(mContext, new IDataImportsToDB() {
                                    @Override
                                    public void isImported() {
                                        getLangColumns(new IEmailUser() {
                                            @Override
                                            public void downloadCompleted() {
                                                // Below API 23 storage access is granted at install,
                                                // so login proceeds without a runtime check.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                    // askPermissions is true only when write access is
                                                    // already granted; otherwise the system prompt opens
                                                    // and the user has to tap login again after
                                                    // answering it.
                                                    if (askPermissions()) {

                                                        userLogin();
                                                    }
                                                } else {
                                                    userLogin();
                                                }

                                            }
                                        });


                                    }

                                    @Override
                                    public void errorInData() {

                                    }
                                });

                            }
                        });


                    } else {
                        adb.firstDialog(this, "",
                                gc.getStringsForElement(mContext, "univInternetConnectionFailed", db),
                                gc.getStringsForElement(mContext, "univOk", db));

                    }

                } else {

                    // Data is already synced, so the same permission gate runs without reloading
                    // config or language data.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (askPermissions()) {

                            userLogin();
                        }
                    } else {
                        userLogin();
                    }

                }
                break;
            case R.id.btn_google:
                break;
        }
    }


    /**
     * Picks the stored language and makes sure the database has a column for each supported
     * language code, then signals the caller. When offline it shows a dialog and never calls the
     * callback.
     */
    private void getLangColumns(final IEmailUser callback) {
        arrLangColNames = new ArrayList<>();
        if (iConnect.isConnectedToInternet()) {
            // Replaces the empty list with the supported-language list, so the empty list only
            // survives when offline.
            arrLangColNames = Constant.appSupportedLanguage;
            if (arrLangColNames != null && arrLangColNames.size() > 0) {
                String defLangCode = "";
                // Each mismatch writes the config's defaultLanguageCode, and a match writes that
                // code plus install_flag "1" and stops. With the list [en, de] and str_lang "de",
                // "en" first writes the default, then "de" overwrites it. With no match, the
                // default is what stays.
                for (String langCode : arrLangColNames) {
                    if (str_lang.equalsIgnoreCase(langCode)) {
                        editor.putString("getSelectedLanguage", langCode);
                        editor.putString("install_flag", "1");
                        editor.apply();
                        break;
                    } else {
                        defLangCode = (String) ParseConfig.getCurrentConfig().get("defaultLanguageCode");
                        editor.putString("getSelectedLanguage", defLangCode);
                        editor.apply();
                    }
                }
            }
            // The callback runs before the missing language columns below are added, so its work
            // starts ahead of the schema change.
            callback.downloadCompleted();
            for (String langCode : arrLangColNames) {
                // Adds only the columns that are absent, so repeated logins don't add duplicate
                // columns.
                if (!db.isColumnPresent(langCode)) {
                    db.addNewColumn(langCode);
                }
            }
        } else {
            adb.firstDialog(mContext, "",
                    gc.getStringsForElement(mContext, "univInternetConnectionFailed", db),
                    gc.getStringsForElement(mContext, "univOk", db));

        }
    }


    private void userLogin() {
        // Normalises the input, e.g. " AbC12 " becomes "abc12", so server lookups use the
        // lowercase form.
        strReferralCode = edt_refCode.getText().toString().trim().toLowerCase();
        if (!iConnect.isConnectedToInternet()) {
            adb.firstDialog(this, gc.getStringsForElement(mContext, "univWarning", db),
                    gc.getStringsForElement(mContext, "univInternetConnectionFailed", db),
                    gc.getStringsForElement(mContext, "univOk", db));
        } else if (TextUtils.isEmpty(strReferralCode)) {
            adb.firstDialog(mContext, "",
                    gc.getStringsForElement(mContext, "regBlankField", db),
                    gc.getStringsForElement(mContext, "univOk", db));
        } else if (strReferralCode.length() > 0) {
            // Offline and blank input stop here with a dialog; any other code goes to the
            // background check.
            new CheckReferralCodeValid().execute();
        }

    }


    /**
     * Shows a progress dialog, asks ParseQueries to validate the code and fetch its data, and
     * picks one of three login routes from the server's answers. It hides the dialog when
     * doInBackground returns.
     */
    private class CheckReferralCodeValid extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            GlobalClass.showProgressDialog(mContext, gc.getStringsForElement(mContext, "univLoadingMessgWait", db));
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            // Check whether the referral code is valid and download its data

            pq.chkRefCodeValidAndDownloadData(strReferralCode, mContext, new ISyncDataRefCodeUser() {
                @Override
                public void insertRefUserRecordOnServer(final String objRefCode, final int credits, final int refCodeUsageCount) {

                    pq.chkIsUserRecordExistsOnServer(strReferralCode, device_id, new IUserRefExist() {
                        @Override
                        public void isUsrRecordExist(boolean isRecordExist) {

                            // If a record already ties this code to this device, the user logs
                            // straight back in with the existing credits.
                            if (isRecordExist) {
                                loginExistingRefCodeUser(objRefCode, device_id, "YOUR_DEFAULT_PASSWORD");
                            } else {
                                pq.loginExistingUserWithDiffRefCode(strReferralCode, device_id, new IExistingUserNewRefCode() {
                                    @Override
                                    public void isExist(boolean isRecordExist) {
                                        // A device account that exists with a different code gets
                                        // the code's credits added. With no account at all, a new
                                        // referral account is signed up.
                                        if (isRecordExist) {
                                            loginUserWithNewRefCodeUser(credits, objRefCode, refCodeUsageCount);
                                        } else {
                                            signUpRefCodeUser(credits, objRefCode, refCodeUsageCount);
                                        }
                                    }
                                });
                            }

                        }
                    });

                }
            });

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            GlobalClass.hideProgressDialog();
        }
    }


    private void signUpRefCodeUser(int credits, final String objRefCode, final int refCodeUsageCount) {
        ParseUser user = new ParseUser();
        user.setUsername(device_id);
        user.setPassword("YOUR_DEFAULT_PASSWORD");
        user.put("credits", credits);
        user.put("deviceId", device_id);
        user.setEmail(strReferralCode + "@" + device_id + ".com");
        user.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    // After a successful sign-up the code's usage count goes to the server,
                    // certificates download, the code is recorded against the device, the code's
                    // inhaler download starts and the partner screen opens.
                    pq.updateRefCodeUsageCountOnServer(objRefCode, refCodeUsageCount);
                    downloadCertificateFiles();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("referralCode", strReferralCode);
                    editor.putString("userType", "RefCodeUser");
                    editor.apply();
                    pq.insertUserReferralCodeOnServer(device_id, strReferralCode);
                    GlobalClass.hideProgressDialog();
                    defaultInhalerToBeDownload(objRefCode);
                    redirectRefCodeUserToNext();
                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "regOnSignUp", db),
                            gc.getStringsForElement(mContext, "univOk", db));

                } else {
                    // Sign up didn't succeed
                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univResend", db),
                            gc.getStringsForElement(mContext, "univOk", db));
                }
            }
        });
        // Runs as soon as the sign-up request is queued, before done() fires, so the code's
        // credits are stored locally whatever the sign-up outcome.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("credits", credits);
        editor.apply();
        GlobalClass.hideProgressDialog();
    }


    /**
     * Logs in the existing device account and adds the new code's credits to those on the server.
     */
    private void loginUserWithNewRefCodeUser(final int credit, final String objRefCode, final int refCodeUsageCount) {
        pq.getPendingCredits(device_id, new IGetOldCredits() {
            @Override
            public void myOldCredits(int oldCredits) {
                ParseUser.logInInBackground(device_id, "YOUR_DEFAULT_PASSWORD",
                        new LogInCallback() {
                            public void done(ParseUser user, ParseException e) {
                                if (user != null) {
                                    // Adds to the server balance, e.g. 5 stored plus 10 from the
                                    // code gives 15, which is saved locally and then written back
                                    // to the server.
                                    int totalCredits = ParseUser.getCurrentUser().getInt("credits") + credit;
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("referralCode", strReferralCode);
                                    editor.putInt("credits", totalCredits);
                                    editor.putString("userType", "RefCodeUser");
                                    editor.apply();
                                    pq.updateRefCodeUsageCountOnServer(objRefCode, refCodeUsageCount);
                                    pq.insertUserReferralCodeOnServer(device_id, strReferralCode);
                                    pq.updateUserCreditsOnServer(totalCredits, new IUpdatedCredits() {
                                        @Override
                                        public void creditsUpdated() {
                                            // Redirect, downloads and welcome email wait for the
                                            // server to confirm the new credit total.
                                            GlobalClass.hideProgressDialog();
                                            downloadCertificateFiles();
                                            redirectRefCodeUserToNext();
                                            defaultInhalerToBeDownload(objRefCode);
                                            sendWelcomeEmail();

                                        }
                                    });

                                }

                            }
                        });

            }
        });

    }


    /**
     * Logs back in a device already linked to this code; credits are copied from the server
     * unchanged, since this code's credits were granted before.
     */
    public void loginExistingRefCodeUser(final String objRefCode, String device_id, String password) {
        ParseUser.logInInBackground(device_id, password,
                new LogInCallback() {
                    public void done(ParseUser user, ParseException e) {
                        if (user != null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("referralCode", strReferralCode);
                            editor.putInt("credits", ParseUser.getCurrentUser().getInt("credits"));
                            editor.putString("userType", "RefCodeUser");
                            editor.apply();
                            // Redirect happens before the inhaler download request. Both use this
                            // activity's fields, which are still set after finish() is queued.
                            downloadCertificateFiles(); //Download the certificates in background from the Parse server
                            redirectRefCodeUserToNext();
                            GlobalClass.hideProgressDialog();
                            defaultInhalerToBeDownload(objRefCode);
                            sendWelcomeEmail();

                        } else {
                            adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univWentWrong", db),
                                    gc.getStringsForElement(mContext, "univOk", db));
                        }

                    }
                });
    }

    /**
     * Looks up the inhaler tied to the referral code and starts its download only when the
     * database accepts a file name for that id.
     */
    private void defaultInhalerToBeDownload(String   objRefCode){
        pq.getInhalerId(objRefCode, new IGetInhalerId() {

            @Override
            public void objInhalerId(String id) {
                if (db.setFileNameForInhaler(id)) {
                    inViewAdapter.startInhalerDownload(id);
                }
            }
        });
    }

    public void loginWithDeviceId(String device_id, String password) {
        // Any login failure, not only a missing account, sends the device to
        // signUpUserWithDeviceId; a success stores credits as a "Default" user and opens the
        // inhaler type screen.
        ParseUser.logInInBackground(device_id, password,
                new LogInCallback() {
                    public void done(ParseUser user, ParseException e) {
                        if (user != null) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("credits", ParseUser.getCurrentUser().getInt("credits"));
                            editor.putString("userType", "Default");
                            editor.putBoolean("isLoginWithEmail", true);
                            editor.apply();
                            GlobalClass.hideProgressDialog();
                            redirectEmailUserToNext();

                        } else {
                            signUpUserWithDeviceId();

                        }

                    }
                });
    }


    /**
     * Configures the Facebook button to request email permission. On success it fetches the id,
     * name and email fields through the Graph API and puts the email into a locked email field.
     * Cancel or error only re-enables that field.
     */
    private void facebookLogin() {
        List<String> permissionNeeds = Arrays.asList("email");
        btn_fb.setReadPermissions(permissionNeeds);
        btn_fb.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    strEmail_id = object.getString("email");
                                    edt_email.setText(strEmail_id);
                                    edt_email.setEnabled(false);
                                    edt_email.setBackgroundColor(Color.TRANSPARENT);
                                    GlobalClass.hideProgressDialog();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                // The Graph request runs asynchronously, so the logout below happens before its
                // callback fills in the email.
                request.executeAsync();
                // logout Facebook so that everytime it can show login screen to the end user.

                LoginManager.getInstance().logOut();
            }

            public void onCancel() {
                GlobalClass.hideProgressDialog();
                edt_email.setEnabled(true);
            }

            public void onError(FacebookException exception) {
                GlobalClass.hideProgressDialog();
                edt_email.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only handled when online; when offline both the Facebook and the Google
        // result are dropped and a dialog appears.
        if (iConnect.isConnectedToInternet()) {
            if (requestCode == RC_FACEBOOK_SIGN_IN) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == RC_GOOGLE_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
        } else {
            adb.firstDialog(mContext, "",
                    gc.getStringsForElement(mContext, "univInternetConnectionFailed", db),
                    gc.getStringsForElement(mContext, "univOk", db));
        }

    }

    public void sendWelcomeEmail() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                String err = "";
                // Referral logins that had no Facebook or Google sign-in have no email, so nothing
                // is sent.
                if (strEmail_id == null) return err;
                try {
                    HttpRequest req = new HttpRequest((String) ParseConfig.getCurrentConfig().get("welcomeEmail"));
                    req.preparePost();
                    req.withData("email=" + URLEncoder.encode(strEmail_id, "UTF-8") + "&app=DA");
                    req.send();
                } catch (Exception e) {
                    err = e.getMessage();
                }
                return err;
            }

            @Override
            protected void onPostExecute(String err) {
            }
        }.execute();
    }


    private void signInWithGoogle() {
        // Opens Google's account chooser; its result comes back through onActivityResult under
        // RC_GOOGLE_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // Only a successful result fills and locks the email field; a failed result changes
        // nothing.
        if (result.isSuccess()) {
            // Signed in successfully
            strEmail_id = result.getSignInAccount().getEmail();
            edt_email.setText(strEmail_id);
            edt_email.setEnabled(false);
            edt_email.setBackgroundColor(Color.TRANSPARENT);
            GlobalClass.hideProgressDialog();

        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void signUpUserWithExistingEmailID() {
        GlobalClass.showProgressDialog(mContext, gc.getStringsForElement(this, "univValidating", db));
        // Clears any cached session so the sign-up below starts a new session for the device user.
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        ParseUser user = new ParseUser();
        user.setUsername(device_id);
        user.setPassword("YOUR_DEFAULT_PASSWORD");
        user.put("deviceId", device_id);
        int i = strEmail_id.indexOf("@");
        if (i != -1) {
            emailName = strEmail_id.substring(0, i);
        }
        user.setEmail(device_id + "@" + emailName + ".com");
        // The cast assumes the Parse config stores defaultCredits as an integer; any other type
        // throws ClassCastException.
        int credit = (Integer) ParseConfig.getCurrentConfig().get("defaultCredits");
        user.put("credits", credit);
        user.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    GlobalClass.hideProgressDialog();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("credits", ParseUser.getCurrentUser().getInt("credits"));
                    editor.putBoolean("isLoginWithEmail", true);
                    editor.apply();
                    redirectEmailUserToNext();
                    sendWelcomeEmail();

                } else {
                    adb.firstDialog(mContext, "", gc.getStringsForElement(LoginScreen.this, "univResend", db),
                            gc.getStringsForElement(mContext, "univOk", db));
                }
            }
        });

    }

    /**
     * Fallback from loginWithDeviceId: creates a "Default" user for the device with the config's
     * default credits and no email. The progress dialog closes on both outcomes.
     */
    public void signUpUserWithDeviceId() {
        GlobalClass.showProgressDialog(mContext, gc.getStringsForElement(this, "univProcessing", db));
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        ParseUser user = new ParseUser();
        user.setUsername(device_id);
        user.setPassword("YOUR_DEFAULT_PASSWORD");
        user.put("deviceId", device_id);
        int credit = (Integer) ParseConfig.getCurrentConfig().get("defaultCredits");
        user.put("credits", credit);
        user.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                GlobalClass.hideProgressDialog();
                if (e == null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("credits", ParseUser.getCurrentUser().getInt("credits"));
                    editor.putString("userType", "Default");
                    editor.putBoolean("isLoginWithEmail", true);
                    editor.apply();
                    redirectEmailUserToNext();
                } else {
                    adb.firstDialog(mContext, "",
                            gc.getStringsForElement(mContext, "univWentWrong", db),
                            gc.getStringsForElement(mContext, "univOk", db));
                }
            }
        });
    }



    /**
     * Signs up the device with the real email address from social sign-in, then sends the welcome
     * email once sign-up succeeds.
     */
    public void signUpUser() {
        GlobalClass.showProgressDialog(mContext, gc.getStringsForElement(this, "univValidating", db));
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        ParseUser user = new ParseUser();
        user.setUsername(device_id);
        user.setPassword("YOUR_DEFAULT_PASSWORD");
        user.put("deviceId", device_id);
        user.setEmail(strEmail_id);
        int credit = (Integer) ParseConfig.getCurrentConfig().get("defaultCredits");
        user.put("credits", credit);
        user.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                GlobalClass.hideProgressDialog();
                if (e == null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("credits", ParseUser.getCurrentUser().getInt("credits"));
                    editor.putBoolean("isLoginWithEmail", true);
                    editor.apply();
                    redirectEmailUserToNext();
                    sendWelcomeEmail();
                } else {
                    adb.firstDialog(mContext, "",
                            gc.getStringsForElement(LoginScreen.this, "univResend", db),
                            gc.getStringsForElement(mContext, "univOk", db));
                }
            }
        });
    }


    /**
     * Asks for the storage permissions and tells whether write access is granted.
     */

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean askPermissions() {
        // Raises the system prompt when either storage permission is missing; the answer below
        // comes from the write check alone.
        checkRecordPermissions();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkRecordPermissions() {
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), ASK_STORAGE_PERMISSION);
            return false;
        } else {
            // permissions are already granted
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {

            case ASK_STORAGE_PERMISSION:
                // Seeds all three permissions as granted, so permissions absent from this request
                // count as granted; CAMERA is never requested here.
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
// Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
// Check for storage permissions
                    Boolean writeStorage = perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    Boolean readStorage = perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    Boolean readCamera = perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    if (writeStorage && readStorage && readCamera) {

                    } else {
                        // A false rationale after a denial happens when the user chose not to be
                        // asked again, so the dialog sends them to system settings.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
//Code to execute when “Never Ask Again” checkbox
                            settingAlert(this);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows the localized storage-permission message; OK opens this app's details page in system
     * settings, where the user can grant it by hand.
     */
    private void settingAlert(final Context context) {
        final AlertDialog.Builder alertDialogue = new AlertDialog.Builder(context);
        alertDialogue.setMessage(gc.getStringsForElement(context, "grantStoragePermission", db));
        alertDialogue.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //code for Opening setting screen to allow permission ...
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(i);
            }
        });
        alertDialogue.show();
    }

    /**
     * Starts CertificateDownloadService; each call sends the service a new start request.
     */
    private void downloadCertificateFiles() {
        Intent intent = new Intent(mContext, CertificateDownloadService.class);
        mContext.startService(intent);
    }


    // Called after a user has logged in with a valid referral code

    public void redirectRefCodeUserToNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_flag", "1");
        editor.apply();
        if (iConnect.isConnectedToInternet()) {
            startActivity(new Intent(this, PartnerPageScreen.class));
            finish();
        } else {
            adb.firstDialog(mContext, "",
                    gc.getStringsForElement(mContext, "univInternetConnectionFailed", db),
                    gc.getStringsForElement(mContext, "univOk", db));

        }
    }


    /**
     * Saves login_flag "2" and opens the inhaler type screen without a connectivity check, closing
     * this screen.
     */
    public void redirectEmailUserToNext() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_flag", "2");
        editor.apply();
        startActivity(new Intent(this, InhalerTypeSelectionScreen.class));
        finish();
    }


    /**
     * Overriding Hard-Keys events
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so that it always goes through onBackPressed below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. SplashScreen then starts in a cleared task, so Back never
        // returns to an older screen.
        super.onBackPressed();
        Intent i = new Intent(this, SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open so that it does not outlive this activity's
        // window.
        GlobalClass.hideProgressDialog();
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the running package, using the app's
     * own Base64 helper; errors are only logged.
     */
    public void printHashKey(Context pContext) {
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(com.dorteren.useinhaler.utils.Base64.encode(md.digest(), 0));
                Log.i("TAG", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("TAG", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("TAG", "printHashKey()", e);
        }
    }
}
