package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.IDataImportsToDB;
import com.dorteren.useinhaler.interfacemodel.IEmailUser;
import com.dorteren.useinhaler.interfacemodel.IGetMyConfig;
import com.dorteren.useinhaler.interfacemodel.IUpdateInhaler;
import com.dorteren.useinhaler.interfacemodel.IUpdateLang;
import com.dorteren.useinhaler.interfacemodel.IUpdateMyInhaler;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.UseInhalers;
import com.parse.ParseConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;

/**
 * SplashScreen : Launch screen
 */

public class SplashScreen extends AppCompatActivity{

    /**
     * Context saved here because the anonymous callbacks and dialogs below need a Context, and
     * "this" would point at the callback there.
     */
    private Context mContext;
    private DataBaseHelper db;
    private DialogBox adb;
    public GlobalClass gc;
    public static SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ProgressBar progressBar;
    private InternetConnection iConnect;
    public UseInhalers useInhalers;
    private String userMobileLang;
    private ParseQueries pq;
    private ArrayList<String> arrLangColNames;
    private String aBuffer = "";
    private boolean _isChangeMyLP = false;
    private boolean _isFirstTimeUser;
    private Runnable importTableRunnable;
    /**
     * Runs the progress poller on the thread that created the activity, so progressBar can be
     * updated from it.
     */
    private Handler importHandler = new Handler();

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_splash);
        mContext = this;
        adb = new DialogBox();
        pq = new ParseQueries(mContext);
        iConnect = new InternetConnection(mContext);

        try {
            initialise();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * INITIALISE CONTROLs
     *
     * @throws IOException
     */

    private void initialise() throws IOException {
        useInhalers = new UseInhalers();
        progressBar = findViewById(R.id.progressBar);

        // variable initialized
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);

        // preference
        userMobileLang = preferences.getString("getSelectedLanguage", "");
        String loginFlag = preferences.getString("login_flag", "");
        _isChangeMyLP = preferences.getBoolean("isChangeMyLP", false);
        _isFirstTimeUser = preferences.getBoolean("isFirstTimeUser", true);

        // The flag is cleared right after seeding, so db.insertMasterImportTable() runs once per
        // install, even if the sync below never runs.
        if (_isFirstTimeUser) { // true only on the first launch of the app; the master import table is filled once

            progressBar.setVisibility(View.VISIBLE); // to show progress bar
            db.insertMasterImportTable();
            editor.putBoolean("isFirstTimeUser", false);
            editor.apply();
        }
        // Code for the first time start of app
        if (loginFlag.equalsIgnoreCase("")) { // if flag value is empty, means user has launched app for the first time
            // The device language replaces the stored choice; getLangColumns later compares it
            // with the supported language codes.
            userMobileLang = Locale.getDefault().getLanguage(); // fetching default language of the device
            if (iConnect.isConnectedToInternet()) { // check internet connection
                // isParseDataSynced is set true when the sync starts, not when it finishes.
                editor.putBoolean("isParseDataSynced", true);
                editor.apply();
                // No navigation happens from here; handleSplash is reached only through the import
                // callback.
                syncMyConfigAndParseData();
            } else { // If there is no internet connection
                adb.firstDialog(mContext, "", getResources().getString(R.string.no_internet), getResources().getString(R.string.txt_ok));
                editor.putBoolean("isParseDataSynced", false);
                editor.apply();
            }
        } else {
            handleSplash();
        }
    }

    /**
     * Fetching data from Parse (server simultaneously of current cofig data, languages , inhalers data into database
     */
    public void syncMyConfigAndParseData() {
        // The order matters: the config is fetched first, because getLangColumns and
        // downloadCompleted read "defaultLanguageCode" from ParseConfig.getCurrentConfig().
        UseInhalers.getCurrentParseConfig(new IGetMyConfig() {
            @Override
            public void getMyConfig() {
                updateProgress();
                ParseQueries.appLevelLanguage(mContext, new IDataImportsToDB() {
                    @Override
                    public void isImported() {
                        // The import has reported back, so the 100 ms progress poller is stopped.
                        importHandler.removeCallbacks(importTableRunnable);
                        // Navigation is scheduled only when dataNotImportedInTable() returns 0;
                        // otherwise the import error is shown. handleSplash waits 4000 ms, so the
                        // language column work below still runs before the next screen opens.
                        if (db.dataNotImportedInTable() == 0)
                            handleSplash();
                        else
                            errorInData();
                        getLangColumns(new IEmailUser() {
                            @Override
                            public void downloadCompleted() {
                                if (iConnect.isConnectedToInternet()) {
                                    // This is a second fallback, used only if userMobileLang is
                                    // still empty. The server default language is stored and
                                    // install_flag is set.
                                    if (userMobileLang.isEmpty() || userMobileLang.equalsIgnoreCase("")) {
                                        ParseConfig config = ParseConfig.getCurrentConfig();
                                        userMobileLang = (String) config.get("defaultLanguageCode");

                                        editor.putString("getSelectedLanguage", userMobileLang);
                                        editor.putString("install_flag", "1");
                                        editor.apply();
                                    }
                                } else {
                                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext,
                                            "univInternetConnectionFailed", db), gc.getStringsForElement(mContext,
                                            "univOk", db));
                                }
                            }
                        });
                    }

                    @Override
                    public void errorInData() {
                        // The import stopped: the poller ends and the user is told, as offline.
                        importHandler.removeCallbacks(importTableRunnable);
                        adb.firstDialog(mContext, "Error", "Something went wrong", getResources().getString(R.string.txt_ok));
                    }
                });
            }
        });
    }

    /**
     * Polls every 100 ms until isImported or errorInData removes the callback. The progress is a
     * percentage of 6 tables with integer division: 3 tables gives 50, 4 gives 66.
     */
    private void updateProgress() {
        importTableRunnable = new Runnable() {
            @Override
            public void run() {
                int count = db.dataImportedInTable();
                int progress = (count * 100) / 6;

                Log.e("TableCount", count + "");
                Log.e("TableProgress", progress + "");
                progressBar.setProgress(progress);
                importHandler.postDelayed(importTableRunnable, 100);
            }
        };

        // The first poll is posted with no delay. Later polls reschedule themselves.
        importHandler.postDelayed(importTableRunnable, 0);
    }

    /**
     * GET ARRAY LIST OF LANGUAGE COLUMN NAMES AND INSERT EACH LANG COLUMN INTO SQLITE DATABASE
     *
     * @param callback
     */
    private void getLangColumns(IEmailUser callback) {
        // Picks the stored language, calls callback.downloadCompleted(), then makes sure each
        // supported language has a DB column.
        arrLangColNames = new ArrayList<>();
        // if user is connected to internet, then only getting array list of language column names call function
        if (iConnect.isConnectedToInternet()) {
            // This points at the shared Constant list itself, not a new list.
            arrLangColNames = Constant.appSupportedLanguage;

            if (arrLangColNames != null && arrLangColNames.size() > 0) {
                // The last write wins. A matching code is stored and the loop breaks. Every code
                // before it writes the server default, so if nothing matches, defaultLanguageCode
                // is stored. install_flag is set only on a match.
                for (String langCode : arrLangColNames) {
                    if (userMobileLang.equalsIgnoreCase(langCode)) {
                        editor.putString("getSelectedLanguage", langCode);
                        editor.putString("install_flag", "1");
                        editor.apply();
                        break;
                    } else {
                        ParseConfig config = ParseConfig.getCurrentConfig();
                        String defLang = (String) config.get("defaultLanguageCode");

                        editor.putString("getSelectedLanguage", defLang);
                        editor.apply();
                    }
                }
            }

            // Called before the columns are added. Its own fallback applies only when
            // userMobileLang is empty.
            callback.downloadCompleted();

            // Columns are added only if missing, so running this again leaves existing language
            // columns untouched.
            for (String langColumnNames : arrLangColNames) {
                if (!db.isColumnPresent(langColumnNames)) {
                    db.addNewColumn(langColumnNames);
                }
            }
        } else {
            adb.firstDialog(mContext, "", gc.getStringsForElement(mContext,
                    "univInternetConnectionFailed", db), gc.getStringsForElement(mContext,
                    "univOk", db));
        }
    }

    /**
     * CHECKING LOGIN USER OR NOT
     */
    public void handleSplash() {
        // login_flag is read again inside run, after the 4000 ms delay, so a value written
        // meanwhile is honoured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String loginFlag = preferences.getString("login_flag", "");
                // "1" means My Inhaler and "2" means View Inhaler. Anything else, including empty,
                // opens the sign-in flow: TermScreen, then WelcomeScreen and LoginScreen.
                if (loginFlag.equals("1")) { // login flag 1: My Inhaler
                    if (iConnect.isConnectedToInternet()) { // if internet connection is there then fetching appLevel etc from server into database
                        // _isChangeMyLP was read once in initialise; a change after that is not
                        // seen here.
                        if (_isChangeMyLP) { // in case of changing my lp
                            Intent intent = new Intent(SplashScreen.this, InhalerTypeSelectionScreen.class);
                            startActivity(intent);
                            finish();
                        } else { // launching home screen
                            // When online, language data is refreshed before HomeScreen opens. On
                            // errorInData a dialog is shown and the splash stays.
                            ParseQueries.appLevelLanguage(mContext, new IDataImportsToDB() {
                                @Override
                                public void isImported() {
                                    // launching home screen
                                    Intent intent = new Intent(SplashScreen.this, HomeScreen.class);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void errorInData() {
                                    adb.firstDialog(mContext, "Error", "Something went wrong", gc.getStringsForElement(mContext, "univOk", db));
                                }
                            });
                        }
                    } else { // if user has no internet connection, launching screen
                        // launching home screen
                        Intent intent = new Intent(SplashScreen.this, HomeScreen.class);
                        // When offline, HomeScreen opens in a fresh task using the data already in
                        // the DB.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else if (loginFlag.equals("2")) { // View Inhaler, launching InhalerTypeSelection screen
                    Intent intent = new Intent(SplashScreen.this, InhalerTypeSelectionScreen.class);
                    startActivity(intent);
                    finish();
                } else { // If first time user, launching the terms before the login screen
                    Intent intent = new Intent(SplashScreen.this, TermScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }, 4000);
    }

    /**
     * Updating my inhaler with proper configuration
     *
     * @param callback
     */
    private void updateMyInhaler(IUpdateMyInhaler callback) {
        // callback.updateInhaler() fires once per downloaded inhaler, right after its server query
        // starts, not after it completes. With no downloaded inhalers it fires exactly once.
        ArrayList<String> arrInhalerID = new ArrayList<>();
        // Fetching max date from inhaler table in local db
        long inhDateLoc = db.getMaxDateFromInhalerTable();
        // Fetching all inhaler id which is present in local DB
        arrInhalerID = db.getAllMyDownloadedInhalers();
        if (arrInhalerID != null && arrInhalerID.size() != 0) {
            for (final String inhalerID : arrInhalerID) { // For each downloaded inhaler, checking whether the server has newer data than the local DB
                // Inhaler Table
                pq.isDateOnServerForCommonDataGreaterThanLocal(inhalerID, inhDateLoc, new IUpdateInhaler() {
                    @Override
                    public void isExist(boolean flag) {
                        if (flag) // if inhaler table has date greater than that of local
                            db.inhalerToUpdate(inhalerID);
                        // For inhaler language table
                        long inhLangLoc = db.getMaxDateFromInhalerLangTable();
                        pq.isDateOnServerForLangGreaterThanLocal(userMobileLang, inhLangLoc, inhalerID, new IUpdateLang() {
                            @Override
                            public void isExist(boolean flag) {
                                if (flag) // if inhalerLang table has date greater than that of local
                                    db.inhalerLangToUpdate(inhalerID, userMobileLang);
                            }
                        });
                    }
                });
                callback.updateInhaler();
            }
        } else { // If there is no inhaler download, the callback is still invoked
            callback.updateInhaler();
        }
    }

    /**
     * Copying db to phone memory
     */

    public void copyAppDBToLocal(String databaseName) throws IOException {
        // Copies the app database to "useinhalers.db" on external storage, overwriting it. Nothing
        // is copied if storage is not writable or the DB file is absent.
        File sd = Environment.getExternalStorageDirectory();

        if (sd.canWrite()) {
            String currentDBPath = "/data/data/" + "com.dorteren.useinhaler" + "/databases/" + databaseName;
            File currentDB = new File(currentDBPath);
            File backupDB = new File(sd, "useinhalers.db");
            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                try {
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    src.close();
                    dst.close();
                }
            }
        }
    }

}
