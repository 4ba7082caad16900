/*
 * Dialog that collects the user's name and surname, passes the combined name to the host activity
 * and records a new unverified certificate in the database for the current inhaler. Both fields
 * must be non-blank; each missing case shows the same blank-field message and leaves the dialog
 * open. The host activity must implement IGetUserInfo, since the success path casts to it. The
 * back key cancels the dialog and hands the preference editor to GlobalClass.onUserBackPress.
 */
package com.dorteren.useinhaler.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.interfacemodel.IGetUserInfo;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.model.MyCertificates;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    private EditText name, surname;
    private DialogBox adb;
    private GlobalClass gc;
    private DataBaseHelper db;
    private MyCertificates myCertificates;
    /**
     * Created in onCreate, so it is only set once the dialog has been shown; onBackPressed relies
     * on it.
     */
    private SharedPreferences.Editor editor;

    public UserInfoDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        adb = new DialogBox();
        gc = new GlobalClass();
        db = new DataBaseHelper(this.activity);
        myCertificates = new MyCertificates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initializeControls();
        // The editor is taken after the controls are set up and is used only by the back-key
        // handler.
        editor = preferences.edit();
    }

    private void initializeControls(){

        TextView tvName = findViewById(R.id.tv_username);
        TextView tvSurname = findViewById(R.id.tv_surname);
        name = findViewById(R.id.et_name);
        surname = findViewById(R.id.et_surname);
        Button btnCert = findViewById(R.id.bt_cert);

        name.setHint(gc.getStringsForElement(activity, "univName",db));
        surname.setHint(gc.getStringsForElement(activity, "univSurname",db));
        tvName.setText(gc.getStringsForElement(activity, "univName",db));
        tvSurname.setText(gc.getStringsForElement(activity, "univSurname",db));
        btnCert.setText(gc.getStringsForElement(activity,"univGetCertificate",db));
        btnCert.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_cert:
                // Both fields are uppercased and trimmed, so "x" and " y " reach the activity as
                // "X Y".
                String username = name.getText().toString().toUpperCase().trim();
                String usersurname = surname.getText().toString().toUpperCase().trim();

                // The three blank cases are checked separately but show the same message; only
                // when both fields are filled does the certificate get created.
                if(username.length() <= 0 && usersurname.length() <= 0){
                    adb.firstDialog(
                                getContext(),
                                "",
                                gc.getStringsForElement(getContext(), "regBlankField", db),
                                gc.getStringsForElement(getContext(), "univOk", db));
                }else if(usersurname.length() <= 0){
                    adb.firstDialog(
                            getContext(),
                            "",
                            gc.getStringsForElement(getContext(), "regBlankField", db),
                            gc.getStringsForElement(getContext(), "univOk", db));
                }else if(username.length() <= 0){
                    adb.firstDialog(
                            getContext(),
                            "",
                            gc.getStringsForElement(getContext(), "regBlankField", db),
                            gc.getStringsForElement(getContext(), "univOk", db));
                }else{
                    ((IGetUserInfo) activity).updateResult(username+" "+usersurname);

                    // The certificate takes the inhaler's objectId and serverFolderName, the
                    // uppercased names, and isVerified 0.
                    myCertificates.objectIdInhaler = InhalerData.getInstance().inhaler.objectId;
                    myCertificates.certName = InhalerData.getInstance().inhaler.serverFolderName;
                    myCertificates.name = username;
                    myCertificates.surname = usersurname;
                    myCertificates.isVerified = 0;

                    // The pattern gives a two-digit day, the abbreviated month name in the default
                    // locale and a four-digit year.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    myCertificates.issuedDate = dateFormat.format(new Date());
                    // The row is inserted before dismiss, so the dialog closes only after the
                    // certificate is recorded.
                    db.insertMyCertificate(myCertificates);
                    dismiss();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelled first, then GlobalClass.onUserBackPress receives the activity
        // and the editor, and the default back handling runs last.
        cancel();
        GlobalClass.onUserBackPress(activity, editor);

        super.onBackPressed();
    }
}
