/*
 * Guides the user through the priming step before the inhaler video. A first question is shown
 * with yes and no buttons. A first "no" shows a second question, and a second "no" goes straight
 * to LoadVideoPlayer. A "yes" switches to the instruction view, plays the priming audio after
 * DELAY, then opens the video player 8 seconds after playback starts. The prime button opens
 * PrimingWebViewScreen when online; that screen sets the "isFromWebPage" preference, which makes
 * onCreate skip the questions once. The player in mp and the callbacks queued on delayHandler are
 * shared by every path, and leaving the screen by any route stops both.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.io.File;
import java.io.IOException;

public class PrimingInstructionScreen extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Wait in milliseconds between showing the instruction view and starting the priming audio.
     */
    private static final long DELAY = 1000;
    private TextView tv_priming;
    private Context mContext;
    /**
     * Replaced by a new player each time the delayed audio runs, and set to null once stopped and
     * released, so every use checks it for null first.
     */
    private MediaPlayer mp;
    /**
     * This handler is kept in a field so the pending priming audio and the pending jump to the
     * video player, held in videoPlayerRunnable, can be cancelled from the prime button, back press and
     * onDestroy.
     */
    private Handler delayHandler = new Handler();
    private Runnable videoPlayerRunnable;
    private Button bt_no;
    private Button bt_yes;
    private Button btn_priming;
    private TextView txt_info;
    private GlobalClass gc;
    private DataBaseHelper db;
    private InternetConnection iConnect;
    private DialogBox adb;
    private String inhalerName;
    private SharedPreferences.Editor editor;
    private String str_lang, localFolderName;

    /**
     * Starts false, so the first "no" shows the second question and only the second "no" leaves
     * the screen.
     */
    boolean isSecondQuestionShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = PrimingInstructionScreen.this;
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        mp = new MediaPlayer();
        iConnect = new InternetConnection(mContext);
        adb = new DialogBox();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_instruc_first);

        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(PrimingInstructionScreen.this);
        // Kept in a field because onBackPressed hands it to GlobalClass.onUserBackPress.
        editor = mPrefs.edit();
        // The language code and local folder name read here become path segments of the priming
        // audio file.
        str_lang = mPrefs.getString("getSelectedLanguage", "");
        boolean isFromWebPage = mPrefs.getBoolean("isFromWebPage", false);
        localFolderName = mPrefs.getString("localFolderName", "");

        txt_info = findViewById(R.id.tv_instruct);

        bt_no = findViewById(R.id.btn_no);
        bt_yes = findViewById(R.id.btn_yes);
        btn_priming = findViewById(R.id.btn_prime);
        tv_priming = findViewById(R.id.tv_priming);

        bt_no.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univNo", db));
        bt_yes.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univYes", db));
        btn_priming.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univPriming", db));

        bt_no.setOnClickListener(this);
        bt_yes.setOnClickListener(this);
        btn_priming.setOnClickListener(this);

        // After a return from the web page, the questions are skipped and the screen opens in the
        // same state a "yes" tap produces.
        if (isFromWebPage)
        {
            /*Will Called if comeback from Web Page*/
            bt_no.setVisibility(View.INVISIBLE);
            bt_yes.setVisibility(View.INVISIBLE);

            btn_priming.setVisibility(View.VISIBLE);
            tv_priming.setVisibility(View.VISIBLE);
            tv_priming.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univTextPriming", db));
            txt_info.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univInstruction", db));

            // The flag is cleared at once, so only this one creation skips the questions and later
            // visits start with the first question.
            editor = mPrefs.edit();
            editor.putBoolean("isFromWebPage", false);
            editor.apply();

            playSoundAfterXSeconds();

        }
        else
        {
            txt_info.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univFirstQues", db));

        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_yes:

                bt_no.setVisibility(View.INVISIBLE);
                bt_yes.setVisibility(View.INVISIBLE);

                btn_priming.setVisibility(View.VISIBLE);
                tv_priming.setVisibility(View.VISIBLE);
                tv_priming.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univTextPriming", db));
                txt_info.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univInstruction", db));

                playSoundAfterXSeconds();

                break;

            case R.id.btn_no:
                // Two steps: the first tap only changes the text and the buttons stay, and the
                // second tap moves on to the video player without playing the audio.
                if (!isSecondQuestionShown)
                {
                    txt_info.setText(gc.getStringsForElement(PrimingInstructionScreen.this, "univSecondQues", db));
                    isSecondQuestionShown = true;
                }
                else
                {
                    Intent intent = new Intent(mContext, LoadVideoPlayer.class);
                    startActivity(intent);
                    finish();
                }

                break;

            case R.id.btn_prime:

                // When offline, the screen stays as it is and only a dialog is shown.
                if (iConnect.isConnectedToInternet())
                {
                    // Audio is stopped and the pending audio and auto-advance are cancelled before
                    // leaving. Otherwise the video player would open over the web page.
                    if (mp != null)
                    {
                        mp.stop();
                        mp.release();
                        mp = null;
                        delayHandler.removeCallbacksAndMessages(null);

                        Intent intent = new Intent(mContext, PrimingWebViewScreen.class);
                        // These flags start the web page in a fresh task without this screen,
                        // which is why the web screen's back press must start this activity again
                        // itself.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
                else
                {
                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
                }

        }

    }

    /**
     * Queues the audio on delayHandler, so it starts DELAY (1000 ms) after the call, and
     * onBackPressed, onDestroy or the prime button can cancel it before then.
     */
    private void playSoundAfterXSeconds()
    {
        delayHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                // The earlier player is released before the new one replaces it, so its native
                // resources are freed.
                if (mp != null)
                    mp.release();
                mp = new MediaPlayer();

                inhalerName = InhalerData.getInstance().inhaler.serverFolderName;
                // Builds externalFilesDir/serverFolderName/localFolderName/language/priming.mp3,
                // so each inhaler, folder and language has its own audio file.
                String m_path = mContext.getExternalFilesDir(null).getAbsolutePath()
                        + File.separator + inhalerName + File.separator + localFolderName + File.separator + str_lang
                        + File.separator + "priming.mp3";
                Uri audioPath = Uri.parse(m_path);

                if (audioPath != null && mp != null)
                {
                    try
                    {
                        mp.setDataSource(PrimingInstructionScreen.this, audioPath);
                        mp.prepare();
                        mp.setVolume(100.0f, 100.0f);
                        mp.start();

                        // The auto-advance is queued only after playback starts, so if loading the
                        // file fails the user stays on this screen.
                        openVideoPlayerAfterDelay();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }, DELAY);
    }

    /*******************
     * Method which will go to the video player after 8 seconds.
     ****/
    public void openVideoPlayerAfterDelay()
    {
        // Stored in videoPlayerRunnable and posted on the same handler. 8 * 1000 = 8000 ms counted
        // from audio start, so after a "yes" tap the video opens about 1000 + 8000 ms later, plus
        // the prepare time.
        delayHandler.postDelayed(videoPlayerRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(mContext, LoadVideoPlayer.class);
                startActivity(intent);
                finish();
            }

        }, 8 * 1000);

    }

    @Override
    public void onBackPressed()
    {
        if (mp != null)
        {
            mp.stop();
            mp.release();
            mp = null;
        }
        // This cancels the pending priming audio and video-player launch so they cannot fire after
        // the user has gone back.
        delayHandler.removeCallbacksAndMessages(null);

        // Receives the editor taken in onCreate.
        GlobalClass.onUserBackPress(mContext, editor);

        super.onBackPressed();

    }

    @Override
    protected void onDestroy()
    {
        // The pending audio and launch are cancelled before the player is released, so a destroyed
        // activity never plays the audio or starts the video player.
        delayHandler.removeCallbacksAndMessages(null);
        // Cancelled first so a queued callback cannot build a new player or start an activity
        // after the player below is released.
        if (mp != null)
        {
            mp.stop();
            mp.release();
            mp = null;
        }

        super.onDestroy();
    }
}
