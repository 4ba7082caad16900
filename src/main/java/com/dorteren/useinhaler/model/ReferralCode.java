/*
 * Holds the fields of a referral code record and starts the server fetches it links to.
 * startReferralCodeEngine calls a ParseQueries download for each linked id or language list that
 * is non-null. It then passes the code's objectID to the caller's IGetRefObj. Only the
 * coupon-language fetch delays that callback. The other fetches are started without waiting, so
 * the callback can run before they finish.
 */
package com.dorteren.useinhaler.model;

import android.content.Context;

import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.interfacemodel.IDownloadDataRefUser;
import com.dorteren.useinhaler.interfacemodel.IGetRefObj;
import com.dorteren.useinhaler.parse.ParseQueries;

public class ReferralCode {
    public int creditCount;
    public String activationDate;
    public String expirationDate;
    public String emailID;
    public String objectID;
    public String referralCode;
    public int usageCount;
    public String languages;
    public String certificateId;
    public String partnerPageId;
    public String couponRequestId;
    public String updatedAt;
    private Context mContext;

    private ParseQueries pq;
    private DataBaseHelper db;
    /**
     * The context is kept for every later ParseQueries call. The query and database helpers are
     * built once per instance.
     */
    public ReferralCode(Context mContext) {
        this.mContext = mContext;
        pq = new ParseQueries(mContext);
        db = new DataBaseHelper(mContext);
    }

    /**
     * Ids are read from the referralCode argument, not from this instance. This instance supplies
     * only the query helper and context. A null field skips its fetch.
     */
    public void startReferralCodeEngine(final ReferralCode referralCode, final IGetRefObj iGetRefObj) {
        if (referralCode.objectID != null) {
            pq.getRefCodeLearnModFromServer(referralCode.objectID, mContext);
        }

        if (referralCode.certificateId != null) {
            pq.getCertDataFromServer(referralCode.certificateId, mContext);
        }

        if (referralCode.partnerPageId != null) {
            pq.getPartnerPageFromServer(referralCode.partnerPageId, mContext);
        }

        // A non-null languages value starts two separate fetches: the partner page languages here
        // and the certificate languages below.
        if (referralCode.languages != null) {
            pq.getPartnerPageLangFromServer(referralCode.languages,mContext );
        }

        if (referralCode.languages != null) {
            pq.getCertLangFromServer(referralCode.languages, mContext);
        }

        if (referralCode.couponRequestId != null) {
            pq.getCouponRequestFromServer(referralCode.couponRequestId, mContext);
        }

        // With a couponRequestId, iGetRefObj is reached from this callback; without one, at once.
        // The call passes languages, not the coupon id.
        if (referralCode.couponRequestId != null) {
            pq.getCouponReqLangFromServer(referralCode.languages,mContext, new IDownloadDataRefUser() {
                @Override
                public void downloadData() {
                    iGetRefObj.getRefObj(referralCode.objectID);
                }
            });
        } else {
            iGetRefObj.getRefObj(referralCode.objectID);
        }
    }
}
