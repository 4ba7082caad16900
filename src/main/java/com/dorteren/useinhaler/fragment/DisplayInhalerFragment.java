/*
 * Shows the inhaler catalogue as an auto-sized grid and tracks download progress for its items.
 * onCreateView builds the database helper, preferences and strings helper first, because
 * initializeControls and the list query depend on them, then loads the inhalers for the stored
 * language into an InhalerViewAdapter. The adapter asks for storage permission through this
 * fragment in its IPermissionHandler role, and a granted reply tells the adapter to continue its
 * download. Progress arrives as broadcasts on DOWNLOAD_BROADCAST_ACTION. The receiver updates the
 * matching row, rebuilds the adapter when a download completes and may show a slow-connection
 * notice in the info banner.
 */
package com.dorteren.useinhaler.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.adapter.InhalerViewAdapter;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.IParseCredits;
import com.dorteren.useinhaler.interfacemodel.IPermissionHandler;
import com.dorteren.useinhaler.model.Inhaler;
import com.dorteren.useinhaler.model.RefCodeLearnMod;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.AutoFitGridLayoutManager;
import com.dorteren.useinhaler.utils.DisplayUserLM;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Display all inhaler list
 */
@SuppressWarnings("all")
public class DisplayInhalerFragment extends Fragment implements IPermissionHandler {
    /**
     * Intents with this action are read for their progress, inhaler id, timer, download and
     * connection-lost extras by the receiver below.
     */
    public static final String DOWNLOAD_BROADCAST_ACTION = "com.inhaler.broadcast.RECEIVER";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the storage
     * permission request.
     */
    private static final int STORAGE_REQ = 12;
    private Context mContext;
    private DataBaseHelper db;
    private RecyclerView recyclerView;
    private DialogBox dbBox;
    private Tracker mTracker;
    /**
     * The same list is handed to every InhalerViewAdapter built here, and updateProgress searches
     * it by object id, so its order has to match the adapter's rows.
     */
    private ArrayList<Inhaler> inhalerArrayList;
    private InhalerViewAdapter mAdapter;
    private GlobalClass gc;
    private OnFragmentInteractionListener mListener;
    private SharedPreferences.Editor editor;
    private int credits;
    /**
     * Cleared in onCreateView and set by the first onResume, so only later resumes take the other
     * branch there.
     */
    private boolean shouldExecuteOnResume;
    /**
     * Copy of the stored isLoadFirst preference. Together with a zero credit count, it decides
     * whether the credits banner is shown.
     */
    private boolean isLoadFirst;
    private SharedPreferences preferences;
    private Button btn_store;
    private TextView txtViewInfo;
    private ImageView img_cancel;
    private View viewInfo;
    private IPermissionHandler iPermissionHandler;

