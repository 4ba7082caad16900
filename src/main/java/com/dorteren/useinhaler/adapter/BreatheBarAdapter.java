/*
 * Fills RecyclerView rows with summary strings, pairing each one with a step image read from the
 * app's external files directory. The list size sets the row count. Each row's image path is built
 * from a server folder name held by the InhalerData singleton, a local folder name from default
 * shared preferences, and the row's position.
 */
package com.dorteren.useinhaler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.model.InhalerData;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class BreatheBarAdapter extends RecyclerView.Adapter<BreatheBarAdapter.HTISummaryViewHolder> {

    private ArrayList<String> arr_summaryList;
    private Context mContext;
    
    public BreatheBarAdapter(Context mContext, ArrayList<String> arr_summaryList)
    {
        this.mContext = mContext;
        this.arr_summaryList = arr_summaryList;
    }

    @Override
    public HTISummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_breathe_bar, parent, false);
        return new HTISummaryViewHolder(v);
    }
    
    @Override
    public void onBindViewHolder(HTISummaryViewHolder holder, int position) {        
        // If the preference is not set, this path segment is empty.
        String localFolderName = PreferenceManager.getDefaultSharedPreferences(mContext).getString("localFolderName", "");
        String serverFolderName = InhalerData.getInstance().inhaler.serverFolderName;
        // Image numbers start at 1 while positions start at 0, so position 0 loads step1.png and
        // position 2 loads step3.png. The file is decoded again on every bind. If it cannot be
        // decoded, decodeFile returns null and the image view is left with no bitmap.
        Bitmap b = BitmapFactory.decodeFile(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator + serverFolderName + File.separator + localFolderName + File.separator + "commonData" + File.separator + "stepsSummary" + File.separator + "step" + (position + 1) + ".png");        
        holder.img.setImageBitmap(b);
        // String.valueOf turns a null list entry into the text "null" instead of throwing.
        holder.tv_sumary.setText(String.valueOf(arr_summaryList.get(position)));
    }
    
    @Override
    public int getItemCount() {
        return arr_summaryList.size();
    }
    
    /**
     * Looks up the row's text and image views once per inflated row, so rebinding does not search
     * the view tree again.
     */
    public static class HTISummaryViewHolder extends RecyclerView.ViewHolder {
        
        TextView tv_sumary;
        RoundedImageView img;

        public HTISummaryViewHolder(View view) {
            super(view);
            tv_sumary = view.findViewById(R.id.tv_summary);
            img = view.findViewById(R.id.img_icon);
        }
    }
}
