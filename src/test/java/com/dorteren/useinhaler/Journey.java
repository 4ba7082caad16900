package com.dorteren.useinhaler;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.InhalerTypeSelectionScreen;
import com.dorteren.useinhaler.activity.LoginScreen;
import com.dorteren.useinhaler.activity.PartnerPageScreen;
import com.dorteren.useinhaler.activity.TermScreen;
import com.dorteren.useinhaler.activity.WelcomeScreen;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.run.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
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

    /** The text of the shown view with that id, or null. */
    protected String text(String id) {
        View v = host.find(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The server's REST API with the master key. */
    protected static JSONObject rest(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-Parse-Application-Id", "useinhaler");
            c.setRequestProperty("X-Parse-Master-Key", "useinhaler-master-key");
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(s.hasNext() ? s.next() : "{}");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's first row of the class where the field has the value, or null. */
    protected static JSONObject row(String cls, String field, String value) {
        try {
            String where = URLEncoder.encode(new JSONObject().put(field, value).toString(), "UTF-8");
            return rest("GET", "classes/" + cls + "?where=" + where, null).getJSONArray("results").optJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
