/*
 * Loads the page given in the intent's "url" extra into a WebView with JavaScript enabled. The
 * screen title is taken from the "classname" extra when that extra is present. The shared
 * GlobalClass progress dialog is shown before loading and hidden by the WebViewClient once the
 * page becomes visible or finishes.
 */
package com.dorteren.useinhaler.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.utils.GlobalClass;

/**
 * This Activity is used to show terms and policies
 */
public class TermsViewWeb extends AppCompatActivity {
    Context mContext;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_cond);
        Intent intent = getIntent();
        // Without the "classname" extra, the activity keeps its default title.
        if(intent.hasExtra("classname")) {
            setTitle(intent.getStringExtra("classname"));
        }

        WebView webView = findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        GlobalClass.showProgressDialog(this,"loading");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // This fires when the page is first drawn, usually before onPageFinished, so the
                // dialog can close before all resources have loaded.
                GlobalClass.hideProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This second hide covers the case where the page finishes without a
                // commit-visible callback.
                GlobalClass.hideProgressDialog();
            }
        });
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
