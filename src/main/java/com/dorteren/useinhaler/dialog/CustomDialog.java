/*
 * End-of-video dialog that lets the user replay the current learning module or move on to the next
 * one. The constructor's three flags decide which mode replay restores. showDialog stores the
 * context, reads the selected item, clears the saved screen order and compares the static
 * Constant.myScreen counter with the module count from the database. The tap button then either
 * returns home when the counter has reached that count, resetting it, or looks up the next module
 * by name and launches its screen, incrementing the counter and saving a folder name. showDialog
 * must run before any click, since it sets the context, preferences and editor that onClick uses.
 */
package com.dorteren.useinhaler.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.KnowYourInhaler;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.DisplayUserLM;
import com.dorteren.useinhaler.utils.GlobalClass;

public class CustomDialog implements View.OnClickListener {

    private DataBaseHelper db;
    private GlobalClass gc;
    private DialogBox adb;
    private Context mContext;
    private DisplayUserLM displayUserLM;
    /**
     * Mode flags fixed at construction; only the replay path reads them.
     */
    private boolean _isHTUL_Mode,_isHTUP_Mode, _isHTI;
    /**
     * Snapshots taken in showDialog and reused by onClick, so they do not follow changes made
     * after the dialog opened.
     */
    private int selectedItem, passedScreens, moduleCount;
    private InternetConnection iConnect;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    public CustomDialog(boolean isHTUL_Mode, boolean isHTUP_Mode, boolean isHTI) {
        _isHTUL_Mode = isHTUL_Mode;
        _isHTUP_Mode = isHTUP_Mode;
        _isHTI = isHTI;
    }

    /**
     * The activity is kept as mContext and later cast back to Activity so it can be finished after
     * each launch.
     */
    public void showDialog(Activity activity, Dialog dialog) {
        mContext = activity;

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        final TextView txtProceed, txtLearnAgain, txtTap;
        gc = new GlobalClass();
        adb = new DialogBox();
        iConnect = new InternetConnection(mContext);
        ImageButton replay;
        // Defaults to -1 when nothing is stored.
        selectedItem = preferences.getInt("selectedItem", -1);
        db = new DataBaseHelper(mContext);
        displayUserLM = new DisplayUserLM();
        editor = preferences.edit();

        // The saved screen order is cleared and applied before the dialog appears.
        GlobalClass.removeScreenOrder(editor);
        editor.apply();



        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user can only leave through the replay or tap button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_video_end_screen);



        txtProceed = dialog.findViewById(R.id.txt_proceed);
        txtLearnAgain = dialog.findViewById(R.id.txt_learn);
        // The tap control is a Button, which extends TextView.
        txtTap = dialog.findViewById(R.id.bt_tap);
        replay = dialog.findViewById(R.id.bt_replay);

        txtProceed.setText(gc.getStringsForElement(mContext, "univProceedNext",db));
        txtLearnAgain.setText(gc.getStringsForElement(mContext, "univLearnAgain",db));
        txtTap.setText(gc.getStringsForElement(mContext, "univTapHere",db));

        // If 3 screens are passed and the database lists 3 modules, the label becomes "proceed
        // home" and tap goes home.
        passedScreens = Constant.myScreen;
        moduleCount = db.getCountFromLM();
        if (passedScreens >= moduleCount) {
            txtProceed.setText(gc.getStringsForElement(mContext, "univProceedHome"   ,db));
        }

