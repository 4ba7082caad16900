/*
 * Shows the inhaler's menu as a grid of tiles and opens the screen for the tapped tile. The
 * constructor takes the menu keys in order, the index to highlight and the inhaler name.
 * onCreateViewHolder reads the language and a preferences editor into fields. onBindViewHolder
 * sets each tile's localized label and icon and stores its index as the image tag. The holder's
 * onClick reads that tag back and maps the key at that index to a handler, which writes
 * preferences, may load inhaler data, starts the next activity and finishes the current one, so
 * the context must be an Activity.
 */
package com.dorteren.useinhaler.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.CertificateScreen;
import com.dorteren.useinhaler.activity.KnowYourInhaler;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.model.Inhaler;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.io.File;
import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private Context mContext;
    private DataBaseHelper db;
    private DialogBox adb;
    private GlobalClass gc;
    private InternetConnection iConnect;
    /**
     * Index of the tile drawn with the green background; the default -1 matches no position, so
     * nothing is highlighted unless the caller passes a valid index.
     */
    private int selectedPosition=-1;
    private SharedPreferences.Editor editor;
    /**
     * Menu keys in display order: a tile's adapter position is its index here, and onClick
     * switches on the key stored at that index.
     */
    private ArrayList<String> arrNavigation=new ArrayList<>();
    /**
     * lang is filled from preferences in onCreateViewHolder and passed to getMyInhalerData by the
     * handlers; until a holder is created it stays empty.
     */
    private String strInhalerName="",lang = "",deviceId = "";
    private ArrayList<Inhaler> arrMyInhalerData = new ArrayList<>();
    private Intent intent = null;
    private String inhalerID;
    /**
     * Keys that arrNavigation entries are compared with. onBindViewHolder ignores case, but
     * onClick matches them case-sensitively through string switches, so an entry is routed only if
     * it equals one of these exactly, including the mixed-case "Quiz".
     */
    private static final String HTUP = "HTUP",HTUL = "HTUL",HTI = "HTI",KYI = "KYI",QUIZ = "Quiz",CERT = "CERT";

    public MenuAdapter(Context context,ArrayList<String> arrNavigationData,int selected,String inhalerName) {
        mContext = context;
        db = new DataBaseHelper(mContext);
        adb = new DialogBox();
        gc = new GlobalClass();
        iConnect = new InternetConnection(mContext);
        selectedPosition=selected;
        arrNavigation=arrNavigationData;
        strInhalerName=inhalerName;
        notifyDataSetChanged();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Preferences are read again each time a holder is created, so lang and editor hold the
        // values current at the latest creation; the click handlers use these fields, and they are
        // set before any holder can be clicked.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        lang = sharedPref.getString("getSelectedLanguage", "");
        deviceId = sharedPref.getString("device_id", "");
        inhalerID = sharedPref.getString("inhaler_id", "");
        editor = sharedPref.edit();
        // The shared editor is passed to GlobalClass.removeScreenOrder before any tile is
        // inflated, so whatever that call puts in it comes before the handlers' own puts.
        GlobalClass.removeScreenOrder(editor);
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_grid_menu, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {

            String strMenuName= arrNavigation.get(position);

            // onClick casts this tag back to int to choose the handler; on a null tag the unboxing
            // would throw, so every bound tile must get its index here.
            holder.imageView.setTag(position);

            // The key checks are independent ifs. A key that matches none of them leaves the label
            // and icon the holder already had, which for a recycled holder belong to an earlier
            // tile.
            if(strMenuName.equalsIgnoreCase(HTUL)){
                holder.tvMenuName.setText(gc.getStringsForElement(mContext,"univHTUL",db));
                String localFolderName="HTUP";
                localFolderName = GlobalClass.removeLastChar(localFolderName);
                // The icon is read from app-specific external storage at <files dir>/<inhaler
                // name>/<folder>/commonData/menu_icon.png. BitmapFactory.decodeFile returns null
                // when the file is absent or cannot be decoded, and setImageBitmap(null) then
                // leaves the tile with no image.
                Bitmap bitmap = BitmapFactory.decodeFile(mContext.getExternalFilesDir(null).getAbsolutePath()
                        +File.separator+strInhalerName+File.separator+localFolderName+File.separator+
                        "commonData"+File.separator+"menu_icon.png");
                holder.imageView.setImageBitmap(bitmap);
            }
            if(strMenuName.equalsIgnoreCase(HTUP)){
                holder.tvMenuName.setText(gc.getStringsForElement(mContext,"univHTUP",db));
                holder.imageView.setImageResource(R.drawable.ic_practice);
            }
            if(strMenuName.equalsIgnoreCase(HTI)){
                holder.tvMenuName.setText(gc.getStringsForElement(mContext,"univHTI",db));
                holder.imageView.setImageResource(R.drawable.ic_topic);
            }
            if(strMenuName.equalsIgnoreCase(QUIZ)){
                holder.tvMenuName.setText(gc.getStringsForElement(mContext,"univQUIZ",db));
                holder.imageView.setImageResource(R.drawable.ic_quiz);
            }
            if(strMenuName.equalsIgnoreCase(KYI)){
                holder.tvMenuName.setText(gc.getStringsForElement(mContext,"univKYI",db));
                holder.imageView.setImageResource(R.drawable.ic_kyi);
            }
            if(strMenuName.equalsIgnoreCase(CERT)){
                holder.tvMenuName.setText(gc.getStringsForElement(mContext,"univCERT",db));
                holder.imageView.setImageResource(R.drawable.ic_cert);
            }
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only the selected index is given a background here; no branch sets a background for
            // the other tiles.
            if (selectedPosition == position) {
                holder.imageView.setBackgroundColor(Color.parseColor("#50C878"));
            }

    }

    @Override
    public int getItemCount() {
       return arrNavigation.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView tvMenuName;
        ImageView imageView;

        private MenuViewHolder(View itemView) {
            super(itemView);
            tvMenuName = itemView.findViewById(R.id.txt_name);
            imageView = itemView.findViewById(R.id.img_menu);
            // Only the icon image is clickable, so taps on the label never reach onClick.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            // -1 means no accepted key was found, and the second switch in each case then calls
            // nothing.
            int menu_pos = -1;
            // Only indices 0 to 5 are routed; any other index does nothing. The set of accepted
            // keys grows with the index: index 0 takes HTUP, HTUL, HTI and KYI, index 1 adds Quiz,
            // and indices 2 to 5 also take CERT. For example, with [HTUP, HTI, KYI, Quiz, CERT],
            // tapping index 3 finds "Quiz", sets menu_pos to 4 and calls userQUIZ_selected(3).
            switch (position)
            {
                case 0:
                    String strPos0 = arrNavigation.get(0);

                    switch (strPos0){
                        // The first switch turns the key into a code, and the second calls the
                        // matching handler with the tapped index, which that handler stores as
                        // selectedItem.
                        case HTUP:  menu_pos = 0;
                            break;
                        case HTUL: menu_pos = 1;
                            break;
                        case HTI: menu_pos = 2;
                            break;
                        case KYI: menu_pos = 3;
                            break;
                    }

                    switch (menu_pos){
                        case 0:userHTUP_selected(0);
                            break;
                        case 1:userHTUL_selected(0);
                            break;
                        case 2:userHTI_selected(0);
                            break;
                        case 3:userKYI_selected(0);
                            break;
                    }
                    break;

                case 1:
                    String strPos1 = arrNavigation.get(1);

                    // Same mapping as index 0, with Quiz also accepted.
                    switch (strPos1){
                        case HTUP:  menu_pos = 0;
                            break;
                        case HTUL: menu_pos = 1;
                            break;
                        case HTI: menu_pos = 2;
                            break;
                        case KYI: menu_pos = 3;
                            break;
                        case QUIZ:menu_pos = 4;
                    }

                    switch (menu_pos){
                        case 0:userHTUP_selected(1);
                            break;
                        case 1:userHTUL_selected(1);
                            break;
                        case 2:userHTI_selected(1);
                            break;
                        case 3:userKYI_selected(1);
                            break;
                        case 4:userQUIZ_selected(1);
                            break;
                    }
                    break;

                case 2:
                    String strPos2  = arrNavigation.get(2);

                    // From index 2 on, CERT is accepted too; the blocks for indices 3 to 5 repeat
                    // this mapping with their own index.
                    switch (strPos2){
                        case HTUP:  menu_pos = 0;
                            break;
                        case HTUL: menu_pos = 1;
                            break;
                        case HTI: menu_pos = 2;
                            break;
                        case KYI: menu_pos = 3;
                            break;
                        case QUIZ:menu_pos = 4;
                            break;
                        case CERT:menu_pos = 5;
                    }

                    switch (menu_pos){
                        case 0:userHTUP_selected(2);
                            break;
                        case 1:userHTUL_selected(2);
                            break;
                        case 2:userHTI_selected(2);
                            break;
                        case 3:userKYI_selected(2);
                            break;
                        case 4:userQUIZ_selected(2);
                            break;
                        case 5:userCERT_selected(2);
                            break;
                    }
                    break;

                case 3:
                    String strPos3 = arrNavigation.get(3);

                    switch (strPos3){
                        case HTUP:  menu_pos = 0;
                            break;
                        case HTUL: menu_pos = 1;
                            break;
                        case HTI: menu_pos = 2;
                            break;
                        case KYI: menu_pos = 3;
                            break;
                        case QUIZ:menu_pos = 4;
                            break;
                        case CERT:menu_pos = 5;
                    }

                    switch (menu_pos){
                        case 0:userHTUP_selected(3);
                            break;
                        case 1:userHTUL_selected(3);
                            break;
                        case 2:userHTI_selected(3);
                            break;
                        case 3:userKYI_selected(3);
                            break;
                        case 4:userQUIZ_selected(3);
                            break;
                        case 5:userCERT_selected(3);
                            break;
                    }
                break;

                case 4:
                    String strPos4 = arrNavigation.get(4);

                    switch (strPos4){
                        case HTUP:  menu_pos = 0;
                            break;
                        case HTUL: menu_pos = 1;
                            break;
                        case HTI: menu_pos = 2;
                            break;
                        case KYI: menu_pos = 3;
                            break;
                        case QUIZ:menu_pos = 4;
                            break;
                        case CERT:menu_pos = 5;
                    }

                    switch (menu_pos){
                        case 0:userHTUP_selected(4);
                            break;
                        case 1:userHTUL_selected(4);
                            break;
                        case 2:userHTI_selected(4);
                            break;
                        case 3:userKYI_selected(4);
                            break;
                        case 4:userQUIZ_selected(4);
                            break;
                        case 5:userCERT_selected(4);
                            break;
                    }
                break;

                case 5:
                    String strPos5 = arrNavigation.get(5);

                    switch (strPos5){
                        case HTUP:  menu_pos = 0;
                            break;
                        case HTUL: menu_pos = 1;
                            break;
                        case HTI: menu_pos = 2;
                            break;
                        case KYI: menu_pos = 3;
                            break;
                        case QUIZ:menu_pos = 4;
                            break;
                        case CERT:menu_pos = 5;
                    }

                    switch (menu_pos){
                        case 0:userHTUP_selected(5);
                            break;
                        case 1:userHTUL_selected(5);
                            break;
                        case 2:userHTI_selected(5);
                            break;
                        case 3:userKYI_selected(5);
                            break;
                        case 4:userQUIZ_selected(5);
                            break;
                        case 5:userCERT_selected(5);
                            break;
                    }
                    break;
            }

        }
        /**
         * Records the tapped index, sets the isHTUP_Mode flag and the HTU folder, loads the
         * inhaler's rows for the current language and name, passes the first row to the
         * InhalerData singleton, then starts LoadVideoPlayer. get(0) throws
         * IndexOutOfBoundsException when the query returns no rows.
         */
        private void userHTUP_selected(int position){

            editor.putInt("selectedItem",position);
            editor.putBoolean("isHTUP_Mode", true);
            editor.putString("localFolderName", "HTU");//set HTUP folder
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so the activity started below already reads the new values.
            editor.apply();

            arrMyInhalerData = db.getMyInhalerData(lang,strInhalerName);
            // The singleton is filled before startActivity, so it holds this inhaler's first row
            // by the time the next screen is created.
            InhalerData.getInstance().setInhalerData(arrMyInhalerData.get(0),mContext,"HTU");
            intent = new Intent(mContext, LoadVideoPlayer.class);
            mContext.startActivity(intent);
            ((Activity)mContext).finish();
        }

        /**
         * Same steps as userHTUP_selected except that the flag written is isHTUL_Mode; both write
         * the HTU folder and pass the same first row under "HTU".
         */
        private void userHTUL_selected(int position){
            editor.putInt("selectedItem",position);
            editor.putBoolean("isHTUL_Mode", true);
            editor.putString("localFolderName", "HTU");//set HTUL folder
            editor.apply();

            arrMyInhalerData = db.getMyInhalerData(lang,strInhalerName);
            InhalerData.getInstance().setInhalerData(arrMyInhalerData.get(0),mContext,"HTU");
            intent = new Intent(mContext, LoadVideoPlayer.class);
            mContext.startActivity(intent);
            ((Activity)mContext).finish();
        }

        /**
         * Same steps with the isHTI_Mode flag, the HTI folder and HTI as the key given to
         * InhalerData.
         */
        private void userHTI_selected(int position){
            editor.putInt("selectedItem",position);
            editor.putBoolean("isHTI_Mode", true);
            editor.putString("localFolderName", "HTI");//set HTI folder
            editor.apply();

            arrMyInhalerData = db.getMyInhalerData(lang,strInhalerName);
            InhalerData.getInstance().setInhalerData(arrMyInhalerData.get(0),mContext,HTI);
            intent = new Intent(mContext, LoadVideoPlayer.class);
            mContext.startActivity(intent);
            ((Activity)mContext).finish();
        }

        /**
         * Opens KnowYourInhaler only when InternetConnection reports a connection. Otherwise it
         * shows a localized failure dialog and leaves selectedItem unchanged.
         */
        private void userKYI_selected(int position){
            if (iConnect.isConnectedToInternet()) {
                editor.putInt("selectedItem",position);
                editor.apply();
                intent = new Intent(mContext, KnowYourInhaler.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }else {
                adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
            }
        }

        private void userQUIZ_selected(int position){
            editor.putInt("selectedItem",position);
            editor.apply();
            intent = new Intent(mContext, MyQuizScreen.class);
            // NEW_TASK together with CLEAR_TASK clears the task the activity is launched into, so
            // MyQuizScreen becomes its root; the finish below also ends the current screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
            ((Activity)mContext).finish();
        }

        private void userCERT_selected(int position){
            // selectedItem is only put here and is applied only on the certificate path. On the
            // two dialog paths the change stays pending in the shared editor until a later apply
            // on it.
            editor.putInt("selectedItem",position);
            boolean isQuizTaken = db.isQuizTakenForInhaler(strInhalerName);
            boolean isCertificateIssued = db.isCertificateIssued(strInhalerName);
            // Order matters: an issued certificate shows the already-issued dialog even when the
            // quiz was taken. Only then is a missing quiz reported, and CertificateScreen opens
            // only when neither check stops it.
            if(isCertificateIssued){
                adb.firstDialog(mContext, strInhalerName, gc.getStringsForElement(mContext, "univCertificateAlreadyIssued", db), gc.getStringsForElement(mContext, "univOk", db));
            }else if(!isQuizTaken){
                adb.firstDialog(mContext, strInhalerName, gc.getStringsForElement(mContext, "univTestScore", db), gc.getStringsForElement(mContext, "univOk", db));
            }else {
                editor.apply();
                intent = new Intent(mContext, CertificateScreen.class);
                intent.putExtra("inhalerName", strInhalerName);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }

        }
    }
}
