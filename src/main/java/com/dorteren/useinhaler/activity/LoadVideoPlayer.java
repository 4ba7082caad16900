/*
 * Hosts a VideoFragment full-screen, choosing a playback mode from three boolean preferences and
 * handling the result of a camera permission request. onCreate reads the current inhaler's folder
 * name from InhalerData and picks the first mode flag that is set. It writes that mode's screen
 * display order minus one to the selectedItem preference, records tracking events, and passes the
 * mode and inhaler name to the fragment through its arguments. When the camera permission result
 * arrives, the activity shows a dialog leading to app settings or home, restarts itself, or goes
 * straight home.
 */
package com.dorteren.useinhaler.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.fragment.VideoFragment;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.UseInhalers;

public class LoadVideoPlayer extends AppCompatActivity {
    private Context mContext;
    private GlobalClass gc;
    private DataBaseHelper db;
    /**
     * Request code matched in onRequestPermissionsResult; a camera permission result that arrives
     * with any other code is ignored here.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 16;
    /**
     * Editor of the default preferences, kept so onBackPressed can pass it to
     * GlobalClass.onUserBackPress.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature and the system UI flags are set before super.onCreate and
        // setContentView, since a window feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideSystemUI(this.getWindow());
        super.onCreate(savedInstanceState);
        mContext = this;
        db = new DataBaseHelper(mContext);
        gc = new GlobalClass();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = prefs.edit();

        String inhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        Bundle bundle = new Bundle();
        boolean isHTIMode = prefs.getBoolean("isHTI_Mode", false);
        boolean isHTUPMode = prefs.getBoolean("isHTUP_Mode", false);
        boolean isHTULMode = prefs.getBoolean("isHTUL_Mode", false);
        String userType = prefs.getString("userType","");

        // The flags are checked in a fixed priority: HTUP, then HTI, then HTUL, so only one mode
        // is passed even if several are true. If none is true, the bundle stays empty and the
        // fragment starts with no inhaler name or mode.
        if (isHTUPMode) {
            bundle.putString("inhalerName", inhalerName);
            bundle.putBoolean("isHTUP_Mode", true);
            int order = db.getScreenDisplayOrder("HTUP");
            // selectedItem is stored zero-based, so a display order of 3 from the database is
            // saved as 2.
            editor.putInt("selectedItem",order-1);
            editor.apply();
            UseInhalers.getInstance().trackEvent(userType,"HTUP Mode",inhalerName);
            // screen view tracking
            UseInhalers.getInstance().trackScreenView(inhalerName+"-HTUP Screen");
        } else if (isHTIMode) {
            bundle.putString("inhalerName", inhalerName);
            bundle.putBoolean("isHTI_Mode", true);
            int order = db.getScreenDisplayOrder("HTI");
            editor.putInt("selectedItem",order-1);
            editor.apply();
            UseInhalers.getInstance().trackEvent(userType,"HTI Mode",inhalerName);
            UseInhalers.getInstance().trackScreenView(inhalerName+"-HTI Screen");
        } else if (isHTULMode) {
            bundle.putString("inhalerName", inhalerName);
            bundle.putBoolean("isHTUL_Mode", true);
            int order = db.getScreenDisplayOrder("HTUL");
            editor.putInt("selectedItem",order-1);
            editor.apply();
            UseInhalers.getInstance().trackEvent(userType,"HTUL Mode",inhalerName);
            UseInhalers.getInstance().trackScreenView(inhalerName+"-HTUL Screen");
        }

        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(bundle);
        // replace swaps out any fragment already in content_container, so after a recreate
        // following a permission grant the container still holds a single VideoFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, videoFragment, null).commit();
    }


    //hide the system bar
    private void hideSystemUI(Window window) {
        // The LAYOUT flags let content extend under the bars, and IMMERSIVE_STICKY hides the bars
        // again after a user swipe briefly reveals them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onBackPressed() {
        // The shared preference editor is handed over before the default back behaviour finishes
        // the activity.
        GlobalClass.onUserBackPress(mContext, editor);
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // The dialog appears only when the first result is a denial and the permission is
                // still not granted. A granted result starts the player again, now with the camera;
                // an empty one from a cancelled request falls to the else branch and goes home.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder.setMessage("You need to allow Camera access permissions");
                        alertDialogBuilder.setPositiveButton("Settings",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Below Android M, the Settings button does nothing beyond
                                        // closing the dialog.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            openPermissionSetting();
                                        }
                                    }
                                });
                        alertDialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        navToHome();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }
                } else if (grantResults.length > 0) {
                    recreate();
                } else {
                    navToHome();
                }
        }
    }

    private void navToHome() {
        Intent intent = new Intent(mContext, HomeScreen.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task so HomeScreen starts as its
        // only activity, and finish() ends this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void openPermissionSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens the settings screen on this app's own details page, where the
        // camera permission can be switched on.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
