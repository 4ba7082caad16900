/*
 * Shows a transparent dialog with a three-column grid of the user's learning-order items and a
 * localized button that returns home. The grid's MenuAdapter also receives the saved selectedItem
 * position, which is -1 when unset, and the server folder name of the inhaler currently held by
 * InhalerData.
 */
package com.dorteren.useinhaler.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.MenuAdapter;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.util.ArrayList;

@SuppressWarnings("all")
public class MenuFragment extends DialogFragment {

    private Context mContext;
    private GlobalClass gc;
    private SharedPreferences.Editor editor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        gc = new GlobalClass();
        ArrayList<String> learningOrder = new ArrayList<>();
        DataBaseHelper db = new DataBaseHelper(mContext);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = preferences.edit();
        int menuItemPosition = preferences.getInt("selectedItem", -1);
        // Inflated without a parent, so the root's layout size attributes are not applied. The
        // dialog size is set in onResume instead.
        View viewLayout = inflater.inflate(R.layout.fragment_menu, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView recyclerView = viewLayout.findViewById(R.id.grd_menu);
        Button btn_back_to_home = viewLayout.findViewById(R.id.btn_back_to_home);
        btn_back_to_home.setText(gc.getStringsForElement(mContext, "univHome", db));
        learningOrder = db.getLearningOrderForUser();
        // Reads the current inhaler from the InhalerData singleton. One must be set before the
        // menu opens, or this dereference throws.
        String serverFolderName = InhalerData.getInstance().inhaler.serverFolderName;
        MenuAdapter mAdapter = new MenuAdapter(mContext, learningOrder, menuItemPosition, serverFolderName);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        btn_back_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back-to-home handling is delegated to GlobalClass, which receives the
                // preferences editor along with the context.
                GlobalClass.onUserBackPress(mContext, editor);
            }
        });
        return viewLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fixed popup size from dimension resources is applied each time the dialog resumes,
        // once its window exists.
        int width = getResources().getDimensionPixelSize(R.dimen.popup_width);
        int height = getResources().getDimensionPixelSize(R.dimen.popup_height);
        getDialog().getWindow().setLayout(width, height);
    }
}
