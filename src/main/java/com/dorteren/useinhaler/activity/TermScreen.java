/*
 * Shows the terms heading and policy text, both looked up by key in the local database through
 * GlobalClass. onClick opens WelcomeScreen and finishes this screen, so back does not return to
 * the terms.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.utils.GlobalClass;

/**
 * Term Screen: To show Terms and condition
 */

public class TermScreen extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private DataBaseHelper db;
    private GlobalClass gc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);
        mContext = this;
        gc = new GlobalClass();
        db = new DataBaseHelper(mContext);
        initialiseControls();
    }

    /**
     * Initialising Controls
     */

    private void initialiseControls() {
        TextView txtTermHeader = findViewById(R.id.tv_header_term);
        TextView txtTermPolicy = findViewById(R.id.tv_term);
        // The keys "term_heading" and "term_policy" pick the text from the database, so it follows
        // the stored language.
        txtTermHeader.setText(gc.getStringsForElement(this, "term_heading", db));
        txtTermPolicy.setText(gc.getStringsForElement(this, "term_policy", db));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(TermScreen.this, WelcomeScreen.class);
        // Finishing here removes the terms from the back stack once they are accepted.
        startActivity(intent);
        finish();
    }
}
