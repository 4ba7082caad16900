package com.dorteren.useinhaler;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.adapter.InhalerViewAdapter;
import com.dorteren.useinhaler.utils.GlobalClass;

import org.json.JSONObject;

import java.io.File;

/** Helpers of the home, settings and store tests: tiles, dialogs and the server's rows. */
public abstract class HomeJourney extends Journey {

    /** At home with the default inhaler (dpi) fully downloaded and the first credit sync done. */
    protected HomeScreen readyHome() {
        HomeScreen home = toHome();
        String dpi = db().getInhalerId("dpi");
        assertTrue("dpi downloaded", host.until(() -> db().getFileDownCount(dpi) == 0
                && db().getCommonFileOfInhalerDownloaded("dpi") == 2, WAIT));
        assertTrue(host.until(() -> prefs().getInt("lastUpdatedOnServer", -1) != -1, WAIT));
        return home;
    }

    protected String string(String key) {
        return new GlobalClass().getStringsForElement(host.app, key, db());
    }

    protected RecyclerView grid() {
        return (RecyclerView) host.find("inhalerView");
    }

    /** The tile of the inhaler in that server folder. */
    protected View tile(String folder) {
        RecyclerView grid = grid();
        InhalerViewAdapter adapter = (InhalerViewAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.arrInhaler.size(); i++) {
            if (adapter.arrInhaler.get(i).getServerFolderName().equals(folder)) {
                return grid.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no tile " + folder);
    }

    protected void tap(String folder) {
        tile(folder).findViewById(R.id.inhaler_cardView).performClick();
        System.out.println("user: tile " + folder);
        host.run(300);
    }

    protected boolean ready(String folder) {
        return tile(folder).findViewById(R.id.tileView).getVisibility() != View.VISIBLE;
    }

    /** The message of the app's message dialog on top, or null. */
    protected String dialogMessage() {
        View v = host.find("txt_db_msg");
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The last shown dialog (an alert of either kind). */
    private android.app.Dialog lastDialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Presses a button (OK or CANCEL) of the last alert dialog. */
    protected void alertButton(int which) {
        lastDialog().findViewById(which == OK ? android.R.id.button1 : android.R.id.button2).performClick();
        System.out.println("user: alert button " + which);
        host.run(300);
    }

    protected String alertMessage() {
        android.app.Dialog d = lastDialog();
        return d != null && d.isShowing() ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
    }

    protected File ext(String path) {
        return new File(host.app.getExternalFilesDir(null), path);
    }

    protected JSONObject me() {
        return row("_User", "username", deviceId);
    }

    protected static final int OK = DialogInterface.BUTTON_POSITIVE, CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
