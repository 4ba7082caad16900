/*
 * Holds app-wide values read from the Parse SDK's current remote config, plus fixed screen codes.
 * The config-backed fields are static initializers, so they are read once, when the class is first
 * used. A config fetched after that is not reflected unless the fields are reassigned.
 */
package com.dorteren.useinhaler.utils;

import com.parse.ParseConfig;

import java.util.ArrayList;

public class Constant {

    /**
     * A config key that is missing gives null for the cast fields. For the getBoolean field, a
     * missing key gives false.
     */
    public static ArrayList<String> appSupportedLanguage = (ArrayList) ParseConfig.getCurrentConfig().get("appSupportedLanguage");

    public static String defaultInhalerIdToDownload = (String) ParseConfig.getCurrentConfig().get("defaultInhalerIdToDownload");

    public static String defaultCouponRequestId = (String) ParseConfig.getCurrentConfig().get("defaultCouponRequestId");

    public static String defaultCertificateId = (String) ParseConfig.getCurrentConfig().get("defaultCertificateId");

    public static boolean enableBtnGiftCard = ParseConfig.getCurrentConfig().getBoolean("enableBtnGiftCard");

    public static String defaultPartnerPageId = (String) ParseConfig.getCurrentConfig().get("defaultPartnerPageId");

    public static String emailIDForCouponCodeRequest = (String) ParseConfig.getCurrentConfig().get("emailIDForCouponCodeRequest");

    /**
     * The config key is appAssetsURL. FileDownloadService prepends this value to each relative
     * file name to build its download URL.
     */
    public static String androidAppURL = (String) ParseConfig.getCurrentConfig().get("appAssetsURL");

    public static int myScreen = 1 ;

    /**
     * These short codes are the values DisplayUserLM stores per display position. certScreen is
     * also its fallback for an unknown position.
     */
    public static final String howToUseLearnModeScreen = "HTUL";
    public static final String howToUsePracticeModeScreen = "HTUP";
    public static final String howToInhaleScreen = "HTI";
    public static final String quizScreen = "Quiz";
    public static final String knowYourInhalerScreen = "KYI";
    public static final String certScreen = "CERT";
}
