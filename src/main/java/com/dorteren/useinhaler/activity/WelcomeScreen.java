/*
 * Shows a swipeable welcome tour and then moves on to the login screen. onCreate gives the pager a
 * CustomPagerAdapter, which builds one page for each CustomPagerEnum constant, so the enum's order
 * is the page order.
 */
package com.dorteren.useinhaler.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.CustomPagerAdapter;

public class WelcomeScreen extends AppCompatActivity implements View.OnClickListener {
    
    public enum CustomPagerEnum {
        
        /**
         * Declaration order is page order: the constant at index i is inflated for pager position
         * i.
         */
        WelcomeScreen1(R.layout.welcome_screen1), WelcomeScreen2(R.layout.welcome_screen2), WelcomeScreen3(R.layout.welcome_screen3);

        private int mLayoutResId;

        CustomPagerEnum(int layoutResId) {
            mLayoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wellcome_screen);
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new CustomPagerAdapter(this));
    }

    @Override
    public void onClick(View v) {
        // finish() closes this screen, so pressing Back from the login screen does not return to
        // the tour.
        Intent login=new Intent(WelcomeScreen.this,LoginScreen.class);
        startActivity(login);
        finish();
    }
}
