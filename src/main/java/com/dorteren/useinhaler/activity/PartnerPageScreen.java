/*
 * Shows a partner's logo, title and message from the database, then on Next finishes sign-in setup
 * and opens HomeScreen. onCreate builds the helpers, and initializeControls fills the page and
 * reads the stored user type. onClick uses that user type to decide whether to start the default
 * inhaler download. With a connection, onClick may also add a certificate row and start
 * CertificateDownloadService, then marks login as done and leaves the screen. Without a connection
 * it only shows a dialog.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.InhalerViewAdapter;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.utils.CertificateDownloadService;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.squareup.picasso.Picasso;

public class PartnerPageScreen extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView img_logo;
    private TextView txt_title;
    private TextView txt_message;
    private GlobalClass gc;
    /**
     * Static, so it is shared by every instance of the screen; each onCreate assigns it again.
     */
    private static SharedPreferences preferences;
    private InternetConnection iConnect;
    private DialogBox adb;
    private DataBaseHelper db;
    private InhalerViewAdapter inViewAdapter;
    private String userType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_screen);

        mContext = PartnerPageScreen.this;
        db = new DataBaseHelper(mContext);
        gc = new GlobalClass();
        iConnect = new InternetConnection(mContext);
        adb = new DialogBox();
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        inViewAdapter = new InhalerViewAdapter(mContext);

        initializeControls();
    }

    private void initializeControls(){
        img_logo = findViewById(R.id.img_partner);
        txt_title = findViewById(R.id.tv_partner_title);
        txt_message = findViewById(R.id.tv_first);
        Button btn_Next = findViewById(R.id.btn_next);

        btn_Next.setText(gc.getStringsForElement(mContext,"univQuizNext",db));
        btn_Next.setOnClickListener(this);

        setTextOnPartnerPage();

        // A "RefCodeUser" value makes Next skip the default inhaler download.
        userType = preferences.getString("userType", "");
    }

    private void setTextOnPartnerPage(){
        // Each key's stored value is looked up as translated text. The logo key, which has no
        // such text, has its raw value loaded as the logo image URL.
        String[] keys = {"logoImageUrl","title", "displayMessageKey"};

        for(String key : keys){
            String value = db.getPartnerColumnValue(key);
            String text = gc.getTextForCert(mContext,value,db);

            // The logo's value without a translated text is the logo image URL
            if(text != null && text.length() > 0){
                if(key.equalsIgnoreCase("title")){
                    txt_title.setText(text);
                }else if(key.equalsIgnoreCase("displayMessageKey")){
                    txt_message.setText(Html.fromHtml(text));
                }
            }else if(key.equalsIgnoreCase("logoImageUrl")){
                // Picasso loads the stored URL into the logo view in the background.
                Picasso.with(mContext).load(value).into(img_logo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_next){

            // All of the work below needs a connection; without one nothing is saved and the
            // screen stays open.
            if(iConnect.isConnectedToInternet()){
                if(!userType.equalsIgnoreCase("RefCodeUser")){
                    // The download starts only if a file name could be recorded for the default
                    // inhaler. On failure a message is shown, but sign-in still continues below.
                    boolean isFileNameSet = db.setFileNameForInhaler(Constant.defaultInhalerIdToDownload);
                    if(isFileNameSet){
                        inViewAdapter.startInhalerDownload(Constant.defaultInhalerIdToDownload);
                    }else{
                        Toast.makeText(mContext, gc.getStringsForElement(mContext,"univWentWrong",db), Toast.LENGTH_LONG).show();
                    }
                }

                // Runs only when both the quiz and the certificate module are available. The new
                // row is given one more than the count from getCountFromLM, and then the download
                // service starts.
                if(db.quizAvailableForUser() && db.isCertModuleAvailForUser()){
                    int count = db.getCountFromLM();
                    db.insertRowForCert(count+1);
                    downloadCertificateFiles();
                }

                // login_flag "1" marks sign-in as finished and isChangeMyLP is dropped; apply
                // writes the change in the background.
                SharedPreferences.Editor prfEditor = preferences.edit();
                prfEditor.putString("login_flag", "1");
                prfEditor.remove("isChangeMyLP");
                prfEditor.apply();
                Intent intent = new Intent(this, HomeScreen.class);
                intent.addCategory(Intent.CATEGORY_HOME);
                // setFlags replaces any flags set before; CLEAR_TOP removes activities above an
                // existing HomeScreen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                adb.firstDialog(mContext,"",gc.getStringsForElement(mContext,"univInternetConnectionFailed",db),gc.getStringsForElement(mContext,"univOk",db));
            }
        }
    }

    private void downloadCertificateFiles(){
        Intent intent = new Intent(mContext, CertificateDownloadService.class);
        mContext.startService(intent);
    }
}
