/*
 * A dialog fragment where the user enters a coupon code, has it validated by the server and, on
 * success, adds its credit value to the credits total kept in default shared preferences.
 * onCreateView builds the helpers and sets every label from localized strings looked up through
 * GlobalClass and the database. onClick routes the three buttons: cancel dismisses, email opens a
 * mail app addressed from remote config, and submit validates. Submission first rejects blank
 * input and a missing connection, then shows a progress dialog until the asynchronous validation
 * callback stores the credits, marks the coupon used and refreshes the store screen's counter.
 */
package com.dorteren.useinhaler.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.fragment.StoreFragment;
import com.dorteren.useinhaler.interfacemodel.ICouponValidateCallback;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.parse.ParseConfig;

public class CouponCodeDialog extends DialogFragment implements View.OnClickListener {

    private GlobalClass gc;
    private EditText editTextCoupon;
    private DataBaseHelper db;
    private Context mContext;
    private DialogBox dbBox;
    private InternetConnection iConnect;
    private ParseQueries pq;

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public CouponCodeDialog() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coupon, null);

        // Helpers are built here, not in the constructor, because getActivity() only returns the
        // host once the fragment is attached.
        mContext = getActivity();
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        pq = new ParseQueries(mContext);
        iConnect = new InternetConnection(mContext);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dbBox = new DialogBox();
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        TextView headerText = rootView.findViewById(R.id.txt_db_title);
        TextView textViewEmailUs = rootView.findViewById(R.id.tv_email);
        Button btnCancel = rootView.findViewById(R.id.btn_cancel);
        Button btnSubmit = rootView.findViewById(R.id.btn_submit);
        Button btnEmailUs = rootView.findViewById(R.id.btn_email);
        editTextCoupon = rootView.findViewById(R.id.coupon_code);

        // Every visible text is looked up by key, so the words on screen come from the database
        // strings rather than from the layout.
        textViewEmailUs.setText(gc.getStringsForElement(mContext, "storeCouponCodeEmailUs", db));
        headerText.setText(gc.getStringsForElement(mContext, "storeEnterCouponCode", db));
        editTextCoupon.setHint(gc.getStringsForElement(mContext, "univEmptyCouponCode", db));
        btnCancel.setText(gc.getStringsForElement(mContext, "univCancel", db));
        btnSubmit.setText(gc.getStringsForElement(mContext, "univSubmit", db));
        btnEmailUs.setText(gc.getStringsForElement(mContext, "storeCouponCodeEmailUs", db));

        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnEmailUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                getDialog().dismiss();
                break;
            case R.id.btn_email:
                // The recipient is read from the Parse remote config key
                // emailIDForCouponCodeRequest and set as the intent's data URI, and the subject is
                // also a localized string lookup.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, gc.getStringsForElement(mContext, "Coupon code request", db));
                intent.setData(Uri.parse((String) ParseConfig.getCurrentConfig().get("emailIDForCouponCodeRequest")));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btn_submit:

                // Uppercased and then trimmed, so " ab12 " is sent as "AB12".
                final String strCouponCode = editTextCoupon.getText().toString().toUpperCase().trim();

                // Blank input never touches the network and only shows the blank-field message.
                if (!strCouponCode.equals("")) {

                    // When offline, the connection-failed popup appears and no progress dialog is
                    // shown, so nothing needs hiding.
                    if (iConnect.isConnectedToInternet() && !strCouponCode.isEmpty()) {
                        // This progress dialog stays up until the callback hides it, which happens
                        // in both the valid and the invalid branch.
                        gc.showProgressDialog(mContext, gc.getStringsForElement(mContext, "univValidating", db));
                        pq.validateMyCouponCode(strCouponCode, new ICouponValidateCallback() {
                            @Override
                            public void isValid(boolean isValid, int coupon) {
                                if (isValid) {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    // The stored total defaults to 0 when absent; with 5 stored
                                    // and a 10-credit coupon, 15 is written back and shown.
                                    int viewCount = preferences.getInt("credits", 0);
                                    viewCount += coupon;
                                    // The server-side used flag is set for the same uppercased
                                    // code that was validated.
                                    pq.updateIsUsedFlagToTrue(strCouponCode);
                                    editor.putInt("credits", viewCount);
                                    editor.apply();

                                    // The coupon dialog is closed before the result popup opens on
                                    // the activity context, so the popup remains visible.
                                    getDialog().dismiss();

                                    String receivedCredits = gc.getStringsForElement(mContext, "univReceived", db) + coupon + " credits";

                                    dbBox.firstDialog(
                                            mContext,
                                            gc.getStringsForElement(mContext, "univCouponApplied", db),
                                            receivedCredits,
                                            gc.getStringsForElement(mContext, "univOk", db));

                                    gc.hideProgressDialog();

                                    // The store screen is looked up by the tag "StoreFragment" in
                                    // the activity's fragment manager and handed the new total, so
                                    // this dialog expects that fragment to be present.
                                    StoreFragment fragment = (StoreFragment) getActivity().getSupportFragmentManager().findFragmentByTag("StoreFragment");

                                    fragment.updateMyViewCount(viewCount);
                                } else {
                                    gc.hideProgressDialog();
                                    dbBox.firstDialog(
                                            mContext,
                                            "",
                                            gc.getStringsForElement(mContext, "storeInvalidCouponCodeDesc", db),
                                            gc.getStringsForElement(mContext, "univOk", db)
                                    );
                                }
                            }
                        });
                    } else {
                        dbBox.firstDialog(
                                mContext,
                                "",
                                gc.getStringsForElement(mContext, "univInternetConnectionFailed", db),
                                gc.getStringsForElement(mContext, "univOk", db)
                        );
                    }
                } else {
                    dbBox.firstDialog(
                            getContext(),
                            "",
                            gc.getStringsForElement(getContext(), "regBlankField", db),
                            gc.getStringsForElement(mContext, "univOk", db)
                    );
                }
                break;
        }
    }
}
