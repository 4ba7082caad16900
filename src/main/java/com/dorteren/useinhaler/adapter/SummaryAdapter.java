/*
 * Lists the summary steps of the current inhaler, each row with a picture read from the
 * app-specific external files directory and a localized "Step n: " label before the step text. Row
 * n (position + 1) reads stepn.png under the inhaler's server folder name, the localFolderName
 * preference, commonData and stepsSummary. The database helper and GlobalClass are made once in
 * the constructor and used on every bind.
 */
package com.dorteren.useinhaler.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder> {

    private ArrayList<String> summaryList;

    private Context mContext;

    // Declared GlobalClass instance to globally access class methods
    private GlobalClass gc;

    // Declared DataBaseHelper instance to globally access class methods
    private DataBaseHelper db;

    /**
     * The list is kept as passed; its size is the row count.
     */
    public SummaryAdapter(Context mContext, ArrayList<String> summaryList) {
        this.mContext = mContext;
        this.summaryList = summaryList;
        this.db = new DataBaseHelper(mContext);
        this.gc = new GlobalClass();
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_summary, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {

        // The folder name is read from preferences on each bind, with an empty string when absent.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String localFolderName = prefs.getString("localFolderName", "");
        String inhlName = InhalerData.getInstance().inhaler.serverFolderName;

        // Position 0 reads step1.png; BitmapFactory.decodeFile returns null for a missing or
        // unreadable file, which leaves the image empty.
        Bitmap bmp = BitmapFactory.decodeFile(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + inhlName + File.separator + localFolderName + File
                .separator + "commonData" + File.separator + File.separator + "stepsSummary" + File.separator +
                "step"+(position+1)+".png");
        holder.image.setImageBitmap(bmp);

        String stepLabel = gc.getStringsForElement(mContext, "univStep", db);
        // Example: a label "Step" at position 2 gives "Step 3: " followed by the step text.
        String stepPrefix = stepLabel + " "+(position + 1)+": ";
        holder.text.setText(stepPrefix + summaryList.get(position));
    }

    @Override
    public int getItemCount() {
        return summaryList.size();
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder  {
        protected RoundedImageView image;
        protected TextView text;

        private SummaryViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.img_summary);
            this.text = view.findViewById(R.id.txt_data);
        }

    }


}
