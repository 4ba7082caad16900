/*
 * Shows the priming instructions web page for the current inhaler and the selected language in a
 * WebView. The URL comes from the database in two steps: the inhaler's server folder name gives
 * its id, and the id plus the language give the priming URL. Before loading, it sets the
 * "isFromWebPage" preference so that PrimingInstructionScreen, started again from back press,
 * opens directly at its instruction view. Links followed on the page load in the same WebView
 * through WebViewController.
 */
package com.dorteren.useinhaler.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.oblavel.videocontroller.model.LanguageManifest;

/**
 * This class will show the Priming Instruction Details web page in Web View.
 */
public class PrimingWebViewScreen extends AppCompatActivity
{
    private WebView wv_clean = null;
    private Context mContext;
    private GlobalClass gc;
    private DataBaseHelper db;
    private String url = "";
    private SharedPreferences.Editor editor;
    private LanguageManifest languageManifest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = PrimingWebViewScreen.this;
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        languageManifest = new LanguageManifest();

        setContentView(R.layout.activity_cleaning);

        initializeControl();

    }

    /******************
     * Method used to initialise the Control.
     *********/
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeControl()
    {
        TextView txt_header = findViewById(R.id.txt_header);
        wv_clean = findViewById(R.id.clean_webView);

        txt_header.setText(gc.getStringsForElement(mContext, "univPrimingInstruction", db));

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        WebSettings webSettings = wv_clean.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // Scale 1, together with overview mode and the wide viewport set below, opens the page
        // zoomed out to fit its full width on screen.
        wv_clean.setInitialScale(1);
        webSettings.setLoadWithOverviewMode(true);

        wv_clean.setWebViewClient(new WebViewController());
        wv_clean.setHorizontalScrollBarEnabled(true);
        wv_clean.setVerticalScrollBarEnabled(true);

        wv_clean.getSettings().setUseWideViewPort(true);

        String inhalerCode = InhalerData.getInstance().inhaler.serverFolderName;
        String strLanguage = mPrefs.getString("getSelectedLanguage", "");
        // Looks up the inhaler's id first, because the priming URL is stored per inhaler id and
        // language.
        String inhalerId = db.getInhalerId(inhalerCode);
        url = db.getPrimingURLForLang(inhalerId, strLanguage);

        editor = mPrefs.edit();
        // Read and cleared by PrimingInstructionScreen.onCreate.
        editor.putBoolean("isFromWebPage", true);
        editor.apply();


        openURL();

    }

    private void openURL()
    {
        wv_clean.loadUrl(url);
        wv_clean.requestFocus();
    }

    /*********
     * This class will load all the links in web page.
     ***********/
    private class WebViewController extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url)
        {
            // A non-empty link is loaded in this WebView and true is returned, so the link does
            // not open in another app. An empty one returns false and the WebView handles it
            // itself.
            if (!url.isEmpty() && url.length() >= 0)
            {
                view.loadUrl(url);
            }
            else
            {
                return false;
            }
            return true;
        }
    }

    @Override
    public void onBackPressed()
    {
        // PrimingInstructionScreen finished before this screen was started in a cleared task, so
        // it must be started again here to give back press somewhere to return to.
        super.onBackPressed();

        Intent intent = new Intent(PrimingWebViewScreen.this, PrimingInstructionScreen.class);
        startActivity(intent);
        finish();

    }
}
