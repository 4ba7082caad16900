package com.dorteren.useinhaler.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The phone's part of running the app under Robolectric, and nothing of the app's own: it grants
 * the permissions a user would, reports a device id (ANDROID_ID), the app's signature and mounted
 * storage, gives the media player its media info and each shown video surface its creation, runs the main looper in real time, launches each activity and runs each IntentService that
 * the app starts, and can tap, type and press back as a user does.
 */
public class Host {
    public static final String DEVICE_ID = System.getProperty("deviceId", "5e1f0c0ffee0a11d");
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    /** Intents the app started that another app (browser, mail, viewer) would handle. */
    public final List<Intent> external = new ArrayList<>();
    private final File shots;
    private int shotNo;
    private int startId;
    private final Set<View> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());
    private Activity shotOf;
    private long topSince;
    /** Simulated time that passes on the main looper per real millisecond: 1 is real time. */
    public int speed = 1;

    public Host(File shots) {
        this.shots = shots;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(DEVICE_ID)};
    }

    /** The activity on top of the task, or null. */
    public Activity top() {
        return task.isEmpty() ? null : task.get(task.size() - 1).get();
    }

    /** Starts an activity as the system does for the app's startActivity. */
    public Activity launch(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!task.isEmpty()) close(task.remove(task.size() - 1));
        } else if (!task.isEmpty() && !top().isFinishing()) {
            task.get(task.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        task.add(c);
        topSince = System.currentTimeMillis();
        System.out.println("screen: " + cls.getSimpleName());
        return c.get();
    }

    private void close(ActivityController<? extends Activity> c) {
        try {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("close " + c.get().getClass().getSimpleName() + ": " + e);
        }
    }

    /** Does what the system does with the intents the app started and the activities it finished. */
    public void follow() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) runService(i);
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() == null) {
                System.out.println("external: " + i.getAction() + " " + i.getDataString());
                external.add(i);
            } else {
                launch(i);
            }
        }
        for (int n = task.size() - 1; n >= 0; n--) {
            ActivityController<? extends Activity> c = task.get(n);
            if (c.get().isFinishing()) {
                boolean wasTop = n == task.size() - 1;
                task.remove(n);
                close(c);
                if (wasTop && !task.isEmpty()) {
                    task.get(task.size() - 1).restart().resume();
                    topSince = System.currentTimeMillis();
                    System.out.println("screen: " + top().getClass().getSimpleName());
                }
            }
        }
    }

    private void runService(Intent intent) {
        try {
            Class<? extends IntentService> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            System.out.println("service: " + cls.getSimpleName());
            // As the system does: the service works on its own thread, and stops itself.
            Robolectric.buildIntentService(cls, intent).create().get().onStartCommand(intent, 0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given real time pass on the main looper, following the app's starts as they come. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) step();
    }

    private void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10L * speed));
        follow();
        if (top() != null) createSurfaces(top().getWindow().getDecorView());
        if (shots != null && top() != null && top() != shotOf
                && System.currentTimeMillis() - topSince > 1500) {
            shotOf = top();
            screenshot(top().getClass().getSimpleName());
        }
    }

    /** Tells each shown SurfaceView once that its surface exists, as the phone's compositor does. */
    private void createSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown() && surfaces.add(v)) {
            SurfaceView sv = (SurfaceView) v;
            for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(sv.getHolder());
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int n = 0; n < g.getChildCount(); n++) createSurfaces(g.getChildAt(n));
        }
    }

    /** Runs until the condition holds; false when the time ran out first. */
    public boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        return true;
    }

    /** Runs until an activity of the class is on top, and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        if (!until(() -> cls.isInstance(top()), timeoutMs)) {
            throw new AssertionError("no " + cls.getSimpleName() + " on top, but " + top());
        }
        return cls.cast(top());
    }

    /** The shown view with that id name ("id", or "id#n" for the n-th from 0), dialogs on top first, or null. */
    public View find(String name) {
        String[] parts = name.split("#", 2);
        int nth = parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
        int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(parts[0], "id", "android"); // e.g. an alert's button1
        if (id == 0) throw new IllegalArgumentException("no id " + parts[0]);
        List<View> windows = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (onTop(d)) windows.add(0, d.getWindow().getDecorView());
        }
        if (top() != null) windows.add(top().getWindow().getDecorView());
        for (View w : windows) {
            List<View> found = new ArrayList<>();
            collect(w, id, found);
            if (found.size() > nth) return found.get(nth);
        }
        return null;
    }

    /** A dialog shows while its activity is on top: the window of a closed one is gone. */
    private boolean onTop(Dialog d) {
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return d.isShowing() && (c == top() || !(c instanceof Activity));
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int n = 0; n < g.getChildCount(); n++) collect(g.getChildAt(n), id, found);
        }
    }

    /**
     * Does one user step once its view shows: "id" (or "id#n") taps it, "id=text" types into it,
     * "back" presses Back.
     */
    public void user(String step, long timeoutMs) {
        if (step.equals("back")) {
            top().onBackPressed();
        } else {
            String[] parts = step.split("=", 2);
            if (!until(() -> find(parts[0]) != null, timeoutMs)) {
                throw new AssertionError("no view " + parts[0] + " on " + top());
            }
            if (shots != null && top() != shotOf) {
                shotOf = top();
                screenshot(top().getClass().getSimpleName());
            }
            View v = find(parts[0]);
            if (parts.length == 2) {
                v.requestFocus();
                ((TextView) v).setText(parts[1]);
            } else {
                tap(v);
            }
        }
        System.out.println("user: " + step);
        run(300);
    }

    /** A tap on a view that takes no clicks lands on its list item, as on a touch screen. */
    private static void tap(View v) {
        View item = v;
        while (!item.isClickable() && item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
            item = (View) item.getParent();
        }
        if (!item.isClickable() && item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    /** Writes the top screen, with its shown dialogs, as a PNG. */
    public void screenshot(String name) {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!onTop(d)) continue;
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        shots.mkdirs();
        File f = new File(shots, String.format("%02d-%s.png", ++shotNo, name));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screenshot: " + f.getPath());
    }
}
