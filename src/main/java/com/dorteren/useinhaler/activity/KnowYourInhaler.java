package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.fragment.MenuFragment;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.DisplayUserLM;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.UseInhalers;

/**
 * Shows the selected inhaler's page in a WebView, records tracking events, and moves the user to
 * the next learning module on proceed.
 */
public class KnowYourInhaler extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private String inhalerName;
    private GlobalClass gc;
    private DataBaseHelper db;
    private FragmentManager fm = getSupportFragmentManager();
    private String url = "";
    private DisplayUserLM displayUserLM;
    private DialogBox adb;
    private String userType = "";
    private InternetConnection iConnect;
    private WebView wv;
    private SharedPreferences.Editor editor;
    private int order = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyi);
        mContext = this;
        displayUserLM = new DisplayUserLM();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        adb = new DialogBox();
        iConnect = new InternetConnection(mContext);
        inhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        //fetch the url from the db for the respective inhaler
        url = db.getURLLink(inhalerName);

        editor = prefs.edit();
        // "selectedItem" is stored zero-based, so a display order of 3 for the "KYI" screen is
        // saved as 2.
        order = db.getScreenDisplayOrder("KYI");
        userType = prefs.getString("userType", "");
        editor.putInt("selectedItem", order-1);
        // Screen-order keys are removed on the same editor before apply, so they are written in
        // one batch with selectedItem.
        GlobalClass.removeScreenOrder(editor);
        editor.apply();
        initializeControl();
    }

    /**
     * This method initialize the controls and assign the corresponding UI element
     */
    private void initializeControl() {
        wv = findViewById(R.id.kyi_webView);
        TextView tvKyiTitle = findViewById(R.id.tv_kyi_title);
        ImageView btnKyiBack = findViewById(R.id.btn_kyi_back);
        Button btnKyiProceedNext = findViewById(R.id.kyi_proceed_next);
        WebSettings ws = wv.getSettings();
        // The loaded page needs JavaScript. It is a remote page, so it gets no access to the
        // phone's files and content providers.
        ws.setJavaScriptEnabled(true);
        ws.setAllowContentAccess(false);
        ws.setSupportMultipleWindows(true);
        ws.setAllowFileAccess(false);
        //allow redirect on same webview
        wv.setWebViewClient(new WebViewController());
        //hide horizontal scrollbar of web view
        wv.setHorizontalScrollBarEnabled(false);
        tvKyiTitle.setText(gc.getStringsForElement(this, "univTitleKYI", db));
        btnKyiProceedNext.setText(gc.getStringsForElement(this, "univProceedNext", db));
        // load the webview if internet is available
        openURL();
        // event tracking
        UseInhalers.getInstance().trackEvent(userType, "KYI",inhalerName);
        // screen view tracking
        UseInhalers.getInstance().trackScreenView(inhalerName+"-KYI Screen");
        //call onclick method for the respective ui control
        btnKyiBack.setOnClickListener(this);
        btnKyiProceedNext.setOnClickListener(this);
    }

    /**
     * This method opens the URL in web view
     */
    private void openURL() {
        // check if internet is available
        if (iConnect.isConnectedToInternet()) {
            // open the url
            wv.loadUrl(url);
        } else {
            /* display error message if net is not available */
            adb.firstDialog(mContext, "", gc.getStringsForElement(mContext,
                            "univInternetConnectionFailed",
                            db),
                    gc.getStringsForElement(mContext, "univOk", db));
        }
        // Focus is requested in both branches, including when nothing was loaded because there was
        // no connection.
        wv.requestFocus();
    }


    @Override
    public void onClick(View v) {
        String nextScreen;
        switch (v.getId()) {
            // The header back button opens the navigation menu instead of leaving the screen.
            case R.id.btn_kyi_back:
                MenuFragment menuFragment = new MenuFragment();
                menuFragment.show(fm, "NavMenu");
                break;
            case R.id.kyi_proceed_next:
                // The next module follows this screen's own display order, also when the menu
                // opened it; the lookup and the switch use the same index.
                nextScreen = db.getMyLearningModule(order + 1);
                gc.switchUserToNextScreen(inhalerName, nextScreen, mContext, db, iConnect, editor, order + 1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The shared editor is handed over before the default handling finishes the activity.
        GlobalClass.onUserBackPress(mContext, editor);
        super.onBackPressed();
    }
    /**
     * Loading every link in the same view and returning true keeps navigation inside the app
     * instead of handing it to an external browser.
     */
    private class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
