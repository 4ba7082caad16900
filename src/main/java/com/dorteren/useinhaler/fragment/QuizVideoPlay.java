/*
 * Plays a quiz video by loading a URL from the fragment arguments into a WebView inside a
 * transparent dialog with a close button. onCreate reads the videoPathURI argument, so the
 * fragment must be created with arguments set. onCreateView then loads that URL with JavaScript
 * enabled and keeps every followed link inside the same WebView.
 */
package com.dorteren.useinhaler.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorteren.useinhaler.R;

@SuppressWarnings("all")
public class QuizVideoPlay extends DialogFragment {

    private Context mContext;
    private String videoPathURI;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields an empty string, which is then passed to loadUrl unchanged.
        videoPathURI = getArguments().getString("videoPathURI", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.quiz_video_player, null);
        mContext = getActivity();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WebView webView = viewLayout.findViewById(R.id.web_player);
        // Without a custom client, links followed from the page could be handed to another app
        // instead of staying in this dialog.
        webView.setWebViewClient(new QuizVideoPlay.MyBrowser());
        ImageView btn_cancel = viewLayout.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(videoPathURI);
        return viewLayout;
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }
}
