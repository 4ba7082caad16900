/*
 * Shows a full-screen summary: a header text looked up through GlobalClass with the database
 * helper, and a vertical list of summary steps from the language manifest held by the InhalerData
 * singleton, each step drawn by BreatheBarAdapter. Pressing back leaves this screen for the video
 * player screen.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.BreatheBarAdapter;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.util.ArrayList;
import java.util.Arrays;

public class BreatheGraphScreen extends AppCompatActivity {
    private Context mContext;
    private GlobalClass gc;
    private DataBaseHelper db;
    /**
     * Public and static, so it holds the default preferences set by the most recently created
     * instance; it is assigned in onCreate before initializeControls runs.
     */
    public static SharedPreferences preferences;
    private String userLang;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature and fullscreen flags are applied before setContentView, because
        // requesting a window feature after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_breathe_bar);
        mContext = this;
        db = new DataBaseHelper(mContext);
        gc = new GlobalClass();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        userLang = preferences.getString("getSelectedLanguage", "");
        initializeControls();
    }


    private void initializeControls() {
        RecyclerView breatheGraphRecyclerView = findViewById(R.id.summary_recycler);
        TextView tvSummaryHeader = findViewById(R.id.txt_bar_summary);
        final ImageView imgViewMain = findViewById(R.id.img_graph);
        tvSummaryHeader.setText(gc.getStringsForElement(this, "univSummary", db));
        breatheGraphRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Steps appear in the same order as the manifest array, which is copied into an ArrayList
        // for the adapter.
        String[] summaryStepsText = InhalerData.getInstance().languageManifest.summaryText;
        ArrayList<String> stepsList = new ArrayList<>(Arrays.asList(summaryStepsText));
        breatheGraphRecyclerView.setAdapter(new BreatheBarAdapter(mContext, stepsList));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back does not return to the screen below. It opens LoadVideoPlayer and finishes this
        // activity.
        startActivity(new Intent(BreatheGraphScreen.this, LoadVideoPlayer.class));
        finish();
    }
}
