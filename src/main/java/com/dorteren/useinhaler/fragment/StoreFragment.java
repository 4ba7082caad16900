/*
 * Sells credit packages listed in the local database through an in-app billing helper and adds
 * bought credits to a counter in shared preferences. onCreateView fills the grid and starts
 * billing setup; when setup succeeds, an inventory query consumes at most one owned package. A
 * grid tap launches the purchase flow for the SKU at that position; a successful purchase starts
 * another inventory query, whose consume callback credits the package through saveData and shows a
 * dialog. Billing results come back through onActivityResult, which must forward them to the
 * helper, and onDestroy disposes the helper.
 */
package com.dorteren.useinhaler.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.StoreGridAdapter;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.CouponCodeDialog;
import com.dorteren.useinhaler.model.InAppPurchaseDetails;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.IabHelper;
import com.dorteren.useinhaler.utils.IabResult;
import com.dorteren.useinhaler.utils.Inventory;
import com.dorteren.useinhaler.utils.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Store screen that lists the credit packages and handles in-app purchases.
 */

public class StoreFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    // SKUs for the credit packages
    private static final String SKU_50credits = "package1";
    /**
     * Grid position alone picks the SKU: 0 gives package1, 1 gives package2, 2 gives package3, and
     * saveData adds 50, 250 and 500 credits for them.
     */
    private static final String SKU_250credits = "package2";
    private static final String SKU_500credits = "package3";

    // Request code (must be >= 0)
    private static final int RC_REQUEST = 10001;
    private View view;

    private GridView gv_Store;
    private Button btn_coupon_code;
    private EditText coupon_code;
    private TextView txt_count;
    private GlobalClass gc;
    private DataBaseHelper db;
    private ParseQueries pq;
    private InternetConnection iConnect;
    /**
     * Shared by onCreateView, initializeControls and saveData; the single editor created in
     * onCreateView is reused for every write of "credits" and "isLoadFirst".
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    // In-App Billing

    private IabHelper iabHelper;

    // Tag for logging
    private static final String TAG = "inAppBilling";
    /**
     * Read once in initializeControls for the label only; saveData reads a fresh value from
     * preferences, so this field does not follow purchases.
     */
    private int credits;

    private OnFragmentInteractionListener mListener;


    public StoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Three parallel lists: index i in each describes the same product, in database order.
        final ArrayList<String> tempList = new ArrayList<>();
        final ArrayList<Integer> creditsList = new ArrayList<>();
        final ArrayList<String> priceList = new ArrayList<>();

        mContext = getActivity();
        gc = new GlobalClass();
        db = new DataBaseHelper(getActivity());
        iConnect = new InternetConnection(mContext);
        pq = new ParseQueries(mContext);
        // A new helper is built each time the view is created, using the public key held in a
        // string resource.
        iabHelper = new IabHelper(mContext, getString(R.string.base_64encode_public_key));
        mContext = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = preferences.edit();
        // Cleared on every opening of the store; saveData sets it back to true after a credited
        // purchase.
        editor.putBoolean("isLoadFirst", false);
        editor.apply();
        view = inflater.inflate(R.layout.fragment_store, container, false);
        // Must run after the view is inflated and gc, db and mContext are set, because it looks up
        // views and localized strings with them.
        initializeControls();

        // With no stored products the lists stay empty and the grid shows no items.
        List<InAppPurchaseDetails> productList = db.getInAppPurchaseList();
        if (productList.size() > 0) {
            for (InAppPurchaseDetails purchaseDetails : productList) {
                tempList.add(purchaseDetails.getProductId());
                creditsList.add(purchaseDetails.getCreditsCount());
                priceList.add(purchaseDetails.getPrice());
            }
            Log.d("tempList-->", "" + tempList);
        }
        // The adapter receives the product ids, but onPurchasePackageClicked uses only the tapped
        // position, so row order in the database decides which SKU each cell buys.
        gv_Store.setAdapter(new StoreGridAdapter(getActivity(), tempList, creditsList, priceList));
        gv_Store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onPurchasePackageClicked(position);

            }
        });

        // Setup is asynchronous; on success the inventory query consumes any package still owned
        // so it can be bought again and credited.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-App Billing Set UP Failed" + result);
                } else {
                    // Consume any purchases still owned from an earlier session
                    iabHelper.queryInventoryAsync(mGotInventoryListener);
                    Log.d(TAG, "In-App Billing is Set UP OK ");

                }

            }
        });
        return view;
    }

    /**
     * Sets every label through gc.getStringsForElement with the database, then shows the stored
     * credit count.
     */
    public void initializeControls() {
        TextView tv_store = view.findViewById(R.id.tv_store);
        TextView tv_purchase = view.findViewById(R.id.tv_purchase);
        txt_count = view.findViewById(R.id.credit_count);
        TextView tv_user_info = view.findViewById(R.id.tv_user_info);
        Button btn_coupon_code = view.findViewById(R.id.btn_coupon_code);
        btn_coupon_code.setText(gc.getStringsForElement(getActivity(), "storeEnterCouponCode", db));
        tv_store.setText(gc.getStringsForElement(getActivity(), "univStore", db));
        tv_purchase.setText(gc.getStringsForElement(getActivity(), "univPurchaseCredit", db));
        gv_Store = view.findViewById(R.id.grid_store);
        tv_user_info.setText(gc.getStringsForElement(getActivity(), "univBuyView", db));
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A missing "credits" key reads as 0.
        credits = preferences.getInt("credits", 0);
        // With 250 stored credits the label reads "<localized text> : 250".
        String remainingCreditsText = gc.getStringsForElement(getActivity(), "univRemainingView", db) + " : " + credits;
        txt_count.setText(remainingCreditsText);
        btn_coupon_code.setOnClickListener(this);
    }

    /**
     * Updates only the label, with a space instead of " : " as separator (for example "<localized
     * text> 12"); preferences are not changed.
     */
    public void updateMyViewCount(int coupons) {
        String tv_str = gc.getStringsForElement(getActivity(), "univRemainingView", db) + " " + coupons;
        txt_count.setText(tv_str);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface; otherwise it stays
        // null.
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
     * value is the grid position; positions other than 0 to 2, or a helper already disposed in
     * onDestroy, start nothing. Each branch calls flagEndAsync before launching and passes the
     * same fixed string as the last argument.
     */
    public void onPurchasePackageClicked(int value) {

        if (value == 0) {

            if (iabHelper != null) {
                iabHelper.flagEndAsync();
                iabHelper.launchPurchaseFlow(getActivity(), SKU_50credits, RC_REQUEST, mPurchaseFinishedListener, "mypurchasetoken");
            }
        }
        if (value == 1) {
            if (iabHelper != null) {
                iabHelper.flagEndAsync();
                iabHelper.launchPurchaseFlow(getActivity(), SKU_250credits, RC_REQUEST, mPurchaseFinishedListener, "mypurchasetoken");
            }

        }
        if (value == 2) {
            if (iabHelper != null) {
                iabHelper.flagEndAsync();
                iabHelper.launchPurchaseFlow(getActivity(), SKU_500credits, RC_REQUEST, mPurchaseFinishedListener, "mypurchasetoken");
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }


    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On failure an alert is shown. SKUs are checked in the order 50, 250, 500 and only the
        // first owned one is consumed; any other owned package waits for the next query.
        // Exceptions are printed and swallowed.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                if (result.isFailure()) {
                    complain(gc.getStringsForElement(mContext, "storeIAPUnsuccessfulDesc", db));
                    return;
                }

                if (inventory.hasPurchase(SKU_50credits)) {

                    iabHelper.consumeAsync(inventory.getPurchase(SKU_50credits), mConsumeFinishedListener);

                } else if (inventory.hasPurchase(SKU_250credits)) {
                    iabHelper.consumeAsync(inventory.getPurchase(SKU_250credits), mConsumeFinishedListener);
                } else if (inventory.hasPurchase(SKU_500credits)) {
                    iabHelper.consumeAsync(inventory.getPurchase(SKU_500credits), mConsumeFinishedListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void complain(String string) {
            alert(string);
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A successful purchase is not credited here: each known SKU starts an inventory query,
        // and crediting happens only after the consume succeeds. An unknown SKU does nothing.
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            if (result.isFailure()) {
                complain(gc.getStringsForElement(getActivity(), "storeIAPUnsuccessfulDesc", db));
                return;
            }

            if (info.getSku().equals(SKU_50credits)) {
                consumeItem50();
            } else if (info.getSku().equals(SKU_250credits)) {
                consumeItem250();
            } else if (info.getSku().equals(SKU_500credits)) {
                consumeItem500();
            }

        }
    };


    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Credits are saved only when the consume succeeded; the success message replaces %d with
        // a fixed number chosen per SKU. A failed consume or unknown SKU shows the
        // unsuccessful-purchase alert.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (purchase.getSku().equals(SKU_50credits) && result.isSuccess()) {
                saveData(purchase);
                String SuccessfullIAPDesc = gc.getStringsForElement(getActivity(), "storeValidCouponCodeDesc", db).replace("%d", "10");
                alert(SuccessfullIAPDesc);
            } else if (purchase.getSku().equals(SKU_250credits) && result.isSuccess()) {
                saveData(purchase);
                String SuccessfullIAPDesc = gc.getStringsForElement(getActivity(), "storeValidCouponCodeDesc", db).replace("%d", "100");
                alert(SuccessfullIAPDesc);
            } else if (purchase.getSku().equals(SKU_500credits) && result.isSuccess()) {
                saveData(purchase);
                String SuccessfullIAPDesc = gc.getStringsForElement(getActivity(), "storeValidCouponCodeDesc", db).replace("%d", "500");
                alert(SuccessfullIAPDesc);
            } else {
                complain(gc.getStringsForElement(getActivity(), "storeIAPUnsuccessfulDesc", db));
            }

        }
    };


    /**
     * Builds a cancelable dialog on mContext with a localized OK button that just dismisses it.
     */
    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setMessage(message);
        bld.setCancelable(true);
        bld.setPositiveButton(gc.getStringsForElement(getActivity(), "univOk", db), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        bld.create().show();
    }

    /**
     * All three methods do the same thing: query the inventory so mGotInventoryListener consumes
     * the owned package.
     */
    public void consumeItem50() {
        iabHelper.queryInventoryAsync(mGotInventoryListener);
    }

    public void consumeItem250() {
        iabHelper.queryInventoryAsync(mGotInventoryListener);
    }

    public void consumeItem500() {
        iabHelper.queryInventoryAsync(mGotInventoryListener);
    }

    /**
     * Adds the package amount to the stored count; for example 120 stored plus package2 gives 370.
     * Any other SKU resets the count to 0. The label is not refreshed here, and apply writes
     * asynchronously.
     */
    private void saveData(Purchase info) {
        int mCredits = preferences.getInt("credits", 0);

        if (info.getSku().equals(SKU_50credits)) {
            mCredits = mCredits + 50;

        } else if (info.getSku().equals(SKU_250credits)) {
            mCredits = mCredits + 250;

        } else if (info.getSku().equals(SKU_500credits)) {
            mCredits = mCredits + 500;

        } else {
            mCredits = 0;
        }

        editor.putInt("credits", mCredits);
        editor.putBoolean("isLoadFirst", true);
        editor.apply();
    }

    private void complain(String string) {
        alert(string);

    }

    @Override
    public void onClick(View view) {
        // Only the coupon button is handled; its dialog cannot be dismissed by back or outside
        // touches and is shown with tag "CouponCode".
        switch (view.getId()) {

            case R.id.btn_coupon_code:
                FragmentManager fm = getFragmentManager();
                CouponCodeDialog dialogFragment = new CouponCodeDialog();
                dialogFragment.setCancelable(false);
                dialogFragment.show(fm, "CouponCode");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after dispose makes later clicks and activity results no-ops through
        // their null checks.
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;
    }

    /**
     * Implemented by activities that want to receive interaction events
     * from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
