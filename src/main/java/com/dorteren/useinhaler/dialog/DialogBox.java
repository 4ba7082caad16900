/*
 * Builds simple modal popups: one with a title, a message and a labelled button, and one with a
 * message and the layout's own button. Both ignore the back key and outside touches, so only the
 * button closes them.
 */
package com.dorteren.useinhaler.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorteren.useinhaler.R;

public class DialogBox {

    /**
     * Each call creates and shows a new Dialog; callers pass an empty title for plain messages.
     */
    public void firstDialog(Context context, String dialogTitle, String dialogMessage, String btnLabel) {
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        // The transparent window lets the dialog_box layout's own background show.
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.setContentView(R.layout.dialog_box);
        TextView title = d.findViewById(R.id.txt_db_title);
        TextView msg = d.findViewById(R.id.txt_db_msg);
        title.setText(dialogTitle);
        msg.setText(dialogMessage);
        Button btnOk = d.findViewById(R.id.btn_ok);
        btnOk.setText(btnLabel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * The button label is not set here, so the text from the info_dialog layout is shown.
     */
    public void infoDialog(Context context, String dialogMessage){
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.setContentView(R.layout.info_dialog);
        TextView msg = d.findViewById(R.id.txt_info);
        msg.setText(dialogMessage);
        Button btnOk = d.findViewById(R.id.btn_Ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }
}
