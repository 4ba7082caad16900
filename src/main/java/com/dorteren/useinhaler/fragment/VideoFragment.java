/*
 * Runs an inhaler tutorial through a VideoController and serves as its IVideoProvider, supplying
 * manifests from the InhalerData singleton and building file URIs under the app's external files
 * folder. onCreateView reads the mode flags from the arguments, loads the inhaler record from the
 * database into InhalerData, and picks a layout with a camera preview for the isHTUP_Mode and
 * isFromHTI modes. onViewCreated creates the controller, after a camera permission check in the
 * camera modes. onStart and onResume initialise the media player, onStop releases it, and
 * controller callbacks open the summary screen, the menu or a custom dialog.
 */
package com.dorteren.useinhaler.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.BreatheGraphScreen;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.SummaryScreen;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.CustomDialog;
import com.dorteren.useinhaler.model.Inhaler;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.oblavel.videocontroller.IVideoProvider;
import com.oblavel.videocontroller.VideoController;
import com.oblavel.videocontroller.model.InhalerManifest;
import com.oblavel.videocontroller.model.LanguageManifest;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment implements IVideoProvider {

    /**
     * Stays null until onViewCreated or playTutorial creates it; every lifecycle method checks for
     * null first.
     */
    private VideoController _videoController;
    RelativeLayout overlay;
    private Context mContext;
    private GlobalClass gc;
    private String strInhalerName;
    private DataBaseHelper db;
    private Dialog dialog;
    private ArrayList<Inhaler> arrMyInhalerData = new ArrayList<>();
    /**
     * Read from the fragment arguments; isFromHTI comes from the key "isHTI_Mode".
     */
    private boolean isHTUL_Mode, isHTUP_Mode, isFromHTI;
    /**
     * Path segment between the inhaler folder and the content folders in every URI built below.
     */
    private String localFolderName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    SurfaceView surfaceView;
    private CameraView cameraView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        dialog = new Dialog(mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Relies on the InhalerData singleton already holding an inhaler when the fragment is
        // created.
        strInhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        String strLangName = preferences.getString("getSelectedLanguage", "");

        // Needs a non-null arguments bundle; a missing key reads as false.
        isHTUL_Mode = getArguments().getBoolean("isHTUL_Mode");
        isHTUP_Mode = getArguments().getBoolean("isHTUP_Mode");
        isFromHTI = getArguments().getBoolean("isHTI_Mode");
        localFolderName = preferences.getString("localFolderName", "");

        // Looks up records by selected language and server folder name; only the first match is
        // loaded, and with none the singleton keeps its current data.
        arrMyInhalerData = db.getMyInhalerData(strLangName, strInhalerName);
        if (arrMyInhalerData.size() > 0) {
            InhalerData.getInstance().setInhalerData(arrMyInhalerData.get(0), mContext, localFolderName);
        }

        if (isHTUP_Mode || isFromHTI) {
            return inflater.inflate(R.layout.fragment_video_camera, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_video, container, false);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        surfaceView = view.findViewById(R.id.video);
        overlay = view.findViewById(R.id.overlay);
        cameraView = view.findViewById(R.id.camera_texture);
        hideSystemUI();
        // In camera modes without permission, only the request is made and no controller is
        // created here, so lifecycle calls skip the player until playTutorial runs.
        if (isHTUP_Mode || isFromHTI) {
            if (checkCameraPermission()) {
                playTutorial();
            } else {
                requestPermission();
            }

        } else {
            _videoController =
                    new VideoController(surfaceView, overlay, this,
                            isHTUL_Mode, isHTUP_Mode, isFromHTI, mContext);
        }
    }

    /**
     * Shows the camera preview, ties it to this fragment's lifecycle, starts it once opened,
     * ignores camera errors, then creates the controller.
     */
    public void playTutorial() {
        cameraView.setVisibility(View.VISIBLE);
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                cameraView.start();
            }

            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);

            }
        });
        _videoController =
                new VideoController(surfaceView, overlay, this,
                        isHTUL_Mode, isHTUP_Mode, isFromHTI, mContext);
    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The result goes to the host activity's permission callback, matched by the request code
        // defined in LoadVideoPlayer.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, LoadVideoPlayer.REQUEST_CAMERA_PERMISSION);
    }

    /**
     * Called again in onResume because non-sticky immersive flags are cleared when the user brings
     * the system bars back.
     */
    private void hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * On a normal start onStart and onResume both run, so initMediaPlayer is called twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (_videoController != null) {
            _videoController.initMediaPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera is stopped only in the camera modes, where the camera layout was inflated.
        if (isHTUP_Mode || isFromHTI) {
            if (cameraView != null)
                cameraView.stop();
        }

        if (_videoController != null) {
            _videoController.releaseMedia();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (_videoController != null) {
            _videoController.initMediaPlayer();
        }
        hideSystemUI();
    }

    @Override
    public InhalerManifest getManifestContent() {
        // Set by setInhalerData in onCreateView.
        return InhalerData.getInstance().inhalerManifest;
    }

    @Override
    public LanguageManifest getLangManifestContent() {
        return InhalerData.getInstance().languageManifest;
    }

    @Override
    public void onMediaError(int what, int extra) {

    }

    @Override
    public void onGenericError(Throwable t) {

    }

    @Override
    public Uri getVideoFileUri(String videoFileName, boolean isLanguageSpecific) {
        String strInhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        String strLangName = InhalerData.getInstance().inhaler.languageID;

        if (!isLanguageSpecific) {
            return Uri.parse(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + strInhalerName + File.separator + localFolderName + File.separator + "commonData" + File.separator + "stepsVideo" + File.separator + videoFileName);
        } else {
            return Uri.parse(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + strInhalerName + File.separator + localFolderName + File.separator + strLangName + File.separator + videoFileName);
        }
    }

    @Override
    public Uri getAudioFileUri(String clipItem) {
        String strLangName = InhalerData.getInstance().inhaler.languageID;
        String strInhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        String path;
        if (isFromHTI)
            path = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + strInhalerName + File.separator + localFolderName + File.separator + strLangName + File.separator + "stepsAudio" + File.separator + clipItem;
        else
            path = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + strInhalerName + File.separator + localFolderName + File.separator + strLangName + File.separator + "stepsAudio" + File.separator + clipItem;

        return Uri.parse(path);
    }

    @Override
    public Uri getSummaryImgFileUri(String image) {
        String strInhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        return Uri.parse(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + strInhalerName + File.separator + localFolderName + File.separator + "commonData" + File.separator + "stepsSummary" + File.separator + image);
    }

    @Override
    public void onSummary(View view) {
        Intent intent = null;
        if (isFromHTI) {
            intent = new Intent(getActivity(), BreatheGraphScreen.class);
        } else {
            intent = new Intent(getActivity(), SummaryScreen.class);
        }
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onBack(View view) {
        FragmentManager fm = getFragmentManager();
        MenuFragment dialogFragment = new MenuFragment();
        dialogFragment.show(fm, "NavMenu");
    }

    @Override
    public void loadCustomDialog(boolean isHTULMode, boolean isHTUPMode, boolean isHTIMode) {
        CustomDialog customDialog = new CustomDialog(isHTULMode, isHTUPMode, isHTIMode);
        customDialog.showDialog(getActivity(), dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is destroyed only in the camera modes, as in onStop.
        if (isHTUP_Mode || isFromHTI) {
            if (cameraView != null)
                cameraView.destroy();
        }
        if (dialog != null)
            dialog.dismiss();
    }
}
