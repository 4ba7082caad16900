package com.dorteren.useinhaler.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.fragment.DisplayInhalerFragment;
import com.dorteren.useinhaler.fragment.SettingFragment;
import com.dorteren.useinhaler.fragment.StoreFragment;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;

/**
 * Home: the inhaler grid, the store and the settings, as three tabs in R.id.content.
 */
public class HomeScreen extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * CouponCodeDialog finds the store under this tag.
     */
    private static final String STORE_TAG = "StoreFragment";
    private static final int[] TAB_IDS = {R.id.nav_home, R.id.nav_store, R.id.nav_settings};

    private RadioGroup navigation;
    // Set while a tab is checked from code, so that no fragment is shown for it.
    private boolean isUpdatingTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Every learning module path starts again from the first module.
        Constant.myScreen = 1;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        GlobalClass.removeScreenOrder(editor);
        editor.apply();

        navigation = (RadioGroup) findViewById(R.id.home_navigation);
        setTabLabels();
        navigation.setOnCheckedChangeListener(this);
        showSelectedTab();

        if (savedInstanceState == null) {
            showFragment(new DisplayInhalerFragment(), null);
        }
    }

    /**
     * Server texts where there are any; the layout's words otherwise.
     */
    private void setTabLabels() {
        GlobalClass gc = new GlobalClass();
        DataBaseHelper db = new DataBaseHelper(this);
        String home = gc.getStringsForElement(this, "univHome", db);
        String store = gc.getStringsForElement(this, "univStore", db);
        if (home.length() > 0)
            ((RadioButton) findViewById(R.id.nav_home)).setText(home);
        if (store.length() > 0)
            ((RadioButton) findViewById(R.id.nav_store)).setText(store);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        showSelectedTab();
        if (isUpdatingTab)
            return;
        if (checkedId == R.id.nav_home) {
            showFragment(new DisplayInhalerFragment(), null);
        } else if (checkedId == R.id.nav_store) {
            showFragment(new StoreFragment(), STORE_TAG);
        } else if (checkedId == R.id.nav_settings) {
            showFragment(new SettingFragment(), null);
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    private void showSelectedTab() {
        for (int id : TAB_IDS) {
            findViewById(id).setAlpha(navigation.getCheckedRadioButtonId() == id ? 1f : 0.6f);
        }
    }

    /**
     * Marks tab index (0 inhalers, 1 store, 2 settings) as selected. The caller has already shown
     * its fragment.
     */
    public void updateNavigationBarState(int index) {
        isUpdatingTab = true;
        navigation.check(TAB_IDS[index]);
        isUpdatingTab = false;
    }

    /**
     * Billing results come back to this activity; the store shown in the container handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment store = getSupportFragmentManager().findFragmentById(R.id.content);
        if (store instanceof StoreFragment) {
            store.onActivityResult(requestCode, resultCode, data);
        }
    }
}
