package com.dorteren.useinhaler.run;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its user does from the launcher, on Robolectric as the phone:
 * {@code mvn test -Dtest=AppRunner [-Dsteps=btn_skip,inhalerType_card,...] [-Dseconds=20]}.
 * Each step is a user's action (see {@link Host#user}); "relaunch" closes the app and starts it
 * again from the launcher. Prints each screen reached and writes its screenshot under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() {
        Host host = new Host(new File("target/screens"));
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.launch(launcher);
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isBlank()) continue;
            if (step.equals("relaunch")) {
                launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                host.launch(launcher);
            } else {
                host.user(step.trim(), 60_000);
                host.run(2000);
                host.screenshot(host.top().getClass().getSimpleName() + "-" + step.replaceAll("\\W", "_"));
            }
        }
        host.run(Long.getLong("seconds", 20) * 1000);
        host.screenshot(host.top().getClass().getSimpleName());
    }
}
