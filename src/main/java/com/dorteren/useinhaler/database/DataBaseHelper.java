/*
 * Keeps the app's local SQLite store. Twenty-two tables are declared as column-name constants plus
 * CREATE bodies, created on first open, and served by one small method for each read or write the
 * rest of the app needs. Server objects such as inhalers, languages, certificates, partner pages
 * and purchase items arrive through upsert methods that look a row up by objectId and then update
 * or insert it. A download queue in inhalerFileDownload is built from the learning-screen order
 * table, the inhaler's folder name and the language saved in default shared preferences, then
 * moved through its flags as files are fetched and unzipped. Quiz attempts, per-question answers
 * and a sync log are stored here as well, and the methods open the database themselves, so callers
 * only need to construct the helper.
 */
package com.dorteren.useinhaler.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.model.AppLevelLanguage;
import com.dorteren.useinhaler.model.Certificate;
import com.dorteren.useinhaler.model.CouponRequest;
import com.dorteren.useinhaler.model.InAppPurchaseDetails;
import com.dorteren.useinhaler.model.Inhaler;
import com.dorteren.useinhaler.model.InhalerFileDownload;
import com.dorteren.useinhaler.model.InhalerLanguage;
import com.dorteren.useinhaler.model.InhalerTypeSelection;
import com.dorteren.useinhaler.model.Language;
import com.dorteren.useinhaler.model.LearnModLang;
import com.dorteren.useinhaler.model.MultiLanguage;
import com.dorteren.useinhaler.model.MyCertificates;
import com.dorteren.useinhaler.model.PartnerPage;
import com.dorteren.useinhaler.model.QuizResponse;
import com.dorteren.useinhaler.model.RefCodeLearnMod;
import com.dorteren.useinhaler.parse.ParseQueries;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.parse.ParseConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One helper instance fronts the useinhalers.db file. SQLiteOpenHelper opens it lazily on the
 * first getReadableDatabase or getWritableDatabase call and caches the connection, so the many
 * short methods below share it rather than reopening the file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Name
    private static final String DATABASE_NAME = "useinhalers.db";
    private static final String TABLE_USER = "user_info";
    private static final String USER_OBJECT_ID = "objectId";
    private static final String USER_EMAIL = "email";
    private static final String USER_EMAIL_VERIFIED = "emailVerified";
    private static final String USER_PASSWORD = "password";
    private static final String USER_REFERRAL_CODE_ID = "referralCodeID";
    private static final String USER_CREDIT_COUNT = "creditsCount";
    private static final String USER_DEVICE_ID = "deviceID";
    // Inhaler Language.
    private static final String TABLE_INHALER_LANGUAGE = "inhalerLanguage";
    private static final String IL_OBJECT_ID = "objectId";
    private static final String IL_INHALER_ID = "inhalerID";
    private static final String IL_LANGUAGEID = "languageID";
    private static final String IL_PRIM_INSTR = "primingInstruction";
    /**
     * The updated column carries a server change marker that getMaxDateFromInhalerLangTable reads
     * back as a number, while updatedAt keeps the server timestamp as text; both are NOT NULL in
     * the CREATE string.
     */
    private static final String IL_UPDATED = "updated";
    private static final String IL_UPDATEDAT = "updatedAt";

    // Inhaler Table - column names.
    private static final String TABLE_INHALER = "inhaler";
    private static final String INHALER_OBJECT_ID = "objectId";
    private static final String INHALER_NAME = "displayInhalerName";
    private static final String INHALER_FOLDER_NAME = "folderName";
    private static final String INHALER_DISPLAY_ORDER = "displayOrder";
    private static final String INHALER_KYI = "knowYourInhaler";
    /**
     * As in the inhaler-language table, updated is the marker read by getMaxDateFromInhalerTable
     * and updatedAt is the text timestamp. knowYourInhaler is the one nullable column and holds
     * the link that getURLLink returns.
     */
    private static final String INHALER_UPDATED = "updated";
    private static final String INHALER_UPDATEDAT = "updatedAt";

    // Language Table - column names.
    private static final String TABLE_LANGUAGE = "language";
    private static final String LANGUAGE_UPDATEDAT = "updatedAt";
    private static final String LANGUAGE_OBJECT_ID = "objectId";
    private static final String LANGUAGE_NAME = "languageName";
    private static final String LANGUAGE_ID = "languageID";
    /**
     * row_no is the language table's only integer key. Upserts match on objectId instead and never
     * put row_no, so this value only records insertion order.
     */
    private static final String LANG_ROW = "row_no";

    // Refferal Code Table - column names.
    private static final String TABLE_REFERRAL_CODE = "referralCode";
    private static final String RC_OBJECT_ID = "objectId";
    private static final String REFERRAL_CODE = "referralCode";
    private static final String RC_EMAIL = "email";
    private static final String RC_CREDIT_COUNT = "credits";
    private static final String RC_USAGE_COUNT = "usageCount";
    private static final String RC_ACTIVATION_DATE = "activationDate";
    private static final String RC_EXPIRATION_DATE = "expirationDate";
    private static final String RC_LANG_ID = "languageID";
    private static final String RC_COUP_REQID = "couponRequestId";
    private static final String RC_CERT_ID = "certificateId";
    private static final String RC_PARTER_PAGEID = "partnerPageId";
    private static final String RC_LMOD_SCREEN = "displayScreen";
    private static final String RC_LMOD_DISPLAY_ORDER_NO = "displayOrder";
    private static final String RC_UPDATEDAT = "updatedAt";

    // Table Master Import
    private static final String TABLE_MASTER_TABLE = "masterImportTable";
    /**
     * Holds one row for each entry of the tables_name array resource, added by
     * insertMasterImportTable with isImported 0. updateDataForTable flips a named row to 1, and
     * dataImportedInTable and dataNotImportedInTable count the two states.
     */
    private static final String IMPORT_ID = "Id";
    private static final String IMPORT_TABLE = "tableName";
    private static final String IMPORT_ISIMPORTED = "isImported";

    //App Level Language
    private static final String TABLE_APPLEVEL_LANGUAGE = "appSupportedLanguage";
    private static final String ASL_OBJECTID = "objectId";
    private static final String ASL_KEY = "key";
    /**
     * Each language code is a column of the app-level string table, so a string is found by its
     * key row and read from the column named by the code, as getValueForKey does. Codes not listed
     * here can be added later through addNewColumn.
     */
    private static final String ASL_EN = "en";
    private static final String ASL_ES = "es";
    private static final String ASL_PT = "pt";
    private static final String ASL_FR = "fr";
    private static final String ASL_ZH = "zh";
    private static final String ASL_RU = "ru";
    private static final String ASL_IT = "it";
    private static final String ASL_PL = "pl";
    private static final String ASL_HIN = "hin";
    private static final String ASL_UPDATEDAT = "updatedAt";

    //In App Purchase Detail
    private static final String TABLE_IN_APP_PURCHASED = "inAppPurchasedDetails";
    private static final String IAP_CREDITS_COUNT = "creditsCount";
    private static final String IAP_PRICE = "price";
    private static final String IAP_IS_ACTIVE = "isActive";
    private static final String IAP_ANDROID_PRODUCT_ID = "androidProductID";
    private static final String IAP_PRODUCTID = "productID";
    private static final String IAP_UPDATED_AT = "updatedAt";
    private static final String IAP_OBJECT_ID = "objectId";
    private static final String IAP_SORTING_ORDER = "sortingOrder";
    /**
     * The language column lets purchase rows exist per language; getInAppPurchaseList returns only
     * active rows whose language is "en".
     */
    private static final String IAP_LANGUAGE = "language";

    //Inhaler File Download
    private static final String TABLE_INHALER_FILE_DOWNLOAD = "inhalerFileDownload";

    /**
     * Lifecycle of a download row: setFileNameForInhaler and setLangFileToDownload insert it with
     * isDownloaded, isUnzipped, toBeUpdated and isSynced all 0. fileHasBeenDownloaded then sets
     * isDownloaded to 1, and setFileUnZipped sets isUnzipped to 1 and clears toBeUpdated. A row
     * counts as ready when the three flags read 1, 1, 0. inhalerToUpdate and inhalerLangToUpdate
     * move a row to 0, 0, 1, which is what isCommonToUpdate and isLangToUpdate look for.
     * createFileDownloadPath picks such a row up again because it only needs the first two flags
     * to be 0.
     */
    private static final String IFD_ID = "id";
    private static final String IFD_INAHERID = "inhalerId";
    private static final String IFD_FILENAME = "fileName";
    private static final String IFD_FOLDERNAMES = "folderNames";
    private static final String IFD_ISDOWNLOADED = "isDownloaded";
    private static final String IFD_ISUNZIPPED = "isUnzipped";
    private static final String IFD_TO_BE_UPDATED = "toBeUpdated";
    /**
     * isSynced starts at 0. updateInhalerFileReDownload sets it to 1 on all rows of one inhaler,
     * updateInhalerFileDownload puts every 1 back to 0, and getAllMyDownloadedInhalers lists only
     * inhalers that have a ready row still at 0.
     */
    private static final String IFD_ISSYNCED = "isSynced";

    //User QuizResponse

    private static final String TABLE_USER_QUIZ_RESPONSE = "userQuizResponse";
    private static final String UQR_USERID = "userId";
    private static final String UQR_QUIZ_ID = "quizId";
    private static final String UQR_ATTEMPT_NO = "attemptNo";
    private static final String UQR_ATTEMPT_ID = "attemptId";
    private static final String UQR_QUESTION_ID = "questionId";
    private static final String UQR_QUESTION_TYPE = "qType";

    /**
     * Holds either the id of the chosen answer or the text the user typed, as the question type in
     * qType decides. getUserAnsForQuestion and getQuizDataForAttempt hand it back unchanged as a
     * string.
     */
    private static final String UQR_ANSORTEXT = "answerIdOrInputText";
    private static final String UQR_ISCORRECT = "isCorrect";