        // Only tap and replay get listeners; the proceed and learn-again texts are plain labels.
        txtTap.setOnClickListener( this);
        replay.setOnClickListener( this);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        String nextModule = null;
        switch (v.getId()) {
            case R.id.bt_replay:


                // HTUL is checked first, then HTUP, and with neither flag replay restarts in HTI
                // mode; each path relaunches the video player and finishes this activity.
                if (_isHTUL_Mode) {

                    editor.putBoolean("isHTUL_Mode", true);
                    editor.apply();
                    i = new Intent(mContext, LoadVideoPlayer.class);
                    mContext.startActivity(i);
                    ((Activity) mContext).finish();

                }
                else if(_isHTUP_Mode){

                    editor.putBoolean("isHTUP_Mode", true);
                    editor.apply();
                    i = new Intent(mContext, LoadVideoPlayer.class);
                    mContext.startActivity(i);
                    ((Activity) mContext).finish();

                }
                else {

                    editor.putBoolean("isHTI_Mode", true);
                    editor.apply();
                    i = new Intent(mContext, LoadVideoPlayer.class);
                    mContext.startActivity(i);
                    ((Activity) mContext).finish();
                }

                break;
            case R.id.bt_tap:

                // The next module is fetched by index selectedItem + 2, so with the default -1 the
                // lookup uses 1.
                nextModule = db.getMyLearningModule(selectedItem + 2);
                // This default survives only on the HTI path; every other branch overwrites it.
                String folderName = "HTI";

                // Same comparison as in showDialog, using the stored snapshot values.
                if (passedScreens >= moduleCount) {

                    // Resets the progress counter and the stored folder name so the next run
                    // starts from the beginning.
                    Constant.myScreen = 0;
                    editor.putString("localFolderName","");
                    editor.apply();
                    // A fresh editor is taken after the apply, and the screen order is cleared
                    // again.
                    editor = preferences.edit();
                    GlobalClass.removeScreenOrder(editor);
                    editor.apply();

                    i = new Intent(mContext, HomeScreen.class);
                    // Home is started with the home category and CLEAR_TOP, and this activity is
                    // finished.
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(i);
                    ((Activity) mContext).finish();
                    folderName="";
                    // Home is started once here; the launch below is for the next module only.
                    break;

                } else {
                    // Module names match case-insensitively; a name that matches no branch leaves
                    // the intent null, so nothing launches.
                    if (nextModule.equalsIgnoreCase("HTI")) {

                        editor.putBoolean("isHTI_Mode", true);

                        i = new Intent(mContext, LoadVideoPlayer.class);

                    } else if (nextModule.equalsIgnoreCase("Quiz")) {

                        // Quiz and KYI need a connection; offline, the error popup shows, the
                        // intent stays null and this dialog stays open.
                        if(iConnect.isConnectedToInternet())
                            i = new Intent(mContext, MyQuizScreen.class);
                        else{
                            adb.firstDialog(
                                    mContext,
                                    "",
                                    gc.getStringsForElement(mContext,"univInternetConnectionFailed",db),
                                    gc.getStringsForElement(mContext,"univOk",db));
                        }
                        folderName="";


                    } else if (nextModule.equalsIgnoreCase("KYI")) {

                        if(iConnect.isConnectedToInternet())
                            i = new Intent(mContext, KnowYourInhaler.class);
                        else
                            adb.firstDialog(
                                    mContext,
                                    "",
                                    gc.getStringsForElement(mContext,"univInternetConnectionFailed",db),
                                    gc.getStringsForElement(mContext,"univOk",db));

                        folderName="";

                    } else if (nextModule.equalsIgnoreCase("HTUP")) {

                        folderName = GlobalClass.removeLastChar("HTUP");
                        // Priming availability comes from the shared InhalerData manifest and
                        // decides whether the priming screen comes before the video player.
                        boolean isPrimingAvailable = InhalerData.getInstance().inhalerManifest.isPriming_Available();
                        editor.putBoolean("isHTUP_Mode", true);

                        if(isPrimingAvailable)
                            i = new Intent(mContext, PrimingInstructionScreen.class);


                        else
                        i = new Intent(mContext, LoadVideoPlayer.class);



                    }else if (nextModule.equalsIgnoreCase("HTUL")) {
                        folderName = GlobalClass.removeLastChar("HTUL");
                        boolean isPrimingAvailable = InhalerData.getInstance().inhalerManifest.isPriming_Available();
                        editor.putBoolean("isHTUL_Mode", true);

                        if(isPrimingAvailable)
                            i = new Intent(mContext, PrimingInstructionScreen.class);


                        else
                            i = new Intent(mContext, LoadVideoPlayer.class);


                    }
                }
                // The intent is null when offline or when no module name matched; in that case the
                // counter is not advanced and the pending edits are not applied here.
                if(i != null) {
                    // Advancing the counter lets the next end screen compare further progress
                    // against the module count.
                    Constant.myScreen++;

                    // This apply also writes any mode flag put in the branch above, together with
                    // the folder name.
                    editor.putString("localFolderName", folderName);
                    editor.apply();
                    // The combined flags start the next screen in a new task and clear the
                    // existing back stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(i);
                    ((Activity) mContext).finish();
                }
                break;
        }
    }


}
