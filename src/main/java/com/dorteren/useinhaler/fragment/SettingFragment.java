/*
 * Drives the app's settings screen: it reads shared preferences, fills a language spinner from the
 * local database, and sets every label's text by looking up a localized string through GlobalClass
 * and DataBaseHelper. Taps on the rows launch rating, sharing, the website, certificates and the
 * legal page, and can reset the chosen inhaler type. Every action except sharing and certificates
 * checks connectivity first and shows a localized dialog when offline. The reset path clears the
 * database tables, deletes the downloaded inhaler folders, sets login flags and restarts at the
 * inhaler type selection screen. All handlers use the db, preferences, editor and context fields
 * that onCreateView creates, so no handler can run before the view exists.
 */
package com.dorteren.useinhaler.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.InhalerTypeSelectionScreen;
import com.dorteren.useinhaler.activity.MyInhalerCertificates;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.parse.ParseConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Registers itself as both the click listener for the rows and the item-selected listener for the
 * language spinner.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Set in onAttach only when the host activity implements the interface, and cleared in
     * onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private TextView tv_change_lp, tv_visit_web, tv_share, tv_rateApp, tv_legal, tv_lang, tv_cert, tv_rem_view;
    private DataBaseHelper db;
    private int credits;
    private Context mContext;
    private DialogBox adb;
    private GlobalClass gc;
    private SharedPreferences.Editor editor;
    private InternetConnection iConnect;
    private SharedPreferences pref;
    /**
     * Holds the language id stored under the "getSelectedLanguage" preference key, and is replaced
     * on each spinner selection.
     */
    private String langID = "";
    private Spinner spinner;
    private String spinner_text;
    private int spinner_pos;
    private boolean isLoginWithEmail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These helpers are created here rather than in onCreate, so they are rebuilt each time
        // the view is recreated.
        db = new DataBaseHelper(getActivity());
        mContext = getActivity();
        gc = new GlobalClass();
        adb = new DialogBox();
        iConnect = new InternetConnection(mContext);

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = pref.edit();

        // Each time the settings view is built, this records false under "isLoadFirst".
        editor.putBoolean("isLoadFirst", false);
        editor.apply();

        isLoginWithEmail = pref.getBoolean("isLoginWithEmail", false);
        langID = pref.getString("getSelectedLanguage", "");

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initializeControls(view);
        return view;
    }

    private void initializeControls(View view) {
        ImageView iv_logo = view.findViewById(R.id.infoScreen_logo);
        tv_visit_web = view.findViewById(R.id.txt_visitWeb);
        tv_change_lp = view.findViewById(R.id.txt_changeLP);

        LinearLayout ll_rate = view.findViewById(R.id.ll_rate);

        LinearLayout ll_change_lp = view.findViewById(R.id.ll_changeLP);
        LinearLayout ll_share = view.findViewById(R.id.ll_share);
        LinearLayout ll_my_cert = view.findViewById(R.id.ll_myCert);
        LinearLayout ll_legal = view.findViewById(R.id.ll_legal);

        // This row is made visible only for email logins; otherwise its visibility is whatever the
        // layout declares.
        if (isLoginWithEmail) {
            ll_change_lp.setVisibility(View.VISIBLE);
        }

        tv_share = view.findViewById(R.id.txt_Share);
        tv_rateApp = view.findViewById(R.id.txt_Rate);
        tv_legal = view.findViewById(R.id.txt_Legal);
        tv_lang = view.findViewById(R.id.txt_changeLang);
        tv_cert = view.findViewById(R.id.txt_myCert);
        tv_rem_view = view.findViewById(R.id.txt_rem_view);

        TextView tv_credits = view.findViewById(R.id.txt_view_count);

        ImageButton ib_share = view.findViewById(R.id.btn_share);
        ImageButton ib_cert = view.findViewById(R.id.btn_myCert);
        ImageButton ib_rate = view.findViewById(R.id.btn_rate);
        ImageButton ib_legal = view.findViewById(R.id.btn_legal);

        spinner = view.findViewById(R.id.langSpinner);

        // The credit count is read once here, defaulting to 0, and written into the label as text.
        credits = pref.getInt("credits", 0);
        tv_credits.setText(String.valueOf(credits));

        // The spinner items are the language display names returned by the database, in the order
        // it returns them.
        ArrayList<String> listSpinner = db.getAllLanguage();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, listSpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Turns the stored language id back into its display text so the matching spinner row can
        // be found by text.
        String langTxt = db.getValueByLangID(langID);

        int spinnerPosition = adapter.getPosition(langTxt);

        tv_visit_web.setOnClickListener(this);
        ll_change_lp.setOnClickListener(this);
        ll_rate.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_my_cert.setOnClickListener(this);
        ll_legal.setOnClickListener(this);

        // The saved selection is applied before this fragment is registered as the listener.
        spinner.setSelected(false);
        spinner.setSelection(spinnerPosition, true);
        spinner.setOnItemSelectedListener(this);

        // Labels are localized once here and again after every spinner selection.
        changeLangOfText();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads position and text from the spinner itself, then maps the display text back to a
        // language id through the database.
        spinner_pos = spinner.getSelectedItemPosition();
        spinner_text = spinner.getSelectedItem().toString();

        langID = db.getLanguageID(spinner_text);

        // The new id and spinner position are saved before changeLangOfText runs, so the label
        // refresh follows the selection just made.
        editor.putString("getSelectedLanguage", langID);
        editor.putInt("spinnerPos", spinner.getSelectedItemPosition());
        editor.apply();

        changeLangOfText();
    }

    private void changeLangOfText() {

        // Each label gets its text by key from GlobalClass, which is given the context and
        // database for the lookup.
        tv_change_lp.setText(gc.getStringsForElement(mContext, "univInhalerType", db));

        tv_share.setText(gc.getStringsForElement(mContext, "univShare", db));

        tv_rateApp.setText(gc.getStringsForElement(mContext, "univRate", db));

        tv_legal.setText(gc.getStringsForElement(mContext, "univLegal", db));

        tv_share.setText(gc.getStringsForElement(mContext, "univShare", db));

        tv_rem_view.setText(gc.getStringsForElement(mContext, "univRemainingView", db));

        tv_cert.setText(gc.getStringsForElement(mContext, "univMyCertificate", db));

        tv_lang.setText(gc.getStringsForElement(mContext, "univChooseLang", db));

        tv_visit_web.setText(gc.getStringsForElement(mContext, "univVisitWeb", db));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refreshes only the credits field from preferences; the visible count label is set once in
     * initializeControls.
     */
    private void updateCreditLabel() {
        credits = pref.getInt("credits", 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id across six rows; rate, change inhaler type, visit
        // web and legal each show the localized connection-failed dialog when offline.
        switch (v.getId()) {
            case R.id.ll_rate:

                if (iConnect.isConnectedToInternet()) {
                    launchMarket();
                } else {
                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
                }
                break;

            case R.id.ll_changeLP:

                if (iConnect.isConnectedToInternet()) {
                    openDialog();
                } else {
                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
                }

                break;

            case R.id.ll_share:
                share();
                break;

            case R.id.txt_visitWeb:

                if (iConnect.isConnectedToInternet()) {
                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                    openURL.setData(Uri.parse("http://www.product-site.example"));
                    startActivity(openURL);
                } else {
                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
                }
                break;

            case R.id.ll_myCert:
                startActivity(new Intent(mContext, MyInhalerCertificates.class));
                break;

            case R.id.ll_legal:
                if (iConnect.isConnectedToInternet()) {
                    // The legal page address comes from the current Parse config under "legalURL"
                    // and is opened in a browser intent.
                    String legalURL = (String) ParseConfig.getCurrentConfig().get("legalURL");

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(legalURL));
                    startActivity(browserIntent);
                } else {
                    adb.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univInternetConnectionFailed", db), gc.getStringsForElement(mContext, "univOk", db));
                }
                break;
        }
    }

    /**
     * Asks for confirmation with a localized message before the inhaler type reset; the Yes and No
     * button labels are fixed text.
     */
    private void openDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(gc.getStringsForElement(mContext, "univDeleteMyLP", db));

        builder.setPositiveButton("yes", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // All later cleanup, the flag writes and the restart happen only when clearing the
                // tables reports success.
                boolean isDeletedTables = db.clearAllRecordsFromTables();

                ArrayList<String> list = new ArrayList<>();
                // The trailing separator lets each folder name from the database be appended
                // directly to form a full path.
                String externalPath = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator;

                if (isDeletedTables) {
                    // Remove the downloaded inhaler folders along with the database records
                    list = db.getAllInhalerFolderName();
                    // Each folder name is resolved under the app's external files directory and
                    // removed with all its contents.
                    for (String str : list) {
                        File file = new File(externalPath + str);
                        deleteRecursive(file);
                    }

                    // isChangeMyLP is set true and login_flag is set to "1" before the selection
                    // screen starts.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("isChangeMyLP", true);
                    editor.putString("login_flag", "1");
                    editor.apply();

                    // Starting the selection screen and then finishing the host activity means
                    // Back does not return to this settings screen.
                    Intent intent = new Intent(mContext, InhalerTypeSelectionScreen.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();

                }
            }
        });


        // The No button does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("No", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    /**
     * Deletes depth first: children are removed before their parent, because File.delete does not
     * remove a non-empty directory. For a folder A holding file f, f is deleted and then A.
     */
    public void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the store listing link as plain text through the system chooser, with an empty chooser
     * title.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String appLink = "https://play.google.com/store/apps/details?id=com.dorteren.useinhaler";
        sendIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, ""));
    }

    private void launchMarket() {
        // The market URI is built from the running package name, so it points at this app's own
        // store page.
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, gc.getStringsForElement(mContext, "univNotOpen", db), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Required by the listener interface; no item selected needs no handling here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Callback contract a host activity can implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