//User attempt quizAttempt

    private static final String TABLE_QUIZ_ATTEMPT = "quizAttempt";

    private static final String QA_USER_ID = "userId";
    private static final String QA_COURSE_ID = "courseId";
    private static final String QA_CM_ID = "cmId";
    private static final String QA_QUIZ_ID = "quizId";
    private static final String QA_ATTEMPT_NO = "attemptNo";
    /**
     * Status 1 marks a completed attempt and 0 marks one still in progress.
     * getNewAttemptCountOfUser and getUserQuizCompletedAttempt read only status 1, and
     * getAttemptIfLastInProgress reads only status 0.
     */
    private static final String QA_STATUS = "status";
    private static final String QA_GRADE = "grade";

    //Partner Page Id
    private static final String TABLE_PARTNER_PAGE = "partnerPage";
    private static final String PP_OBJECTID = "objectId";
    private static final String PP_ID = "partnerPageId";
    private static final String PP_TITLE = "title";
    private static final String PP_URL = "logoImageUrl";
    private static final String PP_DISPLAY_MSG_KEY = "displayMessageKey";
    private static final String PP_UPDATED_AT = "updatedAt";

    //Learn Modules Language
    private static final String TABLE_LM_LANG = "learningModuleLanguage";
    private static final String LML_KEY = "key";
    private static final String LML_LANG = "languageId";
    private static final String LML_VALUE = "value";
    private static final String LML_OBJECT_ID = "objectId";

    //Inhaler Quiz
    private static final String TABLE_QUIZ = "inhalerQuiz";
    /**
     * Readers only look for a row with the inhaler name. isQuizTakenForInhaler does not read
     * quizTaken, so the presence of a row is what marks the quiz.
     */
    private static final String QUIZ_INHALER = "inhalerName";
    private static final String QUIZ_TAKEN = "quizTaken";

    //Table User's Certificate Issued
    private static final String TABLE_ISSUED_CERTIFICATES = "certificateIssued";
    private static final String IS_CERT_OBJECTID = "objectId";
    private static final String IS_CERT_ISSUDATE = "issuedDate";
    private static final String IS_CERT_INHALERID = "inhalerId";
    private static final String IS_CERT_NO = "certificateNumber";
    private static final String IS_CERT_REFCODE = "referralCodeUsed";
    private static final String IS_CERT_ID = "certificateId";

    //Table Selection Screen Option
    private static final String TABLE_SEL_SCREEN = "selectionScreenOptions";

    private static final String SSO_ID = "id";
    private static final String SSO_OBJECT_ID = "objectId";
    private static final String SSO_OPTION_TITLE_KEY = "optionTitleKey";
    private static final String SSO_OPTION_DESC_KEY = "optionDescriptionKey";
    private static final String SSO_OPTION_ORDER_NO = "optionOrderNo";
    /**
     * Written from a boolean, so it is stored as 1 or 0. getInhalerTypeOption turns it back into a
     * boolean by comparing with 1, while isOptionVisible returns the raw int.
     */
    private static final String SSO_OPTION_IS_VISIBLE = "isVisible";


    //Coupon Request Table
    private static final String TABLE_COU_REQ = "couponRequest";

    private static final String CR_OBJECTID = "objectId";
    /**
     * Both coupon flag columns are read with getInt from the first row the query yields, and any
     * value above 0 counts as enabled.
     */
    private static final String CR_ISMULTIREQ_ENABLED = "isMultiRequestEnable";
    private static final String CR_COUPON_REQID = "couponRequestId";
    private static final String CR_ISCERT_VERIF_REQ = "isCertificateVerificationRequired";
    private static final String CR_COUPON_REQ_TITLE = "couponRequestTitle";
    private static final String CR_EMAIL_SUB = "emailSubject";
    private static final String CR_COUPON_REQ_TO_EMAIL = "couponRequestToEmail";

    //LEarning Module Order
    private static final String TABLE_LM_SCREEN_ORDER = "learningModulesScreenOrder";

    //MultiLanguage
    private static final String TABLE_MULTI_LANG = "multiLanguage";
    private static final String MULTI_LANG_KEY = "key";
    private static final String MULTI_VALUE = "value";
    private static final String MULTI_LANG_ID = "languageId";

    //Certificate Table
    private static final String TABLE_CERTIFICATE = "certificate";
    private static final String CERT_TITLETEXT = "titleText";
    private static final String CERT_OBJECTID = "objectId";
    private static final String CERT_IMGLEFT = "logoImageLeft";
    private static final String CERT_BACKIMAGE = "backgroundImage";
    private static final String CERT_SIGNIMAGE = "signatureImage";
    private static final String CERT_SIGNTEXT = "signatureText";
    private static final String CERT_ISSUEDATETXT = "issuedDateText";
    private static final String CERT_IMGRIGHT = "logoImageRight";
    private static final String CERT_SUBTITLETXTTOP = "subTitleTextTop";
    private static final String CERT_SUBTITLETXTBOTTOM = "subTitleTextBottom";
    private static final String CERT_ID = "certificateId";
    private static final String CERT_ADMINEMAIL = "administrationEmail";
    private static final String CERT_UPDATEDAT = "updatedAt";

    /**
     * My Certificate To DownLoad.
     */
    private static final String TABLE_MY_CERTIFICATES = "myCertificates";
    private static final String MYCERT_ID = "id";
    /**
     * Although the column is named objInhaler, it is filled from MyCertificates.objectIdInhaler,
     * so it holds the inhaler objectId. updateUserEmail and getAllMyCertificate use it as the link
     * to an inhaler.
     */
    private static final String MYCERT_OBJECT_ID = "objInhaler";
    private static final String MYCERT_NAME = "inhalerCertName";
    private static final String MYCERT_USRNAME = "name";
    private static final String MYCERT_USRSURNAME = "surname";
    private static final String MYCERT_USR_EMAIL = "userEmail";
    private static final String MYCERT_LOCALPATH = "localStoragePath";
    private static final String MYCERT_CERT_NUMBER = "certNumber";
    private static final String MYCERT_ISSUED_DATE = "issuedDate";
    /**
     * NOT NULL, so insertMyCertificate has to supply it. updateMyCertificate later sets it to 1
     * together with the certificate number, and the verification checks treat any value above 0 as
     * verified.
     */
    private static final String MYCERT_ISVERIFIED = "isVerified";

    /**
     * Master Sync Table.
     */

    private static final String TABLE_USER_MASTER_SYNC = "masterSync";
    /**
     * Rows get an autoincrement orderId, so they keep the order in which insertInMasterSyncTable
     * logged them.
     */
    private static final String MSYNC_TYPE = "type";
    private static final String MSYNC_ORDER_ID = "orderId";
    private static final String MSYNC_QUERY_STRING = "queryString";
    private static final String MSYNC_PARAMETER = "parameters";
    private static final String MSYNC_IS_SYNC_TO_SERVER = "isSyncToServer";
    private static final String MSYNC_COURSE_ID = "courseId";
    private static final String MSYNC_CM_ID = "cmId";
    private static final String MSYNC_FAILED_ATTEPMT = "failedAttempt";
    private static final String MSYNC_USER_ID = "userId";
    private static final String MSYNC_ACTIVITY_ID = "activityId";

    /**
     * Each of these strings is a table name followed by its column list. onCreate and onUpgrade
     * put CREATE TABLE IF NOT EXISTS in front, so the literal name at the start has to stay equal
     * to the matching TABLE_ constant that the queries use.
     */
    private String inAppPurchased = "inAppPurchasedDetails" + "(" +
            IAP_CREDITS_COUNT + " TEXT" + "," +
            IAP_PRICE + " TEXT" + "," +
            IAP_IS_ACTIVE + " TEXT" + "," +
            IAP_ANDROID_PRODUCT_ID + " TEXT" + "," +
            IAP_PRODUCTID + " TEXT" + "," +
            IAP_UPDATED_AT + " TEXT" + "," +
            IAP_OBJECT_ID + " TEXT" + "," +
            IAP_SORTING_ORDER + " TEXT" + "," +
            IAP_LANGUAGE + " TEXT" + ")";

    private String userQuery = "user_info" + "(" +
            USER_OBJECT_ID + " TEXT," +
            USER_EMAIL + " TEXT" + "," +
            USER_EMAIL_VERIFIED + " TEXT" + "," +
            USER_PASSWORD + " TEXT" + "," +
            USER_REFERRAL_CODE_ID + " TEXT" + "," +
            USER_CREDIT_COUNT + " TEXT" + "," +
            USER_DEVICE_ID + " TEXT" + ")";

    /**
     * Every column except knowYourInhaler is NOT NULL, so an Inhaler with a null name, folder
     * name, display order or update marker cannot be stored through insertOrUpdateInhalerTable.
     */
    private String inhalerQuery = "inhaler" + "(" +
            INHALER_OBJECT_ID + " TEXT NOT NULL," +
            INHALER_NAME + " TEXT NOT NULL" + "," +
            INHALER_FOLDER_NAME + " TEXT NOT NULL" + "," +
            INHALER_DISPLAY_ORDER + " TEXT NOT NULL" + "," +
            INHALER_KYI + " TEXT" + "," +
            INHALER_UPDATED + " TEXT NOT NULL" + "," +
            INHALER_UPDATEDAT + " TEXT NOT NULL" + ")";

    private String inhalerLangQuery = "inhalerLanguage" + "(" +
            IL_OBJECT_ID + " TEXT NOT NULL," +
            IL_INHALER_ID + " TEXT NOT NULL" + "," +
            IL_LANGUAGEID + " TEXT NOT NULL" + "," +
            IL_PRIM_INSTR + " TEXT" + "," +
            IL_UPDATED + " TEXT NOT NULL" + "," +
            IL_UPDATEDAT + " TEXT NOT NULL" + ")";

    /**
     * row_no is INTEGER PRIMARY KEY AUTOINCREMENT, while objectId is only NOT NULL. Uniqueness of
     * objectId therefore rests on the upsert probe, not on a constraint.
     */
    private String languageQuery = "language" + "(" +
            LANGUAGE_OBJECT_ID + " TEXT NOT NULL," +
            LANG_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            LANGUAGE_ID + " TEXT" + "," +
            LANGUAGE_NAME + " TEXT" + "," +
            LANGUAGE_UPDATEDAT + " TEXT NOT NULL" + ")";

    private String refCodeQuery = "referralCode" + "(" +
            RC_OBJECT_ID + " TEXT NOT NULL," +
            REFERRAL_CODE + " TEXT" + "," +
            RC_CREDIT_COUNT + " TEXT" + "," +
            RC_USAGE_COUNT + " TEXT" + "," +
            RC_ACTIVATION_DATE + " TEXT" + "," +
            RC_EXPIRATION_DATE + " TEXT" + "," +
            RC_EMAIL + " TEXT" + "," +
            RC_LANG_ID + " TEXT" + "," +
            RC_COUP_REQID + " TEXT" + "," +
            RC_CERT_ID + " TEXT" + "," +
            RC_PARTER_PAGEID + " TEXT" + "," +
            RC_UPDATEDAT + " TEXT NOT NULL" + ")";

    private String importTableQuery = "masterImportTable" + "(" +
            IMPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            IMPORT_TABLE + " TEXT NOT NULL" + "," +
            IMPORT_ISIMPORTED + " TEXT NOT NULL" + ")";
    private String appLevelLang = "appSupportedLanguage" + "(" +
            ASL_OBJECTID + " TEXT NOT NULL," +
            ASL_KEY + " TEXT" + "," +
            ASL_EN + " TEXT" + "," +
            ASL_ES + " TEXT" + "," +
            ASL_PT + " TEXT" + "," +
            ASL_FR + " TEXT" + "," +
            ASL_ZH + " TEXT" + "," +
            ASL_RU + " TEXT" + "," +
            ASL_IT + " TEXT" + "," +
            ASL_PL + " TEXT" + "," +
            ASL_HIN + " TEXT" + "," +
            ASL_UPDATEDAT + " TEXT NOT NULL" + ")";

    /**
     * The flag columns are declared TEXT, so the 0, 1 and false values written to them are stored
     * as the text '0' or '1'. SQLite converts the integer literals in the WHERE clauses to text
     * before comparing them with a TEXT column, so tests such as isDownloaded = 0 still match.
     */
    private String inhalerFileDownload = "inhalerFileDownload" + "(" +
            IFD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            IFD_INAHERID + " TEXT NOT NULL" + "," +
            IFD_FILENAME + " TEXT NOT NULL" + "," +
            IFD_FOLDERNAMES + " TEXT NOT NULL" + "," +
            IFD_ISDOWNLOADED + " TEXT NOT NULL" + "," +
            IFD_ISUNZIPPED + " TEXT NOT NULL" + "," +
            IFD_TO_BE_UPDATED + " TEXT NOT NULL" + "," +
            IFD_ISSYNCED + " TEXT NOT NULL" + ")";


    private String certificate = "certificate" + "(" +
            CERT_OBJECTID + " TEXT NOT NULL" + "," +
            CERT_TITLETEXT + " TEXT" + "," +
            CERT_BACKIMAGE + " TEXT" + "," +
            CERT_SIGNIMAGE + " TEXT" + "," +
            CERT_SIGNTEXT + " TEXT" + "," +
            CERT_ISSUEDATETXT + " TEXT" + "," +
            CERT_IMGRIGHT + " TEXT" + "," +
            CERT_SUBTITLETXTTOP + " TEXT" + "," +
            CERT_SUBTITLETXTBOTTOM + " TEXT" + " ," +
            CERT_ID + " TEXT" + "," +
            CERT_ADMINEMAIL + " TEXT" + "," +
            CERT_IMGLEFT + " TEXT" + "," +
            CERT_UPDATEDAT + " TEXT" + ")";

    private String multi_Lang = "multiLanguage" + "(" +
            MULTI_LANG_KEY + " TEXT" + "," +
            MULTI_LANG_ID + " TEXT" + "," +
            MULTI_VALUE + " TEXT" + ")";

    /**
     * id is the autoincrement key used by the lookups that take an int, such as
     * isInhalerCertVerified and getInhalerCertName. Otherwise certificate rows are matched by
     * inhalerCertName.
     */
    private String myCert = "myCertificates" + "(" +
            MYCERT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MYCERT_OBJECT_ID + " TEXT" + "," +
            MYCERT_NAME + " TEXT" + "," +
            MYCERT_USRNAME + " TEXT" + "," +
            MYCERT_USRSURNAME + " TEXT" + "," +
            MYCERT_USR_EMAIL + " TEXT" + "," +
            MYCERT_LOCALPATH + " TEXT" + "," +
            MYCERT_CERT_NUMBER + " TEXT" + "," +
            MYCERT_ISSUED_DATE + " TEXT" + "," +
            MYCERT_ISVERIFIED + " TEXT NOT NULL" + ")";

    private String cert_issued = "certificateIssued" + "(" +
            IS_CERT_OBJECTID + " TEXT" + "," +
            IS_CERT_ISSUDATE + " TEXT" + "," +
            IS_CERT_INHALERID + " TEXT" + "," +
            IS_CERT_NO + " TEXT" + "," +
            IS_CERT_REFCODE + " TEXT" + "," +
            IS_CERT_ID + " TEXT NOT NULL" + ")";

    private String partner_page = "partnerPage" + "(" +
            PP_OBJECTID + " TEXT" + "," +
            PP_ID + " TEXT" + "," +
            PP_TITLE + " TEXT" + "," +
            PP_URL + " TEXT" + "," +
            PP_DISPLAY_MSG_KEY + " TEXT" + ","
            + PP_UPDATED_AT + " TEXT" + ")";

    /**
     * Rows pair a screen name (for example HTI, Quiz or CERT) with its display order. The names
     * present decide which learning screens the user gets and which subfolders
     * setFileNameForInhaler queues for download. There is no key, so every insert adds a row, and
     * clearAllRecordsFromTables is the only method here that removes rows.
     */
    private String rc_learnModule = "learningModulesScreenOrder" + "(" +
            RC_LMOD_SCREEN + " TEXT" + "," +
            RC_LMOD_DISPLAY_ORDER_NO + " TEXT" + ")";


    private String couponReq = "couponRequest" + "(" +
            CR_OBJECTID + " TEXT" + "," +
            CR_ISMULTIREQ_ENABLED + " TEXT" + "," +
            CR_COUPON_REQID + " TEXT" + "," +
            CR_ISCERT_VERIF_REQ + " TEXT" + "," +
            CR_COUPON_REQ_TITLE + " TEXT" + "," +
            CR_EMAIL_SUB + " TEXT" + "," +
            CR_COUPON_REQ_TO_EMAIL + " TEXT" + ")";

    /**
     * isOptionVisible looks options up by the autoincrement id, while getObjOfSelectScreen and
     * getInhalerTypeOption go by optionOrderNo.
     */
    private String selScreenOptions = "selectionScreenOptions" + "(" +
            SSO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            SSO_OBJECT_ID + " TEXT" + "," +
            SSO_OPTION_TITLE_KEY + " TEXT" + "," +
            SSO_OPTION_DESC_KEY + " TEXT" + "," +
            SSO_OPTION_IS_VISIBLE + " TEXT" + "," +
            SSO_OPTION_ORDER_NO + " TEXT" + ")";


    private String lm_lang = "learningModuleLanguage" + "(" +
            LML_OBJECT_ID + " TEXT" + "," +
            LML_KEY + " TEXT" + "," +
            LML_LANG + " TEXT" + "," +
            LML_VALUE + " TEXT" + ")";


    private String quiz_table = "inhalerQuiz" + "(" +
            QUIZ_INHALER + " TEXT" + "," +
            QUIZ_TAKEN + " TEXT" + ")";

    /**
     * All columns are TEXT, including attemptNo, status and grade. The methods compare them with
     * quoted literals such as '2', which match the text SQLite stored for those numbers.
     */
    private String quiz_attempt = "quizAttempt" + "(" +
            QA_USER_ID + " TEXT" + "," +
            QA_COURSE_ID + " TEXT" + "," +
            QA_CM_ID + " TEXT" + "," +
            QA_QUIZ_ID + " TEXT" + "," +
            QA_ATTEMPT_NO + " TEXT" + ","
            + QA_STATUS + " TEXT" + "," +
            QA_GRADE + " TEXT" + ")";


    private String user_quiz_response = "userQuizResponse" + "(" +
            UQR_USERID + " TEXT" + "," +
            UQR_QUIZ_ID + " TEXT" + "," +
            UQR_ATTEMPT_NO + " TEXT" + "," +
            UQR_ATTEMPT_ID + " TEXT" + "," +
            UQR_QUESTION_ID + " TEXT" + ","
            + UQR_QUESTION_TYPE + " TEXT" + "," +
            UQR_ANSORTEXT + " TEXT" + "," +
            UQR_ISCORRECT + " TEXT" + ")";

    private String masterSync = "masterSync" + "(" +
            MSYNC_ORDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MSYNC_TYPE + " TEXT" + "," +
            MSYNC_QUERY_STRING + " TEXT" + "," +
            MSYNC_PARAMETER + " TEXT" + "," +
            MSYNC_IS_SYNC_TO_SERVER + " TEXT" + ","
            + MSYNC_COURSE_ID + " TEXT" + "," +
            MSYNC_CM_ID + " TEXT" + "," +
            MSYNC_FAILED_ATTEPMT + " TEXT" + "," +
            MSYNC_USER_ID + " TEXT" + "," +
            MSYNC_ACTIVITY_ID + " TEXT" + ")";


    /**
     * Kept for the tables_name array resource and for the default shared preferences that hold the
     * selected language under the key getSelectedLanguage.
     */
    private Context mContext;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Runs only when the database file is new. Every statement uses IF NOT EXISTS, so onUpgrade
     * can call this method again without error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
