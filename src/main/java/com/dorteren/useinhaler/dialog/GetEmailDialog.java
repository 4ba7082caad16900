/*
 * Dialog that asks for an email address, passes a valid one to the host activity and saves it in
 * the database for the current inhaler. The host activity must implement OnMyEmailDialogResult,
 * because the submit path casts to it. Labels are set in onCreate from localized strings looked up
 * through GlobalClass and the database.
 */
package com.dorteren.useinhaler.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.interfacemodel.OnMyEmailDialogResult;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.model.MyCertificates;
import com.dorteren.useinhaler.utils.GlobalClass;

public class GetEmailDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    private DialogBox adb;
    private GlobalClass gc;
    private DataBaseHelper db;
    private MyCertificates myCertificates;

    private EditText email;

    /**
     * Helpers are built in the constructor with the activity as context, so they exist before
     * onCreate sets up the views.
     */
    public GetEmailDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        adb = new DialogBox();
        gc = new GlobalClass();
        this.db = new DataBaseHelper(this.activity);
        myCertificates = new MyCertificates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_email);

        // A transparent window background lets the dialog_email layout's own shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initializeControls();
    }

    private void initializeControls(){

        TextView tvEmail = findViewById(R.id.tvEmail);
        TextView tvHeader = findViewById(R.id.email_header);
        email = findViewById(R.id.et_email);
        Button btnCancel = findViewById(R.id.btCancel);
        Button btnEmail = findViewById(R.id.btEmail);

        tvHeader.setText(gc.getStringsForElement(activity, "univMailDialog",db));
        btnCancel.setText(gc.getStringsForElement(activity,"univCancel",db));
        btnEmail.setText(gc.getStringsForElement(activity,"univSubmit",db));

        btnCancel.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only breaks out of the switch, so the dismiss() after it closes the dialog.
            case R.id.btCancel:
                break;

            case R.id.btEmail:

                String myEmail = email.getText().toString().toLowerCase().trim();

                // Input is rejected when it is empty or does not match the platform email pattern.
                if(myEmail.length() == 0 || myEmail == null || !Patterns.EMAIL_ADDRESS.matcher(myEmail).matches())
                {
                    adb.firstDialog(
                            getContext(),
                            "",
                            gc.getStringsForElement(getContext(), "regBlankField", db),
                            gc.getStringsForElement(getContext(), "univOk", db));
                    // This break also reaches the dismiss() after the switch, so the email dialog
                    // closes behind the error popup.
                    break;
                }else
                {
                    ((OnMyEmailDialogResult)activity).updateEmail(myEmail);
                    // The certificate object only carries the current inhaler's objectId into the
                    // update.
                    myCertificates.objectIdInhaler = InhalerData.getInstance().inhaler.objectId;

                    // When the row is updated the dialog closes at once; when it is not, the break
                    // still reaches the dismiss() after the switch.
                    boolean isUpdated = db.updateUserEmail(myEmail, myCertificates.objectIdInhaler);
                    if(isUpdated)
                    {
                        dismiss();
                        break;
                    }
                    else break;
                }

            default:
                // Clicks from any other view return without dismissing.
                return;
        }
        dismiss();
    }
}
