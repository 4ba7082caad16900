package com.dorteren.useinhaler.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorteren.useinhaler.activity.CertificateScreen;
import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.KnowYourInhaler;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.GenericPopUpClickListner;
import com.dorteren.useinhaler.model.InhalerData;
import com.parse.ParseConfig;

/**
 * Shared helpers: localized strings, the progress dialog, the two-button popup and the moves
 * between learning modules.
 */
public class GlobalClass {

    private static final String DEFAULT_LANGUAGE = "en";

    /**
     * The one progress dialog of the app. hideProgressDialog takes no context, so it is kept here.
     */
    private static ProgressDialog progressDialog;

    /**
     * UI text for key in the selected language, from the appSupportedLanguage table. Never null:
     * an unknown key or an empty cell gives "".
     */
    public String getStringsForElement(Context mContext, String key, DataBaseHelper db) {
        String value = db.getValueForKey(getLanguage(mContext, db), key);
        return value == null ? "" : value;
    }

    /**
     * Translated text of a server table value (certificate or partner page) from the multiLanguage
     * table. Gives "" when there is no translation.
     */
    public String getTextForCert(Context mContext, String key, DataBaseHelper db) {
        String value = db.getValueForLangKey(getSelectedLanguage(mContext), key);
        return value == null ? "" : value;
    }

    private static String getSelectedLanguage(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("getSelectedLanguage", "");
    }

    /**
     * The language column to read. The code is put into SQL as a column name, so a code that is
     * not a column falls back to the config's default language, then to "en".
     */
    private static String getLanguage(Context mContext, DataBaseHelper db) {
        String lang = getSelectedLanguage(mContext);
        if (lang.length() > 0 && db.isColumnPresent(lang)) {
            return lang;
        }
        lang = ParseConfig.getCurrentConfig().getString("defaultLanguageCode", DEFAULT_LANGUAGE);
        if (lang != null && lang.length() > 0 && db.isColumnPresent(lang)) {
            return lang;
        }
        return DEFAULT_LANGUAGE;
    }

    /**
     * Shows msg in the progress dialog, closing any dialog still open.
     */
    public static void showProgressDialog(Context mContext, String msg) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call at any time, also twice or when nothing was shown.
     */
    public static void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The activity that showed it is gone.
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    /**
     * "HTUL" and "HTUP" give the shared video folder "HTU".
     */
    public static String removeLastChar(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return str.substring(0, str.length() - 1);
    }

    /**
     * Stages the removal of the video-mode flags on the caller's editor. The caller applies.
     */
    public static void removeScreenOrder(SharedPreferences.Editor editor) {
        editor.remove("isHTUL_Mode");
        editor.remove("isHTUP_Mode");
        editor.remove("isHTI_Mode");
    }

    /**
     * Goes back to the home screen from any learning module, starting the module order again.
     */
    public static void onUserBackPress(Context mContext, SharedPreferences.Editor editor) {
        removeScreenOrder(editor);
        editor.apply();
        Constant.myScreen = 1;
        Intent i = new Intent(mContext, HomeScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(i);
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * A modal dialog with a positive and a negative button. Only a button closes it.
     */
    public static void showPopUp(Context mContext, boolean isCancelable, String title, String message, String positiveText,
                                 String negativeText, final GenericPopUpClickListner listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.positiveButtonClicked();
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.negativeButtonClicked();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens the learning module nextScreen (the module at display order nextOrder) for the inhaler
     * folder inhalerName. With no next module it goes home. Quiz and KYI need a connection.
     */
    public void switchUserToNextScreen(String inhalerName, String nextScreen, Context mContext, DataBaseHelper db,
                                       InternetConnection iConnect, SharedPreferences.Editor editor, int nextOrder) {
        if (nextScreen == null || nextScreen.length() == 0 || nextOrder > db.getCountFromLM()) {
            onUserBackPress(mContext, editor);
            return;
        }
        DialogBox adb = new DialogBox();
        Intent i = null;
        if (nextScreen.equalsIgnoreCase(Constant.howToInhaleScreen)) {
            editor.putBoolean("isHTI_Mode", true);
            editor.putString("localFolderName", "HTI");
            i = new Intent(mContext, LoadVideoPlayer.class);
        } else if (nextScreen.equalsIgnoreCase(Constant.howToUseLearnModeScreen)
                || nextScreen.equalsIgnoreCase(Constant.howToUsePracticeModeScreen)) {
            String folder = removeLastChar(nextScreen.toUpperCase());
            editor.putBoolean(nextScreen.equalsIgnoreCase(Constant.howToUseLearnModeScreen) ? "isHTUL_Mode" : "isHTUP_Mode", true);
            editor.putString("localFolderName", folder);
            // The manifest of the HTU folder tells whether priming comes first.
            InhalerData.getInstance().setInhalerData(
                    db.getMyInhalerData(getSelectedLanguage(mContext), inhalerName).get(0), mContext, folder);
            if (InhalerData.getInstance().inhalerManifest.isPriming_Available())
                i = new Intent(mContext, PrimingInstructionScreen.class);
            else
                i = new Intent(mContext, LoadVideoPlayer.class);
        } else if (nextScreen.equalsIgnoreCase(Constant.quizScreen) || nextScreen.equalsIgnoreCase(Constant.knowYourInhalerScreen)) {
            if (iConnect.isConnectedToInternet()) {
                i = new Intent(mContext, nextScreen.equalsIgnoreCase(Constant.quizScreen) ? MyQuizScreen.class : KnowYourInhaler.class);
            } else {
                adb.firstDialog(mContext, "", getStringsForElement(mContext, "univInternetConnectionFailed", db),
                        getStringsForElement(mContext, "univOk", db));
            }
        } else if (nextScreen.equalsIgnoreCase(Constant.certScreen)) {
            // Same checks as the menu: an issued certificate first, then a missing quiz.
            if (db.isCertificateIssued(inhalerName)) {
                adb.firstDialog(mContext, inhalerName, getStringsForElement(mContext, "univCertificateAlreadyIssued", db),
                        getStringsForElement(mContext, "univOk", db));
            } else if (!db.isQuizTakenForInhaler(inhalerName)) {
                adb.firstDialog(mContext, inhalerName, getStringsForElement(mContext, "univTestScore", db),
                        getStringsForElement(mContext, "univOk", db));
            } else {
                i = new Intent(mContext, CertificateScreen.class);
                i.putExtra("inhalerName", inhalerName);
            }
        }
        if (i != null) {
            Constant.myScreen = nextOrder;
            editor.apply();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(i);
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }
}
