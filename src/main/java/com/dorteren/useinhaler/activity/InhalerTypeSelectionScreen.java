/*
 * Lists the inhaler types read from the local database in a vertical RecyclerView under a
 * localized title, with InhalerTypeAdapter handling each row. onCreate prepares the context,
 * helpers and an empty list, then initializeControls fills the screen.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.InhalerTypeAdapter;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.model.InhalerTypeSelection;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.util.ArrayList;

/**
 * Screen for displaying the Inhaler type
 */

public class InhalerTypeSelectionScreen extends AppCompatActivity {
    private Context mContext;
    private GlobalClass gc;
    /**
     * Static, so every instance shares it. onCreate resets it to an empty list, and
     * initializeControls then replaces it with the database result.
     */
    private static ArrayList<InhalerTypeSelection> arrInhalerType;
    private DataBaseHelper db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhaler_type);
        mContext = this;
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        arrInhalerType = new ArrayList<>();
        initializeControls();
    }

    /**
     * This method initialize the controls and assign the corresponding UI element
     */
    private void initializeControls() {
        TextView tvInhalerHeader = findViewById(R.id.tv_type_header);
        RecyclerView inhalerTypeRecyclerView = findViewById(R.id.inhaler_type);
        inhalerTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tvInhalerHeader.setText(gc.getStringsForElement(mContext, "univInhalerTypeTitle", db));
        arrInhalerType = db.getInhalerTypeOption(mContext);
        // The adapter gets both this activity and its context, along with the list returned by
        // getInhalerTypeOption.
        inhalerTypeRecyclerView.setAdapter(new InhalerTypeAdapter(InhalerTypeSelectionScreen.this, mContext, arrInhalerType));
    }
}
