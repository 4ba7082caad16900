package com.dorteren.useinhaler.model;

import android.content.Context;
import android.text.TextUtils;

import com.dorteren.useinhaler.interfacemodel.IDownloadDataRefUser;
import com.dorteren.useinhaler.interfacemodel.IEmailUser;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.Constant;

import java.util.ArrayList;

public class InhalerTypeSelection {

    public String display_screen, howToInhaleTitleTextKey, knowYourInhaleTitleKey, howToUseLearnModeTitleKey,
            howToUsePracticeTitleKey, quizTitleKey, optionTitleKey, optionDescriptionKey, objectId;
    public boolean isHowToInhaleEnabled, isKnowYourInhalerEnabled, isHowToUseLearnModeEnabled, isHowToUsePracticeModeEnabled,
            isQuizEnabled, isVisible;
    public ArrayList<String> learningOrder;
    private Context mContext;
    private ParseQueries pq;
    public int display_order, optionOrderNo;

    /**
     * Each instance creates its own ParseQueries bound to the given context.
     */
    public InhalerTypeSelection(Context context) {
        this.mContext = context;
        pq = new ParseQueries(mContext);
    }

    //region For general users
    public void startGeneralUserCodeEngine(InhalerTypeSelection selection, Context context, IEmailUser iEmailUser) {
        // Joins every supported language into one comma list, e.g. [en, fr] becomes "en,fr".
        String langIDs = getGeneralUserLang(Constant.appSupportedLanguage);

        //region For HowToInhale screen
        if (selection.howToInhaleTitleTextKey != null) {
            pq.getHTITitleTextFromServer(selection.howToInhaleTitleTextKey, context);
        }
        //endregion

        //region For KnowYourInhaler screen
        if (selection.knowYourInhaleTitleKey != null) {
            pq.getKYITitleTextFromServer(selection.knowYourInhaleTitleKey, context);
        }
        //endregion

        //region For LearnMode screen
        if (selection.howToUseLearnModeTitleKey != null) {
            pq.getHTULTitleTextFromServer(selection.howToUseLearnModeTitleKey, context);
        }
        //endregion

        //region For PracticeMode screen
        if (selection.howToUsePracticeTitleKey != null) {
            pq.getHTUPTitleTextFromServer(selection.howToUsePracticeTitleKey, context);
        }
        //endregion

        //region For Quiz screen
        if (selection.quizTitleKey != null) {
            pq.getQUIZTitleTextFromServer(selection.quizTitleKey, context);
        }
        //endregion

        //region For Certificate Data Download
        if (Constant.defaultCertificateId != null) {
            // The certificate, coupon-request and partner-page ids come from Constant, not from
            // selection.
            pq.getCertDataFromServer(Constant.defaultCertificateId, context);
        }
        //endregion

        //region For Coupon Request Data Download
        if (Constant.defaultCouponRequestId != null) {
            pq.getCouponRequestFromServer(Constant.defaultCouponRequestId, context);
        }
        //endregion

        //region For Partner Page Data Download
        if (Constant.defaultPartnerPageId != null) {
            pq.getPartnerPageFromServer(Constant.defaultPartnerPageId, context);
        }
        //endregion

        //region For PartnerPage Multi Language Data Download
        if (langIDs != null) {
            pq.getPartnerPageLangFromServer(langIDs, context);
        }
        //endregion

        //region For Certificate Multi Language Data Download
        if (langIDs != null) {
            pq.getCertLangFromServer(langIDs, context);
        }
        //endregion

        //region For CouponRequest Multi Language Data Download
        if (langIDs != null) {
            pq.getCouponReqLangFromServer(langIDs, context, new IDownloadDataRefUser() {
                @Override
                public void downloadData() {
                    iEmailUser.downloadCompleted();
                }
            });
        }
        //endregion
    }
    //endregion

    public String getGeneralUserLang(ArrayList<String> appSupportedLanguage) {

        return TextUtils.join(",", appSupportedLanguage);

    }
}
