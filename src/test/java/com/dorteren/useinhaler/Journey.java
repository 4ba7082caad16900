package com.dorteren.useinhaler;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.InhalerTypeSelectionScreen;
import com.dorteren.useinhaler.activity.LoginScreen;
import com.dorteren.useinhaler.activity.PartnerPageScreen;
import com.dorteren.useinhaler.activity.TermScreen;
import com.dorteren.useinhaler.activity.WelcomeScreen;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.run.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.UUID;

/**
 * Base of the app's tests: the app runs against the local server (stubs/server) on Robolectric,
 * with {@link Host} as the phone, and each step goes as its user goes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Journey {
    protected static final long WAIT = 60_000;
    protected Host host;
    /** A device of its own for each test, so that each test is a new user on the server. */
    protected String deviceId;

    @Before
    public void setUpPhone() {
        host = new Host(null);
        host.speed = 4;
        deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    protected DataBaseHelper db() {
        return new DataBaseHelper(host.app);
    }

    protected <T extends Activity> T waitFor(Class<T> cls) {
        return host.waitFor(cls, WAIT);
    }

    protected void user(String... steps) {
        for (String step : steps) host.user(step, WAIT);
    }

    /** Starts the app from the launcher. */
    protected void launch() {
        host.launch(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
    }

    /** First launch, through the terms and the welcome pages, to the login screen. */
    protected LoginScreen toLogin() {
        launch();
        waitFor(TermScreen.class);
        user("tv_term");
        waitFor(WelcomeScreen.class);
        user("btn_welcome");
        return waitFor(LoginScreen.class);
    }

    /** Skip on the login screen, then the first learning programme, to the partner page. */
    protected PartnerPageScreen toPartnerPage() {
        toLogin();
        user("btn_skip");
        waitFor(InhalerTypeSelectionScreen.class);
        user("inhalerType_card");
        return waitFor(PartnerPageScreen.class);
    }

    /** A new device account at home, its default inhaler downloaded. */
    protected HomeScreen toHome() {
        toPartnerPage();
        user("btn_next");
        return waitFor(HomeScreen.class);
    }
}