    public DisplayInhalerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = new DataBaseHelper(getActivity());
        mContext = getActivity();
        gc = new GlobalClass();
        DisplayUserLM lm = new DisplayUserLM();
        ArrayList<RefCodeLearnMod> arrLM = new ArrayList<>();
        dbBox = new DialogBox();
        shouldExecuteOnResume = false;
        inhalerArrayList = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_display_inhaler, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String selectedLanguage = preferences.getString("getSelectedLanguage", "");
        editor = preferences.edit();
        // Read before initializeControls, which depends on it.
        isLoadFirst = preferences.getBoolean("isLoadFirst", false);
        // Must run after preferences, db and gc are set, because it reads credits and localized
        // strings. It also assigns recyclerView, which is used below.
        initializeControls(view);
        arrLM = db.getUserScreenDisplayOrder();
        lm.setMyScreenPrefForUser(mContext);
        lm.setMyScreenPrefFromList(mContext, arrLM);
        // Loads all inhalers for the stored language. When no language is stored, the empty
        // default string is passed.
        inhalerArrayList = getAllItemList(selectedLanguage);
        iPermissionHandler = this;
        // The last argument is -1 on the first build. updateProgress later passes the finished
        // row's index instead.
        mAdapter = new InhalerViewAdapter(mContext, inhalerArrayList, iPermissionHandler, -1);
        recyclerView.setAdapter(mAdapter);
        // The column count is computed from the screen by AutoFitGridLayoutManager rather than
        // being fixed.
        int mNoOfColumns = AutoFitGridLayoutManager.calculateNoOfColumns(mContext);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, mNoOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter.notifyDataSetChanged();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DOWNLOAD_BROADCAST_ACTION);
        // Registered against the activity here and unregistered in onDestroy, so broadcasts are
        // handled between those two points.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        return view;
    }

    private void initializeControls(View view) {
        credits = preferences.getInt("credits", 0);
        TextView txt_credit_info = view.findViewById(R.id.txt_credit_info);
        txtViewInfo = view.findViewById(R.id.txt_view_info);
        viewInfo = view.findViewById(R.id.view_info);
        img_cancel = view.findViewById(R.id.img_cancel);
        // The banner is shown on first load or when credits are zero. Otherwise its views keep
        // their layout visibility. Example: with 3 credits and isLoadFirst true, the text is the
        // remaininView string with [NUMBER] replaced by 3.
        if (isLoadFirst || credits == 0) {
            btn_store = view.findViewById(R.id.btn_store);
            txt_credit_info.setText(gc.getStringsForElement(getActivity(), "univViewDeductInfo", db));
            String remainingInfo;
            if (credits == 0) {
                remainingInfo = gc.getStringsForElement(getActivity(), "zeroViewLeft", db);
            } else {
                remainingInfo = gc.getStringsForElement(getActivity(), "remaininView", db).replace("[NUMBER]", String.valueOf(credits));
            }
            txtViewInfo.setText(remainingInfo);
            btn_store.setVisibility(View.VISIBLE);
            img_cancel.setVisibility(View.VISIBLE);
            txtViewInfo.setVisibility(View.VISIBLE);
            viewInfo.setVisibility(View.VISIBLE);

            btn_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreFragment storeFragment = new StoreFragment();
                    // Swaps StoreFragment into R.id.content and sets the HomeScreen navigation bar
                    // to state 1. The host activity has to be a HomeScreen, or the cast throws.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // Replace whatever is in the content view with this fragment
                    transaction.replace(R.id.content, storeFragment, "StoreFragment");
                    // Commit the transaction
                    transaction.commit();
                    ((HomeScreen) getActivity()).updateNavigationBarState(1);
                    // Both banner buttons clear isLoadFirst. After either is tapped, the banner
                    // comes back on a later load only if credits are zero.
                    editor.putBoolean("isLoadFirst", false);
                    editor.apply();
                }
            });

            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_store.setVisibility(View.GONE);
                    img_cancel.setVisibility(View.GONE);
                    txtViewInfo.setVisibility(View.GONE);
                    viewInfo.setVisibility(View.GONE);
                    editor.putBoolean("isLoadFirst", false);
                    editor.apply();
                }
            });
        }

        recyclerView = view.findViewById(R.id.inhalerView);
        // With a zero change duration and change animations turned off, the frequent
        // notifyItemChanged calls from progress updates redraw rows without a change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        TextView tv_select = view.findViewById(R.id.tv_select);
        tv_select.setText(gc.getStringsForElement(getActivity(), "univSelectInhaler", db));
    }

    private void notifyLowInternet(long currentDownload) {
            // The value is divided by 1024 twice in integer arithmetic before the float cast. So
            // 1048576 gives 1.0 and leaves the banner hidden, while anything below 1048576 gives 0
            // and shows the message.
            float downloadSpeedInMB =  ((float) (currentDownload / 1024) /1024 );
        if(downloadSpeedInMB<.7) {
            String lowInternetMessage = gc.getStringsForElement(getActivity(), "lowInternetConnectionMessage", db);
            viewInfo.setVisibility(View.VISIBLE);
            txtViewInfo.setVisibility(View.VISIBLE);
            img_cancel.setVisibility(View.VISIBLE);
            txtViewInfo.setText(lowInternetMessage);
        }
        // Replaces any cancel handler set in initializeControls. This one only hides the banner
        // and leaves isLoadFirst untouched.
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewInfo.setVisibility(View.GONE);
                txtViewInfo.setVisibility(View.GONE);
                img_cancel.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface, and it is cleared again in
        // onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * File Download - requesting storage permission
     */
    @Override
    public void onRequestPermission() {
        // Requesting through the fragment routes the reply to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQ);
    }

    private ArrayList<Inhaler> getAllItemList(String selectedLanguage) {
            return db.getAllInhalersData(selectedLanguage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case STORAGE_REQ:
                // An empty result array counts as a refusal and shows the permission dialog, just
                // like a denial does.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mAdapter != null) {
                        mAdapter.continueDownload();
                    }
                } else {
                    dbBox.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univPermission", db), gc.getStringsForElement(mContext, "univOk", db));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //sync user credit score if any credit added to his
        ParseQueries.syncUserCredits(mContext, new IParseCredits() {
            @Override
            public void refreshCredits() {
                updateCreditLabel();
            }
        });

        // The first resume after onCreateView only sets the flag. Later resumes re-read the
        // credits preference.
        if (shouldExecuteOnResume) {
            preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            int userAvailableCredit = preferences.getInt("credits", 0);
        } else {
            shouldExecuteOnResume = true;
        }

    }

    private void updateCreditLabel() {
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        int userAvailableCredit = preferences.getInt("credits", 0);
    }

    public interface OnFragmentInteractionListener {
        // handled by the host ~activity~
        void onFragmentInteraction(Uri uri);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only intents that carry extras are handled. Missing numeric extras default to 0,
                // and a missing connection flag means still connected.
                int downloadProgressCount = bundle.getInt("getProgress");
                String objectID = intent.getStringExtra("inhalerID");
                long currentDownload = intent.getLongExtra("currentDownload", 0);
                int timeCount = intent.getIntExtra("timeCounter", 0);
                boolean isLostInternet = intent.getBooleanExtra("isConnectionLost", false);
                if (!isLostInternet) {
                    updateProgress(downloadProgressCount, objectID);
                    // The slow-connection check runs only when the timer extra is exactly 200, not
                    // on every progress update.
                    if(timeCount==200)
                    {
                        notifyLowInternet(currentDownload);
                    }
                } else {
                    // A lost connection skips the progress update and only shows the dialog.
                    dbBox.firstDialog(mContext, gc.getStringsForElement(mContext, "univLostInternet", db),
                            gc.getStringsForElement(mContext, "univTapDownload", db),
                            gc.getStringsForElement(mContext, "univOk", db));
                }
            }
        }

        private void updateProgress(int downloadProgressCount, String objectID) {
            int index = -1;
            // The loop has no break, so if several items share the id (compared ignoring case),
            // the last one wins. No match leaves -1, and nothing changes.
            for (int i = 0; i < inhalerArrayList.size(); i++) {
                if (inhalerArrayList.get(i).getObjectID().equalsIgnoreCase(objectID)) {
                    index = i;
                }
            }
            if (index != -1) {
                // Writes into the adapter's own list at the index found in inhalerArrayList, which
                // relies on both lists having the same order.
                mAdapter.arrInhaler.get(index).downloadProgressCount = downloadProgressCount;
                mAdapter.notifyItemChanged(index);
                // At 100 a new adapter is built with the finished index and set on the
                // RecyclerView. It replaces mAdapter for later permission results and progress
                // updates.
                if (downloadProgressCount == 100) {
                    mAdapter = new InhalerViewAdapter(mContext, inhalerArrayList, iPermissionHandler, index);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyItemChanged(index);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }
}
