/*
 * Lists certificates as cards, each showing the certificate name with a localized suffix and a
 * button whose color and label depend on whether the database marks that certificate verified.
 * Taps on the card and on the button go to the listener given to the constructor, along with the
 * holder's adapter position; the listener is kept in a static field.
 */
package com.dorteren.useinhaler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.interfacemodel.MyCertAdapterListener;
import com.dorteren.useinhaler.model.MyCertificates;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.util.ArrayList;

public class MyCertAdapter extends RecyclerView.Adapter<MyCertAdapter.MyCertViewHolder> {

    private Context mContext;
    private ArrayList<MyCertificates> certList;
    /**
     * Static, so every MyCertAdapter shares it: each new instance replaces it, and the holders of
     * older adapters then report to the newest listener.
     */
    private static MyCertAdapterListener onClickListener;
    private GlobalClass gc;
    private DataBaseHelper db;

    public MyCertAdapter(Context context, ArrayList<MyCertificates> myCertList,MyCertAdapterListener onCardCertViewClicked) {
        mContext = context;
        certList=myCertList;
        db = new DataBaseHelper(mContext);
        notifyDataSetChanged();
        onClickListener=onCardCertViewClicked;
    }

    @Override
    public MyCertAdapter.MyCertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // gc is created here and not in the constructor, so onBindViewHolder depends on a holder
        // having been created first, which RecyclerView always does before it binds.
        gc = new GlobalClass();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_mycert, parent, false);
        return new MyCertViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyCertAdapter.MyCertViewHolder holder, int position) {
        holder.mCardView.setTag(position);
        // The background is reset on every bind before the cast below. The cast requires
        // btn_verified to resolve to a GradientDrawable (a shape). It is mutated so that its color
        // is this button's own and not the state shared by every button of the list.
        holder.btn_verified.setBackgroundResource(R.drawable.btn_verified);
        GradientDrawable sd = (GradientDrawable) holder.btn_verified.getBackground().mutate();

        holder.txt_myCert.setText(certList.get(position).certName+" "+gc.getStringsForElement(mContext,"univCert",db));
        // A verified certificate gets a green button labelled with univVerified, and any other a
        // red one labelled with univVerifyNow.
        if(db.isCertificateVerified(certList.get(position).certName))
        {
            holder.btn_verified.setText(gc.getStringsForElement(mContext,"univVerified",db));
            sd.setColor(Color.GREEN);

        }else{
            holder.btn_verified.setText(gc.getStringsForElement(mContext,"univVerifyNow",db));
            sd.setColor(Color.RED);

        }
    }

    @Override
    public int getItemCount() {
        return certList.size();
    }



    /**
     * A static nested class, so it reaches the listener only through the adapter's static field.
     */
    public static class MyCertViewHolder extends RecyclerView.ViewHolder  {
        TextView txt_myCert;
        Button btn_verified;
        CardView mCardView;

        public MyCertViewHolder(final View v) {
            super(v);

            mCardView = v.findViewById(R.id.myCert_card);
            txt_myCert = v.findViewById(R.id.tv_cerName);
            btn_verified = v.findViewById(R.id.btn_isVerified);

            btn_verified.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or a layout is pending, and the listener receives that value
                    // unchanged; the card listener below behaves the same way.
                    onClickListener.btnVerifyViewOnClick(view,getAdapterPosition());
                }
            });

            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.cardCertViewOnClick(view,getAdapterPosition());
                }
            });
        }
    }
}
