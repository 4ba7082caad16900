/*
 * Shows inhaler type options as cards. Tapping a card downloads that option's data and opens
 * PartnerPageScreen. A card's visibility and title come from DataBaseHelper, using position + 1 as
 * the option id, and the card's tag carries the position to the click handler. A click checks
 * connectivity, shows a non-cancelable progress dialog and calls ParseQueries.getObjOfSelectScreen
 * with a table name looked up in the database. Its callback, handleScreenLoader, waits four
 * seconds, stores login_flag and then opens the next screen or reports a lost connection.
 */
package com.dorteren.useinhaler.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.PartnerPageScreen;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.IDownloadDataEmailUser;
import com.dorteren.useinhaler.model.InhalerTypeSelection;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.util.ArrayList;

public class InhalerTypeAdapter extends RecyclerView.Adapter<InhalerTypeAdapter.InhalerTypeViewHolder> {

    private ArrayList<InhalerTypeSelection> inhalerType;

    private ProgressDialog progressDialog;

    private InternetConnection iConnect;
    private GlobalClass gc;
    private ParseQueries pq;
    private Context mContext;
    private Activity mActivity;
    private DialogBox adb;
    private DataBaseHelper db;
    
    /**
     * Static, so every new adapter overwrites the value seen by all instances.
     */
    public static SharedPreferences preferences;

    public InhalerTypeAdapter(Activity mActivity, Context context, ArrayList<InhalerTypeSelection> inhalerType) {
        this.mContext = context;
        this.mActivity = mActivity;
        this.inhalerType = inhalerType;

        db = new DataBaseHelper(mContext);
        gc = new GlobalClass();
        pq = new ParseQueries(mContext);
        // Only one dialog exists per adapter, and every click reuses it.
        progressDialog = new ProgressDialog(mContext);
        iConnect = new InternetConnection(mContext);
        adb = new DialogBox();
        preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }

    @Override
    public InhalerTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inhaler_type, parent, false);
        return new InhalerTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InhalerTypeViewHolder holder, int position) {
        // The tag must be set on every bind because a recycled holder can be moved to another
        // position.
        holder.mCardView.setTag(position);
        
        // Only 1 shows the option. Any other value uses GONE, so the hidden row takes no space.
        // For example, position 0 looks up option 1.
        int showScreen = db.isOptionVisible(position + 1);
        if (showScreen == 1) {            
            holder.mCardView.setVisibility(View.VISIBLE);
            holder.txt_title.setVisibility(View.VISIBLE);
            holder.txt_title.setText(gc.getStringsForElement(mContext, inhalerType.get(position).optionTitleKey, db));
        } else {
            holder.mCardView.setVisibility(View.GONE);
            holder.txt_title.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return inhalerType.size();
    }

    public class InhalerTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView mCardView;
        TextView txt_title, txt_desc;

        public InhalerTypeViewHolder(View view) {
            super(view);
            mCardView = view.findViewById(R.id.inhalerType_card);
            txt_title = view.findViewById(R.id.tv_title);

            mCardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (iConnect.isConnectedToInternet()) {

                progressDialog.setMessage(gc.getStringsForElement(mContext, "univSettingUpLP", db));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // setTag boxed the position as an Integer, and this cast unboxes it.
                int elementPosition = (int) v.getTag();
                String tableName = db.getObjOfSelectScreen(elementPosition + 1);

                // The progress dialog is dismissed only inside handleScreenLoader, so it stays on
                // screen until this callback runs.
                pq.getObjOfSelectScreen(tableName, mContext, new IDownloadDataEmailUser()
                {
                    @Override
                    public void emailUser() {
                        handleScreenLoader();
                    }
                });

            } else {
                // Offline, no download starts and no progress dialog is shown.
                adb.firstDialog(mActivity, "", gc.getStringsForElement(mActivity, "univInternetConnectionFailed", db), gc.getStringsForElement(mActivity, "univOk", db));
            }
        }
    }
    
    private void handleScreenLoader() {
        
        // new Handler() posts to the current thread's Looper, so the runnable runs 4000 ms later
        // on that same thread.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is written before the connectivity recheck, so it is stored in both
                // branches.
                editor.putString("login_flag", "1");
                editor.apply();

                // Connectivity is checked again because it may have dropped during the download or
                // the delay.
                if (iConnect.isConnectedToInternet()) {
                    progressDialog.dismiss();
                    Intent in = new Intent(mContext, PartnerPageScreen.class);
                    mContext.startActivity(in);
                    // Finishing the host activity keeps Back on the partner page from returning to
                    // this list.
                    mActivity.finish();
                } else {
                    progressDialog.dismiss();
                    adb.firstDialog(mActivity, "", gc.getStringsForElement(mActivity, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
                }
            }
        }, 4000);
    }
}