// Table Creation
        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + userQuery;
        String CREATE_INHALER_TABLE = "CREATE TABLE IF NOT EXISTS " + inhalerQuery;
        String CREATE_REFCODE_TABLE = "CREATE TABLE IF NOT EXISTS " + refCodeQuery;
        String CREATE_LANGUAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + languageQuery;
        String CREATE_INHALERLANGUAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + inhalerLangQuery;
        String CREATE_APPLEVEL_TABLE = "CREATE TABLE IF NOT EXISTS " + appLevelLang;
        String CREATE_INHALER_FILE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS " + inhalerFileDownload;
        String CREATE_INAPPPURCHASED_DETAILS = "CREATE TABLE IF NOT EXISTS " + inAppPurchased;
        String CREATE_MULTI_LANG = "CREATE TABLE IF NOT EXISTS " + multi_Lang;
        String CREATE_CERT_TABLE = "CREATE TABLE IF NOT EXISTS " + certificate;
        String CREATE_MY_CERT_TABLE = "CREATE TABLE IF NOT EXISTS " + myCert;
        String CREATE_CERTIFICATE_ISSUED = "CREATE TABLE IF NOT EXISTS " + cert_issued;
        String CREATE_MASTER_IMPORT = "CREATE TABLE IF NOT EXISTS " + importTableQuery;
        String CREATE_PARTNER_PAGE = "CREATE TABLE IF NOT EXISTS " + partner_page;
        String CREATE_LEARN = "CREATE TABLE IF NOT EXISTS " + rc_learnModule;
        String CREATE_COUPON = "CREATE TABLE IF NOT EXISTS " + couponReq;
        String CREATE_SELECTIONSCR = "CREATE TABLE IF NOT EXISTS " + selScreenOptions;
        String CREATE_LM_LANG = "CREATE TABLE IF NOT EXISTS " + lm_lang;
        String CREATE_QUIZ_TABLE = "CREATE TABLE IF NOT EXISTS " + quiz_table;
        String CREATE_QUIZ_ATTEMPT_TABLE = "CREATE TABLE IF NOT EXISTS " + quiz_attempt;
        String CREATE_USER_QUIZ_RESPONSE_TABLE = "CREATE TABLE IF NOT EXISTS " + user_quiz_response;
        String CREATE_USER_MASTER_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS " + masterSync;
        db.execSQL(CREATE_MASTER_IMPORT);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_INHALER_TABLE);
        db.execSQL(CREATE_REFCODE_TABLE);
        db.execSQL(CREATE_LANGUAGE_TABLE);
        db.execSQL(CREATE_INHALERLANGUAGE_TABLE);
        db.execSQL(CREATE_APPLEVEL_TABLE);
        db.execSQL(CREATE_INHALER_FILE_DOWNLOAD);
        db.execSQL(CREATE_MULTI_LANG);
        db.execSQL(CREATE_CERT_TABLE);
        db.execSQL(CREATE_INAPPPURCHASED_DETAILS);
        db.execSQL(CREATE_MY_CERT_TABLE);
        db.execSQL(CREATE_CERTIFICATE_ISSUED);
        db.execSQL(CREATE_PARTNER_PAGE);
        db.execSQL(CREATE_LEARN);
        db.execSQL(CREATE_COUPON);
        db.execSQL(CREATE_SELECTIONSCR);
        db.execSQL(CREATE_LM_LANG);
        db.execSQL(CREATE_QUIZ_TABLE);
        db.execSQL(CREATE_QUIZ_ATTEMPT_TABLE);
        db.execSQL(CREATE_USER_QUIZ_RESPONSE_TABLE);
        db.execSQL(CREATE_USER_MASTER_SYNC_TABLE);
    }

    /**
     * Creates only the tables that are missing and then calls onCreate, which issues the same IF
     * NOT EXISTS statements again to no further effect. Tables that already exist keep their old
     * columns, so a column added to a CREATE string does not reach an upgraded file; addNewColumn
     * is the only method in this class that alters a table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String CREATE_MASTER_IMPORT = "CREATE TABLE IF NOT EXISTS " + importTableQuery;
        db.execSQL(CREATE_MASTER_IMPORT);
        String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS " + userQuery;
        db.execSQL(CREATE_USER_TABLE);
        String CREATE_INHALER_TABLE = "CREATE TABLE IF NOT EXISTS " + inhalerQuery;
        db.execSQL(CREATE_INHALER_TABLE);
        String CREATE_REFCODE_TABLE = "CREATE TABLE IF NOT EXISTS " + refCodeQuery;
        db.execSQL(CREATE_REFCODE_TABLE);
        String CREATE_LANGUAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + languageQuery;
        db.execSQL(CREATE_LANGUAGE_TABLE);
        String CREATE_INHALER_LANGUAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + inhalerLangQuery;
        db.execSQL(CREATE_INHALER_LANGUAGE_TABLE);
        String CREATE_INHALER_FILE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS " + inhalerFileDownload;
        db.execSQL(CREATE_INHALER_FILE_DOWNLOAD);
        String CREATE_APPLEVEL_TABLE = "CREATE TABLE IF NOT EXISTS " + appLevelLang;
        db.execSQL(CREATE_APPLEVEL_TABLE);
        String CREATE_INAPPPURCHASED_DETAILS = "CREATE TABLE IF NOT EXISTS " + inAppPurchased;
        db.execSQL(CREATE_INAPPPURCHASED_DETAILS);
        String CREATE_MULTI_LANG = "CREATE TABLE IF NOT EXISTS " + multi_Lang;
        db.execSQL(CREATE_MULTI_LANG);
        String CREATE_CERTIFICATE = "CREATE TABLE IF NOT EXISTS " + certificate;
        db.execSQL(CREATE_CERTIFICATE);
        String CREATE_MY_CERT_TABLE = "CREATE TABLE IF NOT EXISTS " + myCert;
        db.execSQL(CREATE_MY_CERT_TABLE);
        String CREATE_ISSUED_CERT_TABLE = "CREATE TABLE IF NOT EXISTS " + cert_issued;
        db.execSQL(CREATE_ISSUED_CERT_TABLE);
        String CREATE_PARTNER_PAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + partner_page;
        db.execSQL(CREATE_PARTNER_PAGE_TABLE);
        String CREATE_LEARNING_MODULE_TABLE = "CREATE TABLE IF NOT EXISTS " + rc_learnModule;
        db.execSQL(CREATE_LEARNING_MODULE_TABLE);
        String CREATE_COUPON_REQUEST_TABLE = "CREATE TABLE IF NOT EXISTS " + couponReq;
        db.execSQL(CREATE_COUPON_REQUEST_TABLE);
        String CREATE_SELECTION_SCREEN_TABLE = "CREATE TABLE IF NOT EXISTS " + selScreenOptions;
        db.execSQL(CREATE_SELECTION_SCREEN_TABLE);
        String CREATE_LM_LANG_TABLE = "CREATE TABLE IF NOT EXISTS " + lm_lang;
        db.execSQL(CREATE_LM_LANG_TABLE);
        String CREATE_QUIZ_TABLE_TABLE = "CREATE TABLE IF NOT EXISTS " + quiz_table;
        db.execSQL(CREATE_QUIZ_TABLE_TABLE);

        String CREATE_QUIZ_ATTEMPT_TABLE = "CREATE TABLE IF NOT EXISTS " + quiz_attempt;
        db.execSQL(CREATE_QUIZ_ATTEMPT_TABLE);

        String CREATE_USER_QUIZ_RESPONSE_TABLE = "CREATE TABLE IF NOT EXISTS " + user_quiz_response;
        db.execSQL(CREATE_USER_QUIZ_RESPONSE_TABLE);

        String CREATE_USER_MASTER_SYNC_TABLE = "CREATE TABLE IF NOT EXISTS " + masterSync;
        db.execSQL(CREATE_USER_MASTER_SYNC_TABLE);

        onCreate(db);
    }

    /**
     * Update Table For Master Import.
     */

    public void insertMasterImportTable() {
        // Adds one row for each name in the tables_name array, each starting with isImported 0.
        // Existing rows are not checked, so a second call adds a second set and
        // dataNotImportedInTable counts both.
        String[] stringArray = mContext.getResources().getStringArray(R.array.tables_name);
        List<String> tableName = Arrays.asList(stringArray);
        SQLiteDatabase db = this.getWritableDatabase();
        for (String s : tableName) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(IMPORT_TABLE, s);
            contentValues.put(IMPORT_ISIMPORTED, 0);
            db.insert(TABLE_MASTER_TABLE, null, contentValues);
        }
    }


    /**
     * Storing inhaler Table.
     *
     * @param inhaler
     */
    public void insertOrUpdateInhalerTable(Inhaler inhaler) {
        // Upsert keyed by objectId. The LIMIT 1 probe only has to tell whether any row exists, and
        // the table keeps one row per objectId as long as inhalers are written only through this
        // method.
        String selectQuery = "SELECT objectId FROM " + TABLE_INHALER + " WHERE "
                + INHALER_OBJECT_ID + "=? LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhaler.objectId)});
        ContentValues values = new ContentValues();
        values.put(INHALER_OBJECT_ID, inhaler.objectId);
        values.put(INHALER_NAME, inhaler.displayInhalerName);
        values.put(INHALER_FOLDER_NAME, inhaler.serverFolderName);
        values.put(INHALER_DISPLAY_ORDER, inhaler.displayOrder);
        values.put(INHALER_KYI, inhaler.knowYourInhaler);
        values.put(INHALER_UPDATED, inhaler.updated);
        values.put(INHALER_UPDATEDAT, inhaler.updatedAt);
        // moveToFirst is true only when the probe returned a row. The update then rewrites every
        // column, objectId included with its unchanged value, so the stored row mirrors the passed
        // object field for field.
        if (c.moveToFirst()) {
            db.update(TABLE_INHALER, values, INHALER_OBJECT_ID + " = ?",
                    new String[]{String.valueOf(inhaler.objectId)});
        } else {
            db.insert(TABLE_INHALER, null, values);
        }
        c.close();

    }

    /**
     * Storing Inhaler Language.
     *
     * @param inhalerLanguage
     */
    public void insertOrUpdateInhalerLanguageTable(InhalerLanguage inhalerLanguage) {
        // Follows the same probe-then-write pattern as the inhaler table, keyed on the row's own
        // objectID. Two rows for the same inhalerID and languageID pair that have different
        // objectIDs are both kept.
        String selectQuery = "SELECT objectId FROM " + TABLE_INHALER_LANGUAGE + " WHERE "
                + IL_OBJECT_ID + "=? LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerLanguage.objectID)});
        ContentValues values = new ContentValues();
        values.put(IL_OBJECT_ID, inhalerLanguage.objectID);
        values.put(IL_INHALER_ID, inhalerLanguage.inhalerID);
        values.put(IL_LANGUAGEID, inhalerLanguage.languageID);
        values.put(IL_PRIM_INSTR, inhalerLanguage.primInstr);
        values.put(IL_UPDATED, inhalerLanguage.updated);
        values.put(IL_UPDATEDAT, inhalerLanguage.updatedAt);
        if (c.moveToFirst()) {
            db.update(TABLE_INHALER_LANGUAGE, values, IL_OBJECT_ID + " = ?",
                    new String[]{String.valueOf(inhalerLanguage.objectID)});
        } else {
            db.insert(TABLE_INHALER_LANGUAGE, null, values);
        }
        c.close();


    }

    /**
     * Storing all supported language.
     *
     * @param language
     */
    public void insertOrUpdateLanguageTable(Language language) {
        // row_no is left out of the values, so an insert receives the next autoincrement number
        // and an update keeps the old one.
        String selectQuery = "SELECT objectId FROM " + TABLE_LANGUAGE + " WHERE "
                + LANGUAGE_OBJECT_ID + "=? LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(language.objectID)});
        ContentValues values = new ContentValues();
        values.put(LANGUAGE_OBJECT_ID, language.objectID);
        values.put(LANGUAGE_ID, language.languageID);
        values.put(LANGUAGE_NAME, language.languageName);
        values.put(LANGUAGE_UPDATEDAT, language.updatedAt);
        if (c.moveToFirst()) {
            db.update(TABLE_LANGUAGE, values, LANGUAGE_OBJECT_ID + " = ?",
                    new String[]{String.valueOf(language.objectID)});
        } else {
            db.insert(TABLE_LANGUAGE, null, values);
        }
        c.close();

    }


    /**
     * @param columnName Check for new column added.
     *                   Eg- FR
     */
    public boolean isColumnPresent(String columnName) {

        SQLiteDatabase db = this.getReadableDatabase();
        // All rows are selected only to obtain the cursor's column list, and getColumnIndex
        // returns -1 for a name the table lacks. Language columns follow objectId and key, so a
        // present one has index 2 or more; for "fr", the sixth declared column, the index is 5.
        Cursor cursor = db.query(TABLE_APPLEVEL_LANGUAGE, null, null, null, null, null, null);
        boolean isColumnExist = cursor.getColumnIndex(columnName) > 0;
        cursor.close();
        return isColumnExist;

    }

    /**
     * Storing App Level Supported Language.
     *
     * @param appSupportedLanguage
     */
    public void insertOrUpdateAppSupportedLanguageTable(AppLevelLanguage appSupportedLanguage) {
        String selectQuery = "SELECT objectId FROM " + TABLE_APPLEVEL_LANGUAGE + " WHERE "
                + ASL_OBJECTID + "=? LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(appSupportedLanguage.objectID)});
        ContentValues values = new ContentValues();
        values.put(ASL_OBJECTID, appSupportedLanguage.objectID);
        values.put(ASL_KEY, appSupportedLanguage.key);
        values.put(ASL_UPDATEDAT, appSupportedLanguage.updatedAt);

        // The language codes come from the current Parse config under appSupportedLanguage. Each
        // code is used both as a column name and as a key into langHashMap; for "fr" the value put
        // is langHashMap.get("fr"). A code with no matching column makes the write fail, so the
        // column has to exist first, for example through addNewColumn.
        ParseConfig parseconf = ParseConfig.getCurrentConfig();
        ArrayList<String> list = (ArrayList<String>) parseconf.get("appSupportedLanguage");
        for (int i = 0; i < list.size(); i++) {
            values.put(list.get(i), appSupportedLanguage.langHashMap.get(list.get(i)));
        }
        if (c.moveToFirst()) {
            db.update(TABLE_APPLEVEL_LANGUAGE, values, ASL_OBJECTID + " = ?",
                    new String[]{String.valueOf(appSupportedLanguage.objectID)});
        } else {
            db.insert(TABLE_APPLEVEL_LANGUAGE, null, values);
        }
        c.close();

    }

    /**
     * Storing Certificate Table.
     *
     * @param certificate
     */
    public void insertCertificateTable(Certificate certificate) {
        // Certificate upsert by objectId. Readers such as getAdminEmail and getCertColumnValue
        // scan all rows and keep the last one, so with more than one row they return the value of
        // whichever row comes last.
        String selectQuery = "SELECT objectId FROM " + TABLE_CERTIFICATE + " WHERE "
                + CERT_OBJECTID + "=? LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(certificate.objectId)});
        ContentValues values = new ContentValues();
        values.put(CERT_OBJECTID, certificate.objectId);
        values.put(CERT_TITLETEXT, certificate.titleText);
        values.put(CERT_BACKIMAGE, certificate.backgroundImage);
        values.put(CERT_SIGNIMAGE, certificate.signatureImage);
        values.put(CERT_SIGNTEXT, certificate.signatureText);
        values.put(CERT_ISSUEDATETXT, certificate.issuedDateText);
        values.put(CERT_IMGRIGHT, certificate.logoImageRight);
        values.put(CERT_SUBTITLETXTTOP, certificate.subTitleTextTop);
        values.put(CERT_SUBTITLETXTBOTTOM, certificate.subTitleTextBottom);
        values.put(CERT_ID, certificate.certificateId);
        values.put(CERT_ADMINEMAIL, certificate.administrationEmail);
        values.put(CERT_IMGLEFT, certificate.logoImageLeft);
        values.put(CERT_UPDATEDAT, certificate.updatedAt);
        if (c.moveToFirst()) {
            db.update(TABLE_CERTIFICATE, values, CERT_OBJECTID + " = ?",
                    new String[]{String.valueOf(certificate.objectId)});
        } else {
            db.insert(TABLE_CERTIFICATE, null, values);
        }
        c.close();

    }

    /**
     * Storing multi language Table.
     *
     * @param multiLanguage
     */
    public void insertMultiLangTable(MultiLanguage multiLanguage) {
        // Plain insert with no lookup. Storing the same key and language twice leaves two rows,
        // and getValueForLangKey then returns whichever of them SQLite yields first under LIMIT 1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MULTI_LANG_KEY, multiLanguage.key);
        values.put(MULTI_LANG_ID, multiLanguage.lang_id);
        values.put(MULTI_VALUE, multiLanguage.value);
        db.insert(TABLE_MULTI_LANG, null, values);

    }

    /**
     * Storing learn module Lang.
     *
     * @param lrnModLang
     */
    public void insertLearnModLangTable(LearnModLang lrnModLang) {
        // Like the multi-language insert, this does not check for an existing key.
        // clearAllRecordsFromTables empties the whole table, and that is the only way rows leave
        // it here.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LML_OBJECT_ID, lrnModLang.objectid);
        values.put(LML_KEY, lrnModLang.key);
        values.put(LML_LANG, lrnModLang.lang);
        values.put(LML_VALUE, lrnModLang.value);
        db.insert(TABLE_LM_LANG, null, values);


    }


    /**
     * Saving Quiz completion status for a inhaler.
     */
    public void insertQuizTable(String inhalerName, boolean isQuizTaken) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUIZ_INHALER, inhalerName);
        // The boolean is stored as 1 or 0, but isQuizTakenForInhaler checks only that a row for
        // the name exists, so any inserted row counts as taken there.
        values.put(QUIZ_TAKEN, isQuizTaken);
        db.insert(TABLE_QUIZ, null, values);

    }

    /**
     * insert Row for Certificate.
     *
     * @param currentOrder
     */
    public void insertRowForCert(int currentOrder) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The screen name is the fixed text CERT and the order is the caller's number. No existing
        // CERT row is checked, so each call adds a row and raises getCountFromLM by one.
        values.put(RC_LMOD_SCREEN, "CERT");
        values.put(RC_LMOD_DISPLAY_ORDER_NO, currentOrder);
        db.insert(TABLE_LM_SCREEN_ORDER, null, values);

    }

    public boolean isQuizTakenForInhaler(String inhalerName) {
        boolean isTaken = false;
        // The row count alone decides the result. The = comparison is case-sensitive, so "Abc" and
        // "abc" count as different inhalers.
        String selectQuery = "SELECT " + QUIZ_INHALER + " FROM " + TABLE_QUIZ + " WHERE "
                + QUIZ_INHALER + " =? LIMIT 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerName)});
        if (c.getCount() > 0) {
            isTaken = true;
        }
        c.close();
        return isTaken;
    }

    public int getCountFromLM() {
        // getCount on a SELECT * cursor counts every screen-order row. For example, it returns 3
        // when HTI, Quiz and CERT are assigned and 0 when the table is empty.
        String selectQuery = "SELECT * FROM " + TABLE_LM_SCREEN_ORDER
                + " ";
        int value = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        value = c.getCount();
        c.close();
        return value;
    }


    /**
     * Checking certificate learn screen is available for user or not.
     */
    public boolean isCertModuleAvailForUser() {
        // True as soon as the screen-order table holds any row. The screen name is not checked, so
        // a table holding only HTI also returns true.
        String selectQuery = "SELECT * FROM " + TABLE_LM_SCREEN_ORDER
                + " LIMIT 1 ";
        boolean isAvailable = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            isAvailable = true;
        }
        c.close();
        return isAvailable;
    }

    /**
     * Checking quiz learn screen is available for user or not.
     */
    public boolean quizAvailableForUser() {
        // The match on 'Quiz' uses =, so it is case-sensitive; a row stored as quiz or QUIZ does
        // not count.
        String selectQuery = "SELECT * FROM " + TABLE_LM_SCREEN_ORDER
                + " WHERE " + RC_LMOD_SCREEN + "='Quiz' LIMIT 1 ";
        boolean isAvailable = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            isAvailable = true;
        }
        c.close();
        return isAvailable;
    }

    /**
     * Storing Partner Page Table.
     *
     * @param partnerPage
     */
    public void insertOrUpdatePartnerPageTable(PartnerPage partnerPage) {
        // Upsert keyed by pp_objectId. getPartnerColumnValue later reads the whole table and keeps
        // the last row's value.
        String selectQuery = "SELECT objectId FROM " + TABLE_PARTNER_PAGE + " WHERE "
                + PP_OBJECTID + "=? LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(partnerPage.pp_objectId)});
        ContentValues values = new ContentValues();
        values.put(PP_OBJECTID, partnerPage.pp_objectId);
        values.put(PP_ID, partnerPage.partnerPageId);
        values.put(PP_TITLE, partnerPage.pp_title);
        values.put(PP_URL, partnerPage.logoImageUrl);
        values.put(PP_DISPLAY_MSG_KEY, partnerPage.displayMsgKey);
        values.put(PP_UPDATED_AT, partnerPage.updatedAt);
        if (c.moveToFirst()) {
            db.update(TABLE_PARTNER_PAGE, values, PP_OBJECTID + " = ?",
                    new String[]{String.valueOf(partnerPage.pp_objectId)});
        } else {
            db.insert(TABLE_PARTNER_PAGE, null, values);
        }
        c.close();

    }

    /**
     * insert MyCertificate.
     *
     * @param myCertificate
     */
    public void insertMyCertificate(MyCertificates myCertificate) {
        // localStoragePath and certNumber stay null here; updateMyCertificate fills the number and
        // sets isVerified to 1 later. The autoincrement id of this row is what getIdNumFromMyCert
        // returns and what the int-argument lookups take.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MYCERT_OBJECT_ID, myCertificate.objectIdInhaler);
        values.put(MYCERT_NAME, myCertificate.certName);
        values.put(MYCERT_USRNAME, myCertificate.name);
        values.put(MYCERT_USRSURNAME, myCertificate.surname);
        values.put(MYCERT_USR_EMAIL, myCertificate.userEmail);
        values.put(MYCERT_ISSUED_DATE, myCertificate.issuedDate);
        values.put(MYCERT_ISVERIFIED, myCertificate.isVerified);
        db.insert(TABLE_MY_CERTIFICATES, null, values);


    }

    /**
     * Checking if certificate is already present in table.
     */
    public boolean isCertificateIssued(String certName) {
        // Any row whose inhalerCertName equals the argument counts, whatever its isVerified value.
        String selectQuery = "SELECT " + MYCERT_ID + " FROM " + TABLE_MY_CERTIFICATES + " WHERE "
                + MYCERT_NAME + " =? LIMIT 1 ";
        boolean isAvailable = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(certName)});
        if (c.getCount() > 0) {
            isAvailable = true;
        }
        c.close();
        return isAvailable;
    }

    /**
     * Check is user certificate is verified or not.
     *
     * @param name
     * @return
     */
    public boolean isCertificateVerified(String name) {
        String selectQuery = "SELECT " + MYCERT_ISVERIFIED + " FROM " + TABLE_MY_CERTIFICATES + " WHERE "
                + MYCERT_NAME + " =? LIMIT 1 ";
        boolean isVerified = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        if (c.moveToFirst()) {
            do {
                // isVerified is a TEXT column, so getInt converts the stored text: '1' gives 1 and
                // '0' gives 0. LIMIT 1 means the loop runs at most once, and when no row is found
                // the result stays false.
                int is_verified = c.getInt(c
                        .getColumnIndex(MYCERT_ISVERIFIED));
                if (is_verified > 0) {
                    isVerified = true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return isVerified;
    }

    /**
     * Getting MyCertificates Object.
     *
     * @return
     */
    public MyCertificates getUserDataOfCert(String inhalerName) {

        // When no row matches, a new, empty MyCertificates comes back, never null. With several
        // rows for the name the loop overwrites the fields on each pass, so the last row wins;
        // userEmail and localStoragePath are not copied.
        MyCertificates userCertificate = new MyCertificates();
        String selectQuery = "SELECT * FROM  "
                + TABLE_MY_CERTIFICATES + " WHERE " + MYCERT_NAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerName)});
        if (c.moveToFirst()) {
            do {
                userCertificate.objectIdInhaler = c.getString(c
                        .getColumnIndex(MYCERT_OBJECT_ID));
                userCertificate.certName = c.getString(c
                        .getColumnIndex(MYCERT_NAME));
                userCertificate.name = c.getString(c
                        .getColumnIndex(MYCERT_USRNAME));
                userCertificate.surname = c.getString(c
                        .getColumnIndex(MYCERT_USRSURNAME));
                userCertificate.certNumber = c.getString(c
                        .getColumnIndex(MYCERT_CERT_NUMBER));
                userCertificate.issuedDate = c.getString(c
                        .getColumnIndex(MYCERT_ISSUED_DATE));
                userCertificate.isVerified = c.getInt(c
                        .getColumnIndex(MYCERT_ISVERIFIED));
            } while (c.moveToNext());
        }
        c.close();
        return userCertificate;

    }

    /**
     * Update User CertificateValue.
     */

    public boolean updateMyCertificate(int id, String certNumber) {
        // isInserted only tells that update did not throw. The number of changed rows is not
        // checked, so an id with no row still returns true.
        boolean isInserted = false;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MYCERT_ISVERIFIED, 1);
        values.put(MYCERT_CERT_NUMBER, certNumber);
        try {
            db.update(TABLE_MY_CERTIFICATES, values, MYCERT_ID + " = ?",
                    new String[]{String.valueOf(id)});
            isInserted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;
    }

    /**
     * Update data for table.
     *
     * @param tableName
     */
    public void updateDataForTable(String tableName) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Sets isImported to 1 for the named table. An unknown name changes no row and raises
        // nothing, so dataImportedInTable simply does not grow.
        values.put(IMPORT_ISIMPORTED, 1);
        try {
            db.update(TABLE_MASTER_TABLE, values, IMPORT_TABLE + " = ?",
                    new String[]{String.valueOf(tableName)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updating user email of certificates for an inhaler.
     *
     * @param userEmail
     * @param inhalerName
     * @return
     */

    public boolean updateUserEmail(String userEmail, String inhalerName) {
        boolean isInserted = false;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MYCERT_USR_EMAIL, userEmail);
        try {
            // The second argument is compared with objInhaler, the column insertMyCertificate
            // fills from objectIdInhaler, so callers pass an inhaler objectId, and every
            // certificate row for that inhaler receives the email. As with updateMyCertificate,
            // true only means that no exception was thrown.
            db.update(TABLE_MY_CERTIFICATES, values, MYCERT_OBJECT_ID + " = ?",
                    new String[]{String.valueOf(inhalerName)});
            isInserted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;
    }

    /**
     * Get Admin email Address.
     */
    public String getAdminEmail() {
        // Reads the admin email from every certificate row and keeps the last one visited. The
        // result is an empty string when the table is empty, and null when that row's column is
        // null.
        String selectQuery = "SELECT " + CERT_ADMINEMAIL + " FROM " + TABLE_CERTIFICATE + " ";
        String adminEmail = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                adminEmail = c.getString(c
                        .getColumnIndex(CERT_ADMINEMAIL));
            } while (c.moveToNext());
        }
        c.close();
        return adminEmail;
    }

    /**
     * To get inhaler id.
     *
     * @return
     */
    public String getInhalerId(String inhalerFolderName) {
        // The folder name is matched exactly, and an unknown folder yields an empty string rather
        // than null.
        String selectQuery = "SELECT " + INHALER_OBJECT_ID + " FROM " + TABLE_INHALER + " WHERE "
                + INHALER_FOLDER_NAME + " =? LIMIT 1 ";
        String inhalerId = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerFolderName)});
        if (c.moveToFirst()) {
            do {
                inhalerId = c.getString(c
                        .getColumnIndex(INHALER_OBJECT_ID));
            } while (c.moveToNext());
        }
        c.close();
        return inhalerId;
    }

    /**
     * TO get the priming url for language.
     */
    public String getPrimingURLForLang(String id, String languageID) {
        // Both inhalerID and languageID must match. An inhaler with no row for the language
        // returns an empty string, and a stored null primingInstruction comes back as null.
        String selectQuery = "SELECT " + IL_PRIM_INSTR + " FROM " + TABLE_INHALER_LANGUAGE + " WHERE "
                + IL_INHALER_ID + " =? AND " + IL_LANGUAGEID + " =? LIMIT 1 ";
        String storedlink = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(languageID)});
        if (c.moveToFirst()) {
            do {
                storedlink = c.getString(c
                        .getColumnIndex(IL_PRIM_INSTR));
            } while (c.moveToNext());
        }
        c.close();
        return storedlink;
    }

    /**
     * To check if certificate is verified or not.
     *
     * @return
     */
    public boolean isInhalerCertVerified(int id) {
        // The int id is written into the SQL as a quoted literal. SQLite applies the integer
        // affinity of the id key to it, so '5' matches the row with id 5. Returns false when no
        // row has that id.
        String selectQuery = "SELECT " + MYCERT_ISVERIFIED + " FROM " + TABLE_MY_CERTIFICATES + " WHERE "
                + MYCERT_ID + " ='" + id + "'LIMIT 1 ";
        boolean isVerified = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int is_verified = c.getInt(c
                        .getColumnIndex(MYCERT_ISVERIFIED));
                if (is_verified > 0) {
                    isVerified = true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return isVerified;
    }

    /**
     * WWhether Inhaler is verified or not.
     */
    public boolean isMyCertVerified(String myCertName) {
        // Follows the same query and result rules as isCertificateVerified: the first row with the
        // given inhalerCertName decides, and a missing row means false.
        String selectQuery = "SELECT " + MYCERT_ISVERIFIED + " FROM " + TABLE_MY_CERTIFICATES + " WHERE "
                + MYCERT_NAME + " =? LIMIT 1 ";
        boolean isVerified = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(myCertName)});
        if (c.moveToFirst()) {
            do {
                int is_verified = c.getInt(c
                        .getColumnIndex(MYCERT_ISVERIFIED));
                if (is_verified > 0) {
                    isVerified = true;
                }
            } while (c.moveToNext());
        }
        c.close();
        return isVerified;
    }

    /**
     * To get Mycertificate table id for these certificates.
     */
    public int getIdNumFromMyCert(String certificateName) {
        String selectQuery = "SELECT " + MYCERT_ID + " FROM " + TABLE_MY_CERTIFICATES + " WHERE "
                + MYCERT_NAME + " =? LIMIT 1 ";
        // Starts at 0 and stays 0 when no row matches. AUTOINCREMENT ids begin at 1, so 0 can be
        // read as not found.
        int oid = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(certificateName)});
        if (c.moveToFirst()) {
            do {
                oid = c.getInt(c
                        .getColumnIndex(MYCERT_ID));
            } while (c.moveToNext());
        }
        c.close();
        return oid;
    }

    /**
     * To get the Inhaler's Certificate Name
     */
    public String getInhalerCertName(int id) {
        // Looks up the certificate name by autoincrement id; an empty string means no row has that
        // id.
        String selectQuery = "SELECT " + MYCERT_NAME + " FROM " + TABLE_MY_CERTIFICATES + " WHERE "
                + MYCERT_ID + " ='" + id + "'LIMIT 1 ";
        String inhalerName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                inhalerName = c.getString(c
                        .getColumnIndex(MYCERT_NAME));
            } while (c.moveToNext());
        }
        c.close();
        return inhalerName;
    }

    /**
     * To get Distinct certificate name.
     */
    public ArrayList<MyCertificates> getAllMyCertificate() {
        ArrayList<MyCertificates> myCertificates = new ArrayList<MyCertificates>();
        // DISTINCT applies to the three selected columns together. Rows that agree on inhaler,
        // name and verification collapse into one, while a verified and an unverified row for the
        // same name both appear.
        String selectQuery = "SELECT DISTINCT " + MYCERT_OBJECT_ID
                + "," + MYCERT_NAME + "," + MYCERT_ISVERIFIED + " FROM  "
                + TABLE_MY_CERTIFICATES + "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                MyCertificates myCertificate = new MyCertificates();
                myCertificate.objectIdInhaler = c.getString(c
                        .getColumnIndex(MYCERT_OBJECT_ID));
                myCertificate.certName = c.getString(c
                        .getColumnIndex(MYCERT_NAME));
                myCertificate.isVerified = c.getInt(c
                        .getColumnIndex(MYCERT_ISVERIFIED));
                myCertificates.add(myCertificate);
            } while (c.moveToNext());
        }
        c.close();
        return myCertificates;
    }

    /**
     * Storing In-App Purchase Details.
     *
     * @param inAppPurchaseDetails
     */
    public boolean insertOrUpdateInAppPurchaseDetails(InAppPurchaseDetails inAppPurchaseDetails) {
        boolean isInserted = false;
        String selectQuery = "SELECT " + IAP_OBJECT_ID + " FROM " + TABLE_IN_APP_PURCHASED + " WHERE "
                + IAP_OBJECT_ID + "='" + inAppPurchaseDetails.objectId + "'";
        SQLiteDatabase db = this.getWritableDatabase();

        // The probe binds objectId as an argument and asks only for that column; any row found
        // turns the write into an update.
        Cursor c = db.query(true, TABLE_IN_APP_PURCHASED, new String[]{IAP_OBJECT_ID},
                IAP_OBJECT_ID + "=?", new String[]{inAppPurchaseDetails.objectId},
                null, null, null, null);
        ContentValues values = new ContentValues();
        values.put(IAP_CREDITS_COUNT, inAppPurchaseDetails.creditsCount);
        values.put(IAP_PRICE, inAppPurchaseDetails.price);
        values.put(IAP_IS_ACTIVE, inAppPurchaseDetails.isActive);
        values.put(IAP_ANDROID_PRODUCT_ID, inAppPurchaseDetails.androidProductId);
        values.put(IAP_PRODUCTID, inAppPurchaseDetails.productId);
        values.put(IAP_UPDATED_AT, inAppPurchaseDetails.updatedAt);
        values.put(IAP_OBJECT_ID, inAppPurchaseDetails.objectId);
        values.put(IAP_SORTING_ORDER, inAppPurchaseDetails.sortingOrder);
        values.put(IAP_LANGUAGE, inAppPurchaseDetails.language);
        // The catch covers both update and insert, and isInserted is true whenever neither threw.
        // The values carry objectId as well, so an update rewrites it with the same value.
        try {
            if (c.moveToFirst()) {
                db.update(TABLE_IN_APP_PURCHASED, values, IAP_OBJECT_ID + " = ?",
                        new String[]{String.valueOf(inAppPurchaseDetails.objectId)});
            } else {
                db.insert(TABLE_IN_APP_PURCHASED, null, values);
            }
            c.close();
            isInserted=true;
        } catch (Exception e) {
            e.printStackTrace();
            isInserted=false;
        }
        return isInserted;
    }


    /**
     * Get last update date record from table.
     *
     * @param tableName
     * @return
     */
    public Date getLastUpdateDateOfTable(String tableName) {
        // Works on any table that has an updatedAt column, because the column is named through the
        // shared constant. The newest value is found by sorting the stored text in descending
        // order and keeping one row, which is then parsed with the Parse updatedAt formatter. An
        // empty table, or text the formatter rejects, gives null.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query(true, tableName, new String[]{IAP_UPDATED_AT}, null,
                null, null, null, IAP_UPDATED_AT + " DESC", "1");
        Date dateToReturn = null;
        if (c.moveToFirst()) {
            String lastDate = c.getString(c.getColumnIndex(IAP_UPDATED_AT));
            try {
                dateToReturn = ParseQueries.getNSDateFormatterUpdateAtForParse()
                        .parse(lastDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        c.close();
        return dateToReturn;
    }

    /**
     * Checking if download file names are already set for inhaler.
     *
     * @param inhalerId
     */

    public boolean isFileNameAlreadySet(String inhalerId) {
        // True when the inhaler has any row in the download table, whatever its flags, so queued,
        // finished and to-be-updated rows all count.
        String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_INAHERID + " =? ";
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isFileNameALreadySet = false;
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerId)});
        if (c.getCount() > 0) {
            isFileNameALreadySet = true;
        } else {
            c.close();
            isFileNameALreadySet = false;
        }
        c.close();
        return isFileNameALreadySet;
    }

    public boolean setFileNameForInhaler(String inhalerId) {
        boolean isInserted = false;
        ArrayList<String> fileNames = new ArrayList<>();
        // The selected language code is read from default shared preferences under
        // getSelectedLanguage. With nothing stored it is empty, and the queued language file names
        // end in "/.zip".
        String selectedLang = PreferenceManager.getDefaultSharedPreferences(mContext).getString("getSelectedLanguage", "");
        // Reads folderName from the inhaler table. An unknown inhaler gives an empty string, and
        // every path built below then begins with "/".
        String folderNames = getInhalerFolderName(inhalerId);
        // Each of these helpers returns an empty string when its screen is not in the screen-order
        // table, which skips the matching block below.
        String HTUFolderName = createLPFolderHTU();
        String HTIFolderName = createLPFolderHTI();
        String quizFolderName = createLPFolderQUIZ();
        if (HTUFolderName != null && HTUFolderName.length() > 0) {
            // Both checks use the pattern folder/%/name, which matches any subfolder, so a ready
            // HTU language zip also counts as ready when the HTI block asks the same question.
            // When both files are ready, no branch adds anything for the subfolder.
            boolean isLanguageFileDownloaded = isLanguageFileDownloaded(folderNames, selectedLang);
            boolean isCommonDataDownloaded = isCommonDataFileOfInhalerDownloaded(folderNames);
            // Neither file is ready, so both the common-data zip and the language zip of this
            // subfolder are queued.
            if (!isLanguageFileDownloaded && !isCommonDataDownloaded) {
                String commDataFileName = folderNames + "/" + HTUFolderName + "/commonData.zip";
                String languageDataFileName = folderNames + "/" + HTUFolderName + "/" + selectedLang + ".zip";
                fileNames.add(commDataFileName);
                fileNames.add(languageDataFileName);
            } else if (isLanguageFileDownloaded && !isCommonDataDownloaded) {
                String commDataFileName = folderNames + "/" + HTUFolderName + "/commonData.zip";
                fileNames.add(commDataFileName);
            } else if (!isLanguageFileDownloaded && isCommonDataDownloaded) {
                String languageDataFileName = folderNames + "/" + HTUFolderName + "/" + selectedLang + ".zip";
                fileNames.add(languageDataFileName);
            }
        }
        if (HTIFolderName != null && HTIFolderName.length() > 0) {
            boolean isLanguageFileDownloaded = isLanguageFileDownloaded(folderNames, selectedLang);
            boolean isCommonDataDownloaded = isCommonDataFileOfInhalerDownloaded(folderNames);
            // Example: with folder "abc", language "en", nothing ready yet and HTI assigned, this
            // branch queues "abc/HTI/commonData.zip" and "abc/HTI/en.zip".
            if (!isLanguageFileDownloaded && !isCommonDataDownloaded) {
                String commDataFileName = folderNames + "/" + HTIFolderName + "/commonData.zip";
                String languageDataFileName = folderNames + "/" + HTIFolderName + "/" + selectedLang + ".zip";
                fileNames.add(commDataFileName);
                fileNames.add(languageDataFileName);
            } else if (isLanguageFileDownloaded && !isCommonDataDownloaded) {
                String commDataFileName = folderNames + "/" + HTIFolderName + "/commonData.zip";
                fileNames.add(commDataFileName);
            } else if (!isLanguageFileDownloaded && isCommonDataDownloaded) {
                String languageDataFileName = folderNames + "/" + HTIFolderName + "/" + selectedLang + ".zip";
                fileNames.add(languageDataFileName);
            }
        }
        // The quiz file is one JSON file per language, for example "abc/Quiz/en.json". It is
        // queued only when the language zip check is false; the common-data check plays no part,
        // so once a language zip of the inhaler is ready, this method no longer queues the quiz
        // JSON.
        if (quizFolderName != null && quizFolderName.length() > 0) {
            boolean isLanguageFileDownloaded = isLanguageFileDownloaded(folderNames, selectedLang);
            if (!isLanguageFileDownloaded) {
                String quizDataFileName = folderNames + "/" + quizFolderName + "/" + selectedLang + ".json";
                fileNames.add(quizDataFileName);
            }
        }
        try {
            // Every file becomes a new row with all four flags at 0. No row with the same file
            // name is looked for, so calling this twice before the files are ready queues
            // duplicates. fileHasBeenDownloaded then reports false for those files, because it
            // expects exactly one changed row.
            for (String fileName : fileNames) {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(IFD_INAHERID, inhalerId);
                contentValues.put(IFD_FILENAME, fileName);
                contentValues.put(IFD_FOLDERNAMES, folderNames);
                contentValues.put(IFD_ISDOWNLOADED, false);
                contentValues.put(IFD_ISUNZIPPED, false);
                contentValues.put(IFD_TO_BE_UPDATED, 0);
                contentValues.put(IFD_ISSYNCED, 0);
                db.insert(TABLE_INHALER_FILE_DOWNLOAD, null, contentValues);
            }
            // Also true when the list is empty, for example when no learning screen is assigned or
            // all files are already ready.
            isInserted = true;
        } catch (Exception e) {
            isInserted = false;
            e.printStackTrace();
        }
        return isInserted;
    }

    public boolean setLangFileToDownload(String inhalerId) {
        boolean isInserted = false;
        String selectedLang = PreferenceManager.getDefaultSharedPreferences(mContext).getString("getSelectedLanguage", "");
        String folderNames = getInhalerFolderName(inhalerId);
        // Unlike setFileNameForInhaler, this path has no subfolder: folder "abc" and language "en"
        // give "abc/en.zip". The row starts with all flags at 0.
        String languageDataFileName = folderNames + "/" + selectedLang + ".zip";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(IFD_INAHERID, inhalerId);
        contentValues.put(IFD_FILENAME, languageDataFileName);
        contentValues.put(IFD_FOLDERNAMES, folderNames);
        contentValues.put(IFD_ISDOWNLOADED, false);
        contentValues.put(IFD_ISUNZIPPED, false);
        contentValues.put(IFD_TO_BE_UPDATED, 0);
        contentValues.put(IFD_ISSYNCED, 0);
        try {
            db.insert(TABLE_INHALER_FILE_DOWNLOAD, null, contentValues);
            isInserted = true;
        } catch (Exception e) {
            isInserted = false;
            e.printStackTrace();
        }
        return isInserted;

    }


    private String createLPFolderHTU() {
        String folderName = "";
        // LIKE 'HTU%' accepts any screen name that starts with HTU, and SQLite's LIKE ignores
        // ASCII case. The folder name is then taken from GlobalClass.removeLastChar applied to the
        // fixed literal, not from the stored screen name.
        String selectQuery = "SELECT " + RC_LMOD_SCREEN + " FROM " + TABLE_LM_SCREEN_ORDER + " WHERE "
                + RC_LMOD_SCREEN + " LIKE 'HTU%'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            folderName = GlobalClass.removeLastChar("HTUL");
        }
        c.close();
        return folderName;
    }

    private String createLPFolderHTI() {
        String folderName = "";
        // Exact, case-sensitive match on HTI; the returned folder name is that same literal.
        String selectQuery = "SELECT " + RC_LMOD_SCREEN + " FROM " + TABLE_LM_SCREEN_ORDER + " WHERE "
                + RC_LMOD_SCREEN + " = 'HTI'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            folderName = "HTI";
        }
        c.close();
        return folderName;
    }

    private String createLPFolderQUIZ() {
        String folderName = "";
        // Exact match on Quiz; setFileNameForInhaler uses the returned name as the subfolder of
        // the quiz JSON file.
        String selectQuery = "SELECT " + RC_LMOD_SCREEN + " FROM " + TABLE_LM_SCREEN_ORDER + " WHERE "
                + RC_LMOD_SCREEN + " = 'Quiz'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            folderName = "Quiz";
        }
        c.close();
        return folderName;
    }

    /**
     * LIMIT 1 means at most one row is read, and an unknown objectId leaves the empty string in
     * place.
     */
    private String getInhalerFolderName(String inhalerId) {
        String selectQuery = "SELECT " + INHALER_FOLDER_NAME + " FROM " + TABLE_INHALER + " WHERE "
                + INHALER_OBJECT_ID + " =? LIMIT 1 ";
        String folderName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerId)});
        if (c.moveToFirst()) {
            do {
                folderName = c.getString(c
                        .getColumnIndex(INHALER_FOLDER_NAME));
            } while (c.moveToNext());
        }
        c.close();
        return folderName;
    }


    public int getCommonFileOfInhalerDownloaded(String folderName) {
        String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_FILENAME + " LIKE ? AND " + IFD_ISDOWNLOADED
                + " = 1 AND " + IFD_ISUNZIPPED + " = 1 AND " + IFD_TO_BE_UPDATED + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        // folderName is matched as the leading part of the file name, so callers pass the folder
        // name stored in the inhaler table. Any '%' or '_' inside that name acts as a LIKE
        // wildcard.
        Cursor c = db.rawQuery(selectQuery, new String[]{folderName + "/%/commonData.zip"});
        // Counts ready common-data rows across subfolders. With the common data of both HTU and
        // HTI downloaded and unzipped, the result is 2; rows marked toBeUpdated are left out.
        int size = c.getCount();
        c.close();
        return size;
    }

    public int dataImportedInTable() {
        // Counts the tables whose import row is 1. If the array was loaded once and every table
        // was imported, this equals the array length.
        String selectQuery = "SELECT " + IMPORT_ISIMPORTED + " FROM " + TABLE_MASTER_TABLE + " WHERE "
                + IMPORT_ISIMPORTED + " = 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int size = c.getCount();
        c.close();
        return size;
    }

    public int dataNotImportedInTable() {
        // Counts the rows still at 0. A result of zero does not by itself mean that all tables
        // were imported, since it is also zero before insertMasterImportTable has run.
        String selectQuery = "SELECT " + IMPORT_ISIMPORTED + " FROM " + TABLE_MASTER_TABLE + " WHERE "
                + IMPORT_ISIMPORTED + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int size = c.getCount();
        c.close();
        return size;
    }

    public int getLangFileDownloaded(String folderName, String selLang) {
        String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_FILENAME + " LIKE ? AND " + IFD_ISDOWNLOADED
                + " = 1 AND " + IFD_ISUNZIPPED + " = 1 AND " + IFD_TO_BE_UPDATED + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        // The pattern needs a subfolder between the folder and the file, so "abc/%/en.zip" matches
        // "abc/HTI/en.zip". The result is the number of such rows that are ready.
        Cursor c = db.rawQuery(selectQuery, new String[]{folderName + "/%/" + selLang + ".zip"});
        int size = c.getCount();
        c.close();
        return size;
    }

    public boolean isCommonDataFileOfInhalerDownloaded(String folderName) {
        String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_FILENAME + " LIKE ? AND " + IFD_ISDOWNLOADED
                + " = 1 AND " + IFD_ISUNZIPPED + " = 1 AND " + IFD_TO_BE_UPDATED + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        boolean isFileDownloaded = false;
        // Applies the same ready test as getCommonFileOfInhalerDownloaded, reduced to a boolean:
        // one ready common-data row in any subfolder is enough for true.
        Cursor c = db.rawQuery(selectQuery, new String[]{folderName + "/%/commonData.zip"});
        if (c.getCount() > 0) {
            isFileDownloaded = true;
        } else {
            c.close();
            isFileDownloaded = false;
        }
        c.close();
        return isFileDownloaded;
    }

    public boolean isLanguageFileDownloaded(String folderName, String selLang) {
        boolean isFileDownloaded = false;
        try {
            String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                    + IFD_FILENAME + " LIKE ? AND " + IFD_ISDOWNLOADED
                    + " = 1 AND " + IFD_ISUNZIPPED + " = 1 AND " + IFD_TO_BE_UPDATED + " = 0";
            SQLiteDatabase db = this.getReadableDatabase();
            // A ready language zip in any subfolder gives true. An exception during the query is
            // logged and leaves the result false.
            Cursor c = db.rawQuery(selectQuery, new String[]{folderName + "/%/" + selLang + ".zip"});
            if (c.getCount() > 0) {
                isFileDownloaded = true;
            } else {
                c.close();
                isFileDownloaded = false;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFileDownloaded;

    }

    public boolean isLangToUpdate(String folderName, String selLang) {
        boolean isToUpdate = false;
        try {
            // Uses the same subfolder pattern as isLanguageFileDownloaded, so "abc/%/en.zip" finds
            // a reset "abc/HTI/en.zip". The check turns false again once setFileUnZipped runs on
            // that file.
            String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                    + IFD_FILENAME + " LIKE ? AND " + IFD_ISDOWNLOADED
                    + " = 0 AND " + IFD_ISUNZIPPED + " = 0 AND " + IFD_TO_BE_UPDATED + " = 1";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{folderName + "/%/" + selLang + ".zip"});
            if (c.getCount() > 0) {
                isToUpdate = true;
            } else {
                c.close();
                isToUpdate = false;
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isToUpdate;

    }

    public boolean isCommonToUpdate(String folderName) {
        boolean isToUpdate = false;
        try {
        // Same check for the common-data zip in any subfolder of the folder; an exception is
        // logged and the result stays false.
        String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_FILENAME + " LIKE ? AND " + IFD_ISDOWNLOADED
                + " = 0 AND " + IFD_ISUNZIPPED + " = 0 AND " + IFD_TO_BE_UPDATED + " = 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{folderName + "/%/commonData.zip"});
        if (c.getCount() > 0) {
            isToUpdate = true;
        } else {
            c.close();
            isToUpdate = false;
        }
        c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isToUpdate;
    }

    public String getFolderName(String inhalerID) {
        // Takes the folder name from the first download row of the inhaler, so it is empty until
        // something has been queued for that inhaler.
        String selectQuery = "SELECT " + IFD_FOLDERNAMES + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_INAHERID + " =? LIMIT 1";
        String folName = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerID)});
        if (c.moveToFirst()) {
            do {
                folName = c.getString(c
                        .getColumnIndex(IFD_FOLDERNAMES));
            } while (c.moveToNext());
        }
        c.close();
        return folName;
    }

    public int getFileDownCount(String aInhalerID) {
        // Counts the rows still waiting, including rows reset for an update, since those also have
        // both flags at 0. Example: with three files queued and one already downloaded but not yet
        // unzipped, the result is 2, because that row has isDownloaded 1.
        String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_INAHERID + " = ? AND " + IFD_ISDOWNLOADED
                + " = 0 AND " + IFD_ISUNZIPPED + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(aInhalerID)});
        int size = c.getCount();
        c.close();
        return size;
    }

    public int getTotalFileDownCount(String folderName, String selLang) {
        String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_FILENAME + " LIKE ? OR " + IFD_FILENAME + " LIKE ? AND " + IFD_ISDOWNLOADED
                + " = 1 AND " + IFD_ISUNZIPPED + " = 1 AND " + IFD_TO_BE_UPDATED + " = 0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{folderName + "/%/commonData.zip", folderName + "/%/" + selLang + ".zip"});
        int size = c.getCount();
        c.close();
        return size;
    }


    public InhalerFileDownload createFileDownloadPath(String inhalerId) {

        InhalerFileDownload ifd = new InhalerFileDownload();
        // Rows are taken in id order, so files are fetched in the order they were queued. When
        // nothing is left, the method returns a new InhalerFileDownload whose fields were not set
        // from any row, and the caller has to tell it apart from a real entry.
        String selectQuery = "SELECT * FROM "
                + TABLE_INHALER_FILE_DOWNLOAD + " WHERE " + IFD_INAHERID + " =? AND " + IFD_ISDOWNLOADED
                + " = 0 AND " + IFD_ISUNZIPPED + " = 0 ORDER BY " + IFD_ID + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inhalerId)});

        if (c.moveToFirst()) {
            do {
                ifd.id = c.getInt(c.getColumnIndex(IFD_ID));
                ifd.inhalerID = c.getString(c
                        .getColumnIndex(IFD_INAHERID));
                ifd.fileName = c.getString(c
                        .getColumnIndex(IFD_FILENAME));
                ifd.folderNames = c.getString(c
                        .getColumnIndex(IFD_FOLDERNAMES));
                ifd.isDownloaded = c.getString(c
                        .getColumnIndex(IFD_ISDOWNLOADED));
                ifd.isUnzipped = c.getString(c
                        .getColumnIndex(IFD_ISUNZIPPED));
            } while (c.moveToNext());
        }
        c.close();
        return ifd;
    }


    /**
     * Get value From certificate.
     */

    public String getCertificateDownloadPath(String columnName) {
        // The column name is pasted into the SQL without quoting, so it has to be one of the
        // certificate columns. The value of the last row visited is returned, and an empty string
        // when the table is empty.
        String selectQuery = "SELECT " + columnName + " FROM " + TABLE_CERTIFICATE + " ";
        String certPath = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                certPath = c.getString(c
                        .getColumnIndex(columnName));
            } while (c.moveToNext());
        }
        c.close();
        return certPath;
    }


    public String getCertColumnValue(String columnName) {
        // Performs the same lookup as getCertificateDownloadPath, for any certificate column.
        String selectQuery = "SELECT " + columnName + " FROM " + TABLE_CERTIFICATE + " ";
        String columnValue = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                columnValue = c.getString(c
                        .getColumnIndex(columnName));
            } while (c.moveToNext());
        }
        c.close();
        return columnValue;
    }

    public String getCouponColumnValue(String columnName) {
        // Reads a column of the coupon request table the same way; when more than one request is
        // stored, the last row visited wins.
        String selectQuery = "SELECT " + columnName + " FROM " + TABLE_COU_REQ + " ";
        String columnValue = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                columnValue = c.getString(c
                        .getColumnIndex(columnName));
            } while (c.moveToNext());
        }
        c.close();
        return columnValue;
    }

    public String getPartnerColumnValue(String columnName) {
        // Partner page counterpart of the column readers above; the column name must exist in the
        // partner page table.
        String selectQuery = "SELECT " + columnName + " FROM " + TABLE_PARTNER_PAGE + " ";
        String columnValue = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                columnValue = c.getString(c
                        .getColumnIndex(columnName));
            } while (c.moveToNext());
        }
        c.close();
        return columnValue;
    }


    public boolean fileHasBeenDownloaded(String fileName) {
        boolean isFileDownload = false;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IFD_ISDOWNLOADED, 1);
        // The match is on the full file name, across all inhalers. The result is true only when
        // exactly one row changed: no row, or duplicate rows for the same name, both give false,
        // even though the duplicates were updated.
        int res = db.update(TABLE_INHALER_FILE_DOWNLOAD, values, IFD_FILENAME + " = ?",
                new String[]{String.valueOf(fileName)});
        if (res == 1) {
            isFileDownload = true;
        }
        return isFileDownload;
    }

    public long setFileUnZipped(String fileName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IFD_ISUNZIPPED, 1);
        values.put(IFD_TO_BE_UPDATED, 0);
        // The return value is the number of rows changed, so 0 means the file name is not in the
        // queue and a value above 1 means the name was queued more than once.
        return db.update(TABLE_INHALER_FILE_DOWNLOAD, values, IFD_FILENAME + " = ?",
                new String[]{String.valueOf(fileName)});

    }

    /**
     * Get all inhalers available in the given language.
     *
     * @param langId
     */
    public ArrayList<Inhaler> getAllInhalersData(String langId) {
        ArrayList<Inhaler> allInhaler = new ArrayList<Inhaler>();
        // The inner join drops inhalers that have no language row for langId. displayOrder is
        // stored as text, so the cast to REAL makes the sort numeric: "2" comes before "10", where
        // a text sort would put "10" first.
        String selectQuery = "SELECT i." + INHALER_OBJECT_ID + ",i." + INHALER_NAME + ",i." + INHALER_FOLDER_NAME + ",li." + IL_LANGUAGEID + " FROM "
                + TABLE_INHALER + " AS i " + "  INNER JOIN " + TABLE_INHALER_LANGUAGE + " AS li " + "ON i." + INHALER_OBJECT_ID + " = "
                + "li." + IL_INHALER_ID + " WHERE " + "li." + IL_LANGUAGEID + " =? " + " ORDER BY cast(i." + INHALER_DISPLAY_ORDER + " as REAL) Asc";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(langId)});
        if (c.moveToFirst()) {
            do {
                Inhaler inhaler = new Inhaler();
                inhaler.objectId = c.getString(c
                        .getColumnIndex(INHALER_OBJECT_ID));
                inhaler.displayInhalerName = c.getString(c
                        .getColumnIndex(INHALER_NAME));
                inhaler.serverFolderName = c.getString(c
                        .getColumnIndex(INHALER_FOLDER_NAME));
                inhaler.languageID = c.getString(c
                        .getColumnIndex(IL_LANGUAGEID));
                // The icon URL is built as Constant.androidAppURL plus the folder name plus
                // "/big_icon.png", and download progress starts at 0 for every returned inhaler.
                inhaler.imageURL = Constant.androidAppURL + inhaler.serverFolderName + "/big_icon.png";
                inhaler.downloadProgressCount = 0;
                allInhaler.add(inhaler);
            } while (c.moveToNext());
        }

        c.close();
        return allInhaler;
    }

    /**
     * Get the inhaler with the given folder name in the given language.
     *
     * @param langId
     */
    public ArrayList<Inhaler> getMyInhalerData(String langId, String folderName) {

        ArrayList<Inhaler> allInhaler = new ArrayList<Inhaler>();
        // folderName is compared with the folder-name column, not with objectId.
        String selectQuery = "SELECT i." + INHALER_OBJECT_ID + ",i." + INHALER_NAME + ",i." + INHALER_FOLDER_NAME + ",li." + IL_LANGUAGEID + " FROM "
                + TABLE_INHALER + " AS i " + "  INNER JOIN " + TABLE_INHALER_LANGUAGE + " AS li " + "ON i." + INHALER_OBJECT_ID + " = "
                + "li." + IL_INHALER_ID + " WHERE " + "li." + IL_LANGUAGEID + " =? AND "
                + "i." + INHALER_FOLDER_NAME
                + " =? " + " ORDER BY cast(i." + INHALER_DISPLAY_ORDER + " as REAL) Asc";
        SQLiteDatabase db = this.getReadableDatabase();
        // The list holds as many rows as there are inhalers with that folder name that also have a
        // row for the language; it is empty when none do.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(langId), String.valueOf(folderName)});
        if (c.moveToFirst()) {
            do {
                Inhaler inhaler = new Inhaler();
                inhaler.objectId = c.getString(c
                        .getColumnIndex(INHALER_OBJECT_ID));
                inhaler.displayInhalerName = c.getString(c
                        .getColumnIndex(INHALER_NAME));
                inhaler.serverFolderName = c.getString(c
                        .getColumnIndex(INHALER_FOLDER_NAME));
                inhaler.languageID = c.getString(c
                        .getColumnIndex(IL_LANGUAGEID));
                inhaler.imageURL = Constant.androidAppURL + inhaler.serverFolderName + "/big_icon.png";
                inhaler.downloadProgressCount = 0;
                allInhaler.add(inhaler);
            } while (c.moveToNext());
        }

        c.close();
        return allInhaler;
    }

    /**
     * To get Inhaler object Id.
     *
     * @param displayInhalerName
     * @return
     */
    public String getObjectIdOfInhaler(String displayInhalerName) {

        String objectID = "";
        // Matches the display name exactly and keeps the last matching row, so when two inhalers
        // share a name, the later one's objectId is returned.
        String selectQuery = "SELECT " + INHALER_OBJECT_ID + " FROM " + TABLE_INHALER + " WHERE " + INHALER_NAME + " =?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(displayInhalerName)});
        if (c.moveToFirst()) {
            do {
                objectID = c.getString(c
                        .getColumnIndex(INHALER_OBJECT_ID));
            } while (c.moveToNext());
        }
        c.close();
        return objectID;
    }

    public String getLanguageID(String languageName) {

        String languageId = "";
        // Maps a language name to its languageID; an unknown name gives an empty string.
        String selectQuery = "SELECT " + LANGUAGE_ID + " FROM " + TABLE_LANGUAGE + " WHERE " + LANGUAGE_NAME + " =?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(languageName)});
        if (c.moveToFirst()) {
            do {
                languageId = c.getString(c
                        .getColumnIndex(LANGUAGE_ID));
            } while (c.moveToNext());
        }
        c.close();
        return languageId;
    }

    public String getValueByLangID(String languageId) {
        String languageName = "";
        // Reverse of getLanguageID: maps an id to a name, with an empty string when the id is
        // unknown.
        String selectQuery = "SELECT " + LANGUAGE_NAME + " FROM " + TABLE_LANGUAGE + " WHERE " + LANGUAGE_ID + " =?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(languageId)});
        if (c.moveToFirst()) {
            do {
                languageName = c.getString(c
                        .getColumnIndex(LANGUAGE_NAME));
            } while (c.moveToNext());
        }
        c.close();
        return languageName;
    }

    /**
     * Getting inhaler object Id.
     *
     * @param MyCertid
     * @return
     */
    public String getInhalerID(int MyCertid) {
        String objectID = "";
        // Same inlined-id lookup as getInhalerCertName, but it returns the inhaler objectId stored
        // in objInhaler.
        String selectQuery = "SELECT " + MYCERT_OBJECT_ID + " FROM " + TABLE_MY_CERTIFICATES + " WHERE " + MYCERT_ID + " ='" + MyCertid + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                objectID = c.getString(c
                        .getColumnIndex(MYCERT_OBJECT_ID));
            } while (c.moveToNext());
        }
        c.close();
        return objectID;
    }

    public String getCertID() {
        String certNum = "";
        // Returns the certificateId of the last certificate row visited, or an empty string when
        // no certificate is stored.
        String selectQuery = "SELECT " + CERT_ID + " FROM " + TABLE_CERTIFICATE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                certNum = c.getString(c
                        .getColumnIndex(CERT_ID));
            } while (c.moveToNext());
        }
        c.close();
        return certNum;
    }

    public int getTotalFileOfInhaler(String folderName) {
        int fileCount = 0;
        try{
            // Counts every download row for the folder, whatever its flags, so queued, finished
            // and to-be-updated files all count. An exception gives 0.
            String selectQuery = "SELECT " + IFD_INAHERID + " FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                    + IFD_FOLDERNAMES + " =?";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(folderName)});
            fileCount = c.getCount();
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return fileCount;
    }

    public String getURLLink(String folderNames) {
        // Returns knowYourInhaler for the folder. The last matching row wins, and a stored null
        // comes back as null.
        String selectQuery = "SELECT " + INHALER_KYI + " FROM " + TABLE_INHALER + " WHERE "
                + INHALER_FOLDER_NAME + " =?";
        String storedlink = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(folderNames)});
        if (c.moveToFirst()) {
            do {
                storedlink = c.getString(c
                        .getColumnIndex(INHALER_KYI));
            } while (c.moveToNext());
        }
        c.close();
        return storedlink;
    }

    public ArrayList<String> getAllLanguage() {

        ArrayList<String> language = new ArrayList<String>();
        // Names come back sorted by SQLite's default binary collation, which puts upper-case
        // letters before lower-case ones.
        String selectQuery = "SELECT " + LANGUAGE_NAME + " FROM " + TABLE_LANGUAGE + "  ORDER BY " + LANGUAGE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                language.add(c.getString(c
                        .getColumnIndex(LANGUAGE_NAME)));
            } while (c.moveToNext());
        }
        c.close();
        return language;
    }

    /**
     * To get Inhaler type learning order.
     */

    public ArrayList<String> getLearningOrderForUser() {
        ArrayList<String> learnType = new ArrayList<String>();
        // Returns screen names only, sorted by their display order column; an empty list means no
        // learning screen is assigned.
        String selectQuery = "SELECT " + RC_LMOD_SCREEN + " FROM " + TABLE_LM_SCREEN_ORDER + " ORDER BY " + RC_LMOD_DISPLAY_ORDER_NO;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                learnType.add(c.getString(c
                        .getColumnIndex(RC_LMOD_SCREEN)));
            } while (c.moveToNext());
        }
        c.close();
        return learnType;
    }


    /**
     * To get display order for a screen.
     */
    public int getScreenDisplayOrder(String screenName) {
        // A result of -1 means the screen is not assigned. With several rows for the same name,
        // the last one read wins, and the order value is read with getInt from the TEXT column.
        int order = -1;
        String selectQuery = "SELECT " + RC_LMOD_DISPLAY_ORDER_NO + " FROM " + TABLE_LM_SCREEN_ORDER + " "
                + " WHERE " + RC_LMOD_SCREEN + " =? ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(screenName)});
        if (c.moveToFirst()) {
            do {
                order = c.getInt(c.getColumnIndex(RC_LMOD_DISPLAY_ORDER_NO));
            } while (c.moveToNext());
        }
        c.close();
        return order;
    }

    /**
     * Getting In app purchase object.
     */
    public List<InAppPurchaseDetails> getInAppPurchaseList() {
        List<InAppPurchaseDetails> list = new ArrayList<InAppPurchaseDetails>();
        SQLiteDatabase db = this.getWritableDatabase();
        // An empty column array makes Android's query builder select every column. Only rows with
        // isActive "1" and language "en" are returned, sorted by sortingOrder; the filter values
        // are bound as strings, so they match only stored text that is exactly "1" and "en".
        Cursor c = db.query(true, TABLE_IN_APP_PURCHASED, new String[]{}, IAP_IS_ACTIVE + "=? and " + IAP_LANGUAGE + "=?", new String[]{"1", "en"},
                null, null, IAP_SORTING_ORDER, null);

        if (c.moveToFirst()) {
            do {
                InAppPurchaseDetails inAppPurchaseDetails = new InAppPurchaseDetails();
                // creditsCount and sortingOrder are TEXT columns read with getInt, which converts
                // numeric text such as "50" to 50. isActive is not copied into the returned
                // objects.
                inAppPurchaseDetails.creditsCount = c.getInt(c.getColumnIndex(IAP_CREDITS_COUNT));
                inAppPurchaseDetails.price = c.getString(c.getColumnIndex(IAP_PRICE));
                inAppPurchaseDetails.androidProductId = c.getString(c.getColumnIndex(IAP_ANDROID_PRODUCT_ID));
                inAppPurchaseDetails.productId = c.getString(c.getColumnIndex(IAP_PRODUCTID));
                inAppPurchaseDetails.updatedAt = c.getString(c.getColumnIndex(IAP_UPDATED_AT));
                inAppPurchaseDetails.objectId = c.getString(c.getColumnIndex(IAP_OBJECT_ID));
                inAppPurchaseDetails.sortingOrder = c.getInt(c.getColumnIndex(IAP_SORTING_ORDER));
                inAppPurchaseDetails.language = c.getString(c.getColumnIndex(IAP_LANGUAGE));
                list.add(inAppPurchaseDetails);
            } while (c.moveToNext());
            c.close();
        }
        return list;
    }

    public String getValueForKey(String column, String key) {
        String value = "";
        // The column argument is a language code such as "en", used directly as the column name.
        // The row is chosen by key, and an unknown key gives an empty string.
        String selectQuery = "SELECT " + column + " FROM " + TABLE_APPLEVEL_LANGUAGE + " "
                + " WHERE " + ASL_KEY + " =? LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});
        if (c.moveToFirst()) {
            do {
                value = c.getString(c.getColumnIndex(column));
            } while (c.moveToNext());
        }
        c.close();
        return value;
    }

    public String getValueForLangKey(String langId, String key) {
        String value = "";
        // Looks up a translated value by key and language together; an empty string means there is
        // no row for that pair.
        String selectQuery = "SELECT " + " " + MULTI_VALUE + " " + " FROM " + TABLE_MULTI_LANG + " "
                + " WHERE " + MULTI_LANG_KEY + " =? AND " + MULTI_LANG_ID + " =? " + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(key), String.valueOf(langId)});
        if (c.moveToFirst()) {
            do {
                value = c.getString(c.getColumnIndex(MULTI_VALUE));
            } while (c.moveToNext());
        }
        c.close();
        return value;
    }

    public void insertRefCodeLearnModuleFromServer(RefCodeLearnMod refCodeLearnMod) {
        // Plain insert into the screen-order table. No row is replaced, so receiving the same
        // screen twice stores it twice.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RC_LMOD_SCREEN, refCodeLearnMod.display_screen);
        values.put(RC_LMOD_DISPLAY_ORDER_NO, refCodeLearnMod.display_order);
        db.insert(TABLE_LM_SCREEN_ORDER, null, values);
    }

    public void insertDisplayScreenOrderFromServer(InhalerTypeSelection inhalerTypeSelection) {
        // Writes the same two columns into the same table as insertRefCodeLearnModuleFromServer,
        // taking them from an InhalerTypeSelection instead.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RC_LMOD_SCREEN, inhalerTypeSelection.display_screen);
        values.put(RC_LMOD_DISPLAY_ORDER_NO, inhalerTypeSelection.display_order);
        db.insert(TABLE_LM_SCREEN_ORDER, null, values);
    }


    /**
     * Inserting Request Coupon Row.
     *
     * @param couponRequest
     */
    public void insertCouponRequestTable(CouponRequest couponRequest) {
        // Plain insert. isMultiReqEnableForCoupon and isCertVerificationRequired read the first
        // row and getCouponColumnValue reads the last, so they agree only while a single request
        // row is stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CR_OBJECTID, couponRequest.objectId);
        values.put(CR_ISMULTIREQ_ENABLED, couponRequest.isMultiRequestEnable);
        values.put(CR_COUPON_REQID, couponRequest.couponRequestId);
        values.put(CR_ISCERT_VERIF_REQ, couponRequest.isCertVeriReq);
        values.put(CR_COUPON_REQ_TITLE, couponRequest.couponReqTitle);
        values.put(CR_EMAIL_SUB, couponRequest.emailSub);
        values.put(CR_COUPON_REQ_TO_EMAIL, couponRequest.couponReqToEmail);
        db.insert(TABLE_COU_REQ, null, values);
    }

    public void insertSelectScreenOption(InhalerTypeSelection inhalerTypeSelection) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The option gets a fresh autoincrement id, and the visible flag goes in as 1 or 0.
        values.put(SSO_OBJECT_ID, inhalerTypeSelection.objectId);
        values.put(SSO_OPTION_TITLE_KEY, inhalerTypeSelection.optionTitleKey);
        values.put(SSO_OPTION_DESC_KEY, inhalerTypeSelection.optionDescriptionKey);
        values.put(SSO_OPTION_ORDER_NO, inhalerTypeSelection.optionOrderNo);
        values.put(SSO_OPTION_IS_VISIBLE, inhalerTypeSelection.isVisible);
        db.insert(TABLE_SEL_SCREEN, null, values);
    }


    /**
     * To show user learninng Screen in Order.
     *
     * @return
     */

    public ArrayList<RefCodeLearnMod> getUserScreenDisplayOrder() {
        ArrayList<RefCodeLearnMod> userModulesAvail = new ArrayList<RefCodeLearnMod>();
        // There is no ORDER BY, so rows come back in no defined order. Each row carries its own
        // display_order, which a caller can use to sort them.
        String selectQuery = "SELECT " + RC_LMOD_SCREEN + "," + RC_LMOD_DISPLAY_ORDER_NO + " FROM " + TABLE_LM_SCREEN_ORDER + "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                RefCodeLearnMod screenOrder = new RefCodeLearnMod();
                screenOrder.display_screen = c.getString(c
                        .getColumnIndex(RC_LMOD_SCREEN));
                screenOrder.display_order = c.getInt(c
                        .getColumnIndex(RC_LMOD_DISPLAY_ORDER_NO));
                userModulesAvail.add(screenOrder);
            } while (c.moveToNext());
        }
        c.close();
        return userModulesAvail;
    }

    /**
     * To get verified Certificate details.
     *
     * @param id
     * @return
     */
    public ArrayList<MyCertificates> getVerifiedCertRecord(int id) {
        ArrayList<MyCertificates> myCertificates = new ArrayList<MyCertificates>();
        // The id is inlined as a quoted literal and LIMIT 1 applies, so the list holds one
        // certificate or none. Issued date, certificate number and name are the only fields
        // filled.
        String selectQuery = "SELECT " + MYCERT_ISSUED_DATE + "," + MYCERT_CERT_NUMBER + "," + MYCERT_NAME + " FROM  "
                + TABLE_MY_CERTIFICATES + " WHERE " + MYCERT_ID + " ='" + id + "' LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                MyCertificates myCertificate = new MyCertificates();
                myCertificate.issuedDate = c.getString(c
                        .getColumnIndex(MYCERT_ISSUED_DATE));
                myCertificate.certNumber = c.getString(c
                        .getColumnIndex(MYCERT_CERT_NUMBER));
                myCertificate.inhalerCertName = c.getString(c
                        .getColumnIndex(MYCERT_NAME));
                myCertificates.add(myCertificate);
            } while (c.moveToNext());
        }
        c.close();
        return myCertificates;
    }

    public boolean isInhalerTypeOptionTableEmpty() {
        boolean isEmpty = false;
        // The result is true only when the options table has no rows.
        String selectQuery = "SELECT * FROM " + TABLE_SEL_SCREEN
                + " ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.getCount() > 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
            c.close();
        }
        return isEmpty;
    }

    /**
     * Get All options for inhaler choice.
     *
     * @return
     */
    public ArrayList<InhalerTypeSelection> getInhalerTypeOption(Context context) {
        ArrayList<InhalerTypeSelection> selScreen = new ArrayList<InhalerTypeSelection>();
        // Options come back sorted by optionOrderNo. Each InhalerTypeSelection is built with the
        // given context, and isVisible is true only for a stored 1.
        String selectQuery = "SELECT * FROM " + TABLE_SEL_SCREEN
                + " ORDER BY " + SSO_OPTION_ORDER_NO;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                InhalerTypeSelection inhalerTypeSelection = new InhalerTypeSelection(context);
                inhalerTypeSelection.objectId = c.getString(c
                        .getColumnIndex(SSO_OBJECT_ID));
                inhalerTypeSelection.optionTitleKey = c.getString(c
                        .getColumnIndex(SSO_OPTION_TITLE_KEY));
                inhalerTypeSelection.optionDescriptionKey = c.getString(c
                        .getColumnIndex(SSO_OPTION_DESC_KEY));
                inhalerTypeSelection.optionOrderNo = c.getInt(c
                        .getColumnIndex(SSO_OPTION_ORDER_NO));
                inhalerTypeSelection.isVisible = c.getInt(c.getColumnIndex(SSO_OPTION_IS_VISIBLE)) == 1;
                selScreen.add(inhalerTypeSelection);
            } while (c.moveToNext());
        }
        c.close();
        return selScreen;
    }

    public int isOptionVisible(int oid) {
        int isVisible = 0;
        // Looks up the option by its autoincrement id, not by option order, and returns 0 when no
        // row has that id.
        String selectQuery = "SELECT " + SSO_OPTION_IS_VISIBLE + " FROM " + TABLE_SEL_SCREEN + " "
                + " WHERE " + SSO_ID + " ='" + oid + "' LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                isVisible = c.getInt(c.getColumnIndex(SSO_OPTION_IS_VISIBLE));
            } while (c.moveToNext());
            c.close();
        }

        return isVisible;
    }

    public String getObjOfSelectScreen(int inhalerOrder) {
        String objName = "";
        // Finds the option by its order number and returns its objectId, or an empty string when
        // no option has that number.
        String selectQuery = "SELECT " + SSO_OBJECT_ID + " FROM " + TABLE_SEL_SCREEN + " "
                + " WHERE " + SSO_OPTION_ORDER_NO + " ='" + inhalerOrder + "' LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                objName = c.getString(c.getColumnIndex(SSO_OBJECT_ID));
            } while (c.moveToNext());
            c.close();
        }
        return objName;
    }

    /**
     * To get is Imported For Table.
     *
     * @param tableName
     * @return
     */

    public String getIsImportedValue(String tableName) {
        String isImported = "";
        // Returns the stored text, "0" or "1" as written by insertMasterImportTable and
        // updateDataForTable, or an empty string when the table name was never registered.
        String selectQuery = "SELECT " + IMPORT_ISIMPORTED + " FROM " + TABLE_MASTER_TABLE + " "
                + " WHERE " + IMPORT_TABLE + " =? LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(tableName)});
        if (c.moveToFirst()) {
            do {
                isImported = c.getString(c.getColumnIndex(IMPORT_ISIMPORTED));
            } while (c.moveToNext());
            c.close();
        }
        return isImported;
    }

    /**
     * To get is enable req is true or not.
     *
     * @return
     */
    public boolean isMultiReqEnableForCoupon() {
        boolean isEnable = false;
        // Only the first coupon request row is read; an empty table or a value of 0 leaves the
        // result false.
        String selectQuery = "SELECT " + CR_ISMULTIREQ_ENABLED + " FROM " + TABLE_COU_REQ + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int is_verified = c.getInt(c
                        .getColumnIndex(CR_ISMULTIREQ_ENABLED));
                if (is_verified > 0) {
                    isEnable = true;
                }
            } while (c.moveToNext());
            c.close();
        }
        return isEnable;
    }

    public boolean isCertVerificationRequired() {
        boolean isEnable = false;
        // Applies the same rule to the certificate-verification flag: true only when the first row
        // holds a value above 0.
        String selectQuery = "SELECT " + CR_ISCERT_VERIF_REQ + " FROM " + TABLE_COU_REQ + " LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int is_verified = c.getInt(c
                        .getColumnIndex(CR_ISCERT_VERIF_REQ));
                if (is_verified > 0) {
                    isEnable = true;
                }
            } while (c.moveToNext());
            c.close();
        }
        return isEnable;
    }

    public boolean clearAllRecordsFromTables() {
        boolean isRemoved = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Clears the download queue, the screen order, the quiz marks and the learning-module
            // texts, while inhalers, languages, certificates and the user's own certificates stay.
            // The result is true when none of the deletes threw.
            db.delete(TABLE_INHALER_FILE_DOWNLOAD, null, null);
            db.delete(TABLE_LM_SCREEN_ORDER, null, null);
            db.delete(TABLE_QUIZ, null, null);
            db.delete(TABLE_LM_SCREEN_ORDER, null, null);
            db.delete(TABLE_LM_LANG, null, null);
            isRemoved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRemoved;
    }

    public ArrayList<String> getAllInhalerFolderName() {
        ArrayList<String> folderName = new ArrayList<String>();
        // Returns the folder names of all stored inhalers in no defined order, or an empty list
        // when the table is empty.
        String selectQuery = "SELECT " + INHALER_FOLDER_NAME + " FROM " + TABLE_INHALER + " ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                folderName.add(c.getString(c.getColumnIndex(INHALER_FOLDER_NAME)));
            } while (c.moveToNext());
        }
        c.close();
        return folderName;
    }

    public long getMaxDateFromInhalerTable() {
        long maxUpdatedVal = 0;
        // The highest update marker is read with getInt into a long; 0 comes back for an empty
        // table.
        String selectQuery = "SELECT " + INHALER_UPDATED + " FROM " + TABLE_INHALER + " ORDER BY "
                + INHALER_UPDATED + " DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                maxUpdatedVal = c.getInt(c.getColumnIndex(INHALER_UPDATED));
            } while (c.moveToNext());
        }
        c.close();
        return maxUpdatedVal;
    }

    public long getMaxDateFromInhalerLangTable() {
        long maxUpdatedVal = 0;
        // Same as for the inhaler table, for the inhaler-language table; 0 when it is empty.
        String selectQuery = "SELECT " + IL_UPDATED + " FROM " + TABLE_INHALER_LANGUAGE + " ORDER BY "
                + IL_UPDATED + " DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                maxUpdatedVal = c.getInt(c.getColumnIndex(IL_UPDATED));
            } while (c.moveToNext());
        }
        c.close();
        return maxUpdatedVal;
    }

    public boolean inhalerToUpdate(String inhalerId) {
        boolean isInserted = true;
        String selection = IFD_INAHERID + " = ? AND " + IFD_FILENAME + " LIKE ?";
        // The pattern "%commonData.zip" matches the common-data zip in every subfolder of the
        // inhaler. The result is false only when the update throws.
        String[] selectionArgs = new String[]{String.valueOf(inhalerId), "%commonData.zip"};
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IFD_TO_BE_UPDATED, 1);
        values.put(IFD_ISDOWNLOADED, 0);
        values.put(IFD_ISUNZIPPED, 0);
        try {
            db.update(TABLE_INHALER_FILE_DOWNLOAD, values, selection, selectionArgs);
            isInserted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInserted = false;
        }
        return isInserted;
    }

    public boolean inhalerLangToUpdate(String inhalerId, String selectedLang) {
        boolean isInserted = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(IFD_TO_BE_UPDATED, 1);
            values.put(IFD_ISDOWNLOADED, 0);
            values.put(IFD_ISUNZIPPED, 0);
            // With language "en" the pattern is "%en.zip", which selects the inhaler's language
            // zips in every subfolder. The quiz JSON file is not touched, because its name does
            // not end in .zip.
            db.update(TABLE_INHALER_FILE_DOWNLOAD, values, IFD_INAHERID + " = ? AND "
                            + IFD_FILENAME + " LIKE ?",
                    new String[]{String.valueOf(inhalerId), "%" + selectedLang + ".zip"});
            isInserted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;

    }

    public ArrayList<String> getAllMyDownloadedInhalers() {
        ArrayList<String> downInhaler = new ArrayList<String>();
        // DISTINCT returns each inhaler id once, even when several of its files are ready. Only
        // rows that are ready and still have isSynced 0 count.
        String selectQuery = "SELECT DISTINCT(" + IFD_INAHERID + ") FROM " + TABLE_INHALER_FILE_DOWNLOAD + " WHERE "
                + IFD_ISDOWNLOADED + " = 1 AND " + IFD_ISUNZIPPED + " = 1 AND " + IFD_TO_BE_UPDATED + " = 0 AND "
                + IFD_ISSYNCED + " =0";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                downInhaler.add(c.getString(c.getColumnIndex(IFD_INAHERID)));
            } while (c.moveToNext());
        }
        c.close();
        return downInhaler;
    }

    public void updateInhalerFileDownload() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Puts isSynced back to 0 on every row that has 1, across all inhalers.
        values.put(IFD_ISSYNCED, 0);
        db.update(TABLE_INHALER_FILE_DOWNLOAD, values, IFD_ISSYNCED + " = ?",
                new String[]{String.valueOf(1)});

    }

    public void updateInhalerFileReDownload(String inhalerId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Sets isSynced to 1 on all rows of the inhaler, ready or not, which keeps it out of
        // getAllMyDownloadedInhalers until updateInhalerFileDownload clears the flag again.
        values.put(IFD_ISSYNCED, 1);
        db.update(TABLE_INHALER_FILE_DOWNLOAD, values, IFD_INAHERID + " = ?",
                new String[]{String.valueOf(inhalerId)});

    }


    public void addNewColumn(String columnname) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The column name goes into the ALTER TABLE text as given, and SQLite rejects a name that
        // already exists, so isColumnPresent is the check to run first. The new column is appended
        // after updatedAt and holds null in existing rows.
        String addColumn = "ALTER TABLE " + TABLE_APPLEVEL_LANGUAGE + " ADD COLUMN " + columnname + " TEXT";
        db.execSQL(addColumn);
    }

    /**
     * Getting data from Quiz Attempt.
     * Get Completed Attempt,if exists.
     */
    public int getUserQuizCompletedAttempt(int userId, int courseId, int cmId, int quizId) {

        // Takes the MAX over completed attempts of this user, course, module and quiz. The
        // aggregate returns one row even when nothing matches, and its null reads as 0 through
        // getInt. Example: completed attempts 1 and 3 give 3.
        String selectQuery = "SELECT MAX(" + QA_ATTEMPT_NO + ") AS AttemptNo FROM " + TABLE_QUIZ_ATTEMPT + " "
                + " WHERE " + QA_STATUS + " = 1 AND " + QA_USER_ID + " ='" + userId + "' AND "
                + QA_COURSE_ID + " ='" + courseId + "' AND " + QA_CM_ID + " ='" + cmId + "' AND "
                + QA_QUIZ_ID + " ='" + quizId + "' LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int value = 0;
        if (c.moveToFirst()) {
            do {
                value = c.getInt(c.getColumnIndex("AttemptNo"));
            } while (c.moveToNext());
            c.close();
        }
        return value;
    }


    /**
     * Storing Quiz Attempt Table.
     *
     * @param userId
     * @param courseID
     * @param cmID
     * @param quizID
     * @param attemptNo
     * @param status
     * @param grade
     * @return
     */
    public boolean insertOrUpdateQuizAttempt(String userId, String courseID, int cmID, String quizID, int attemptNo, int status, float grade) {
        boolean is_inserted = false;
        // The probe includes the status passed in, while the update below matches only on user,
        // course, module, quiz and attempt number. Example: a first call for attempt 2 with status
        // 0 inserts an in-progress row, and a second call with status 0 finds it and sets its
        // grade and status 1. A call with status 1 when only the status-0 row exists inserts a
        // second row instead.
        String selectQuery = "SELECT * FROM " + TABLE_QUIZ_ATTEMPT + " "
                + " WHERE " + QA_STATUS + " ='" + status + "' AND " + QA_USER_ID + " =? AND " +
                QA_COURSE_ID + " =? AND " + QA_CM_ID + " ='" + cmID + "' AND " +
                QA_QUIZ_ID + " =? AND "
                + QA_ATTEMPT_NO + " ='" + attemptNo + "' LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,
                new String[]{String.valueOf(userId), String.valueOf(courseID), String.valueOf(quizID)});
        boolean isRowFind = false;
        if (c.getCount() > 0) {
            isRowFind = true;
        }
        if (!isRowFind) {

            ContentValues values = new ContentValues();
            values.put(QA_USER_ID, userId);
            values.put(QA_COURSE_ID, courseID);
            values.put(QA_CM_ID, cmID);
            values.put(QA_QUIZ_ID, quizID);
            values.put(QA_ATTEMPT_NO, attemptNo);
            values.put(QA_STATUS, status);
            values.put(QA_GRADE, grade);
            try {
                db.insert(TABLE_QUIZ_ATTEMPT, null, values);
                is_inserted = true;
            } catch (Exception e) {
                is_inserted = false;
                e.printStackTrace();
            }
        } else {
            ContentValues values = new ContentValues();
            // The update always writes status 1 together with the new grade; attemptNo is written
            // back with its own value.
            values.put(QA_GRADE, grade);
            values.put(QA_STATUS, 1);
            values.put(QA_ATTEMPT_NO, attemptNo);
            try {
                db.update(TABLE_QUIZ_ATTEMPT, values, QA_USER_ID + " = ? AND "
                                + QA_COURSE_ID + " = ? AND " + QA_CM_ID + " = ? AND "
                                + QA_QUIZ_ID + " = ? AND " + QA_ATTEMPT_NO + " = ? ",
                        new String[]{String.valueOf(userId), String.valueOf(courseID),
                                String.valueOf(cmID), String.valueOf(quizID),String.valueOf(attemptNo) });
                is_inserted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        c.close();
        return is_inserted;
    }

    /**
     * Get new attempt of user of exists.
     *
     * @return
     */
    public int getNewAttemptCountOfUser(String userId, String quizId, int cmID) {
        // Finds the highest completed attempt and adds 1 to give the next number, so completed
        // attempts 1 and 2 give 3. With no completed attempt the result stays 0, not 1.
        String selectQuery = "SELECT " + QA_ATTEMPT_NO + " FROM " + TABLE_QUIZ_ATTEMPT + " "
                + " WHERE " + QA_STATUS + " = 1 AND " + QA_USER_ID + " =? AND " +
                QA_CM_ID + " ='" + cmID + "' AND " + QA_QUIZ_ID + " =? ORDER BY " + QA_ATTEMPT_NO + " DESC LIMIT 1";
        int attemptCount = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(quizId)});
        try {
            if (c.moveToFirst()) {
                do {
                    attemptCount = c.getInt(c.getColumnIndex(QA_ATTEMPT_NO));
                    attemptCount = attemptCount + 1;
                } while (c.moveToNext());
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attemptCount;

    }

    /**
     * Getting isCompleted and attempt No for User.
     *
     * @param userId
     * @param quizId
     * @param cmID
     */
    public int getAttemptIfLastInProgress(String userId, String quizId, int cmID) {
        // Returns the highest attempt number still at status 0 for this user, module and quiz, or
        // 0 when there is none.
        String selectQuery = "SELECT " + QA_ATTEMPT_NO + " FROM " + TABLE_QUIZ_ATTEMPT + " "
                + " WHERE " + QA_STATUS + " = 0 AND " + QA_USER_ID + " =? AND " +
                QA_CM_ID + " ='" + cmID + "' AND " + QA_QUIZ_ID + " =? ORDER BY " + QA_ATTEMPT_NO + " DESC LIMIT 1";
        int attemptNo = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(quizId)});
        if (c.moveToFirst()) {
            do {
                attemptNo = c.getInt(c.getColumnIndex(QA_ATTEMPT_NO));
            } while (c.moveToNext());
            c.close();
        }
        return attemptNo;


    }

    /*User Quiz Response tablE*/

    public boolean recordAttemptedQuestion(String userId, String quizId, int attemptNo, int attemptId,
                                           int questionId, String qType, String answerorText, boolean isCorrect) {
        boolean is_inserted = false;

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(UQR_USERID, userId);
        values.put(UQR_QUIZ_ID, quizId);
        values.put(UQR_ATTEMPT_NO, attemptNo);
        values.put(UQR_ATTEMPT_ID, attemptId);
        values.put(UQR_QUESTION_ID, questionId);
        values.put(UQR_QUESTION_TYPE, qType);
        values.put(UQR_ANSORTEXT, answerorText);
        // isCorrect goes in as 1 or 0, which getUserCorrectAnswerCountForAttempt counts with
        // isCorrect = 1. No earlier answer is looked for, so recording the same question twice
        // adds a second row.
        values.put(UQR_ISCORRECT, isCorrect);

        try {
            db.insert(TABLE_USER_QUIZ_RESPONSE, null, values);
            is_inserted = true;
        } catch (Exception e) {
            is_inserted = false;
            e.printStackTrace();
        }
        return is_inserted;

    }

    /**
     * Checking if User has answered the question.
     * Attemped No
     * Question Id
     * quizId
     */
    public boolean checkIfUserAsAnswered(int attemptNo, String quizId, int qID) {
        // The match is on attempt number, quiz and question only, not on the user, so any stored
        // answer for that combination gives true.
        String selectQuery = "SELECT * FROM " + TABLE_USER_QUIZ_RESPONSE + " WHERE " +
                UQR_ATTEMPT_NO + " = '" + attemptNo + "' AND " + UQR_QUIZ_ID + " = ? AND "
                + UQR_QUESTION_ID + " = '" + qID + "'";
        boolean isAnswered = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(quizId)});
        if (c.getCount() > 0) {
            isAnswered = true;
            c.close();
        } else {
            c.close();
        }
        return isAnswered;
    }

    public int getUserCorrectAnswerCountForAttempt(String userId, String quizId, int attemptNo) {
        // Counts the rows with isCorrect 1 for the user, quiz and attempt. There is one row per
        // recorded answer, so a question answered twice can be counted twice.
        String selectQuery = "SELECT * FROM " + TABLE_USER_QUIZ_RESPONSE + " " + " WHERE " + UQR_USERID + " =? AND "
                + UQR_QUIZ_ID + " =? AND " + UQR_ATTEMPT_NO + " ='"
                + attemptNo + "' " + " AND " + UQR_ISCORRECT + " = 1 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(quizId)});
        int correctCount = c.getCount();
        c.close();
        return correctCount;
    }

    /**
     * Get User's Answer for selected attempt No for quiz Quiz Question Id.
     *
     * @param attemptNo
     * @param quizId
     * @param questionID
     * @return
     */

    public String getUserAnsForQuestion(int attemptNo, String quizId, int questionID) {
        // Like checkIfUserAsAnswered, this does not filter by user. The answer id or text of the
        // first matching row comes back, or an empty string when none matches.
        String selectQuery = "SELECT " + UQR_ANSORTEXT + " FROM " + TABLE_USER_QUIZ_RESPONSE + " "
                + " WHERE " + UQR_QUIZ_ID + " =? AND " + UQR_ATTEMPT_NO + " ='"
                + attemptNo + "' AND " + UQR_QUESTION_ID + " ='" + questionID + "' LIMIT 1";
        String answer = "";
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(quizId)});
            if (c.moveToFirst()) {
                do {
                    answer = c.getString(c.getColumnIndex(UQR_ANSORTEXT));
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return answer;
    }

    /**
     * Get user's responses for a quiz attempt.
     *
     * @return
     */

    public ArrayList<QuizResponse> getQuizDataForAttempt(String userId, String quizId, int attemptNo) {

        ArrayList<QuizResponse> allResponse = new ArrayList<QuizResponse>();
        // Returns one QuizResponse per stored answer of the attempt, with question type, question
        // id and answer as strings, in no defined order.
        String selectQuery = "SELECT " + UQR_QUESTION_TYPE + "," + UQR_QUESTION_ID + "," + UQR_ANSORTEXT +
                " FROM " + TABLE_USER_QUIZ_RESPONSE + " "
                + " WHERE " + UQR_USERID + " =? AND " + UQR_QUIZ_ID + " =? AND "
                + UQR_ATTEMPT_NO + " ='" + attemptNo + "' " +
                "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userId), String.valueOf(quizId)});
        if (c.moveToFirst()) {
            do {
                QuizResponse quizResponse = new QuizResponse();
                quizResponse.QType = c.getString(c.getColumnIndex(UQR_QUESTION_TYPE));
                quizResponse.qID = c.getString(c.getColumnIndex(UQR_QUESTION_ID));
                quizResponse.usrAnswer = c.getString(c.getColumnIndex(UQR_ANSORTEXT));
                allResponse.add(quizResponse);
            } while (c.moveToNext());
        }
        c.close();
        return allResponse;
    }

    /**
     * Inserting Data in Master Sync
     */

    public void insertInMasterSyncTable(String type, String query, String paramters,
                                        int isSyncToServer, String courseId, int cmId, int failedAttemp,
                                        String userId, int activityId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Logs one sync entry with its type, query text, parameters and counters; the table
        // assigns orderId, so entries keep the order in which they were logged.
        values.put(MSYNC_TYPE, type);
        values.put(MSYNC_QUERY_STRING, query);
        values.put(MSYNC_PARAMETER, paramters);
        values.put(MSYNC_IS_SYNC_TO_SERVER, isSyncToServer);
        values.put(MSYNC_COURSE_ID, courseId);
        values.put(MSYNC_CM_ID, cmId);
        values.put(MSYNC_FAILED_ATTEPMT, failedAttemp);
        values.put(MSYNC_USER_ID, userId);
        values.put(MSYNC_ACTIVITY_ID, activityId);
        db.insert(TABLE_USER_MASTER_SYNC, null, values);

    }

    public String getMyLearningModule(int displayOrder) {
        String moduleName = "";
        // Returns the screen name at the given display order, or an empty string when no screen
        // has that order.
        String selectQuery = "SELECT " + RC_LMOD_SCREEN + " FROM " + TABLE_LM_SCREEN_ORDER + " "
                + " WHERE " + RC_LMOD_DISPLAY_ORDER_NO + " ='" + displayOrder + "' LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                moduleName = c.getString(c.getColumnIndex(RC_LMOD_SCREEN));
            } while (c.moveToNext());
            c.close();
        }
        return moduleName;
    }
}
