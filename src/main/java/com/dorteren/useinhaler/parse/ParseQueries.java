/*
 * Wraps the app's Parse backend calls. It pulls server classes into the local SQLite store through
 * DataBaseHelper, checks referral codes, promo codes and device records, and pushes credits,
 * certificates and coupon request counts back. The static import chain is a sequence of background
 * queries: supported languages, inhalers, inhaler languages, languages, selection screen options,
 * then in-app purchases. Each step starts the next only after its own paging is done, and the
 * chain ends with IDataImportsToDB.isImported or errorInData. Most other methods run one
 * background query and report through the callback interface they are given; couponReqCount is the
 * only one that waits for the server and returns its answer. The static db field is shared by
 * static and instance methods, and whichever runs first creates it.
 */
package com.dorteren.useinhaler.parse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.ICertIssuedCallBack;
import com.dorteren.useinhaler.interfacemodel.ICouponValidateCallback;
import com.dorteren.useinhaler.interfacemodel.IDataImportsToDB;
import com.dorteren.useinhaler.interfacemodel.IDownloadDataEmailUser;
import com.dorteren.useinhaler.interfacemodel.IDownloadDataRefUser;
import com.dorteren.useinhaler.interfacemodel.IEmailExist;
import com.dorteren.useinhaler.interfacemodel.IEmailUser;
import com.dorteren.useinhaler.interfacemodel.IExistingUserNewRefCode;
import com.dorteren.useinhaler.interfacemodel.IGetInhalerId;
import com.dorteren.useinhaler.interfacemodel.IGetOldCredits;
import com.dorteren.useinhaler.interfacemodel.IGetRefObj;
import com.dorteren.useinhaler.interfacemodel.IInsertCertId;
import com.dorteren.useinhaler.interfacemodel.IParseCredits;
import com.dorteren.useinhaler.interfacemodel.IParseIssuedCertNo;
import com.dorteren.useinhaler.interfacemodel.ISyncDataRefCodeUser;
import com.dorteren.useinhaler.interfacemodel.IUpdateInhaler;
import com.dorteren.useinhaler.interfacemodel.IUpdateLang;
import com.dorteren.useinhaler.interfacemodel.IUpdatedCredits;
import com.dorteren.useinhaler.interfacemodel.IUserRefExist;
import com.dorteren.useinhaler.model.AppLevelLanguage;
import com.dorteren.useinhaler.model.Certificate;
import com.dorteren.useinhaler.model.CertificateIssued;
import com.dorteren.useinhaler.model.CouponRequest;
import com.dorteren.useinhaler.model.InAppPurchaseDetails;
import com.dorteren.useinhaler.model.Inhaler;
import com.dorteren.useinhaler.model.InhalerLanguage;
import com.dorteren.useinhaler.model.InhalerTypeSelection;
import com.dorteren.useinhaler.model.Language;
import com.dorteren.useinhaler.model.LearnModLang;
import com.dorteren.useinhaler.model.MultiLanguage;
import com.dorteren.useinhaler.model.PartnerPage;
import com.dorteren.useinhaler.model.RefCodeLearnMod;
import com.dorteren.useinhaler.model.ReferralCode;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds the context and UI helpers that instance methods need for dialogs and toasts. The static
 * import methods take their own Context because they can run without an instance.
 */
public class ParseQueries {
	private static final String LOG_TAG = "SQL";
	/**
	 * Shared by every instance and by the static import chain. Each method that uses it creates it
	 * while it is still null, and each new instance replaces it.
	 */
	private static DataBaseHelper db;
	/**
	 * Used for the failure toasts in the save callbacks, so it must still be valid when those
	 * callbacks run after the network call finishes.
	 */
	private Context context;
	private DialogBox adb;
	private GlobalClass gc;
	/**
	 * Written by getPendingCredits. It keeps the last fetched count between calls and stays 0
	 * until one arrives.
	 */
	private int credits =0;
	/**
	 * getObjOfSelectScreen dismisses this dialog when its lookup finds nothing.
	 */
	private ProgressDialog progressdialog;
	
	/**
	 * Builds the helpers once per instance. Assigning db here replaces any helper the static
	 * methods created earlier with one bound to this context.
	 */
	public ParseQueries(Context context) {
		super();
		this.context = context;
		gc = new GlobalClass();
		adb = new DialogBox();
		db = new DataBaseHelper(context);
		progressdialog = new ProgressDialog(context);

	}


	/**
	 * Entry point of the import chain. It fetches appSupportedLanguage rows changed since the
	 * newest date the local table reports, up to 500 per round, oldest first. A full page means
	 * more may remain, so the method calls itself again. A short page marks the table imported and
	 * hands on to inhalersDetails. Any query error stops the whole chain with errorInData.
	 */
	public static void appLevelLanguage(final Context cntxt, final IDataImportsToDB iDataImportsToDB) {

		if (db == null) {
			db = new DataBaseHelper(cntxt);
		}

		// QUERY
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("appSupportedLanguage");
		query.setLimit(500);
		// A null date means the local table has no date yet, so the filter is skipped and every
		// row is fetched, page by page.
		Date lastDate = db.getLastUpdateDateOfTable("appSupportedLanguage");

		if (lastDate != null) {
			query.whereGreaterThan("updatedAt", lastDate);
		}

		// Ascending order makes the last row of each page the newest one, and its timestamp is the
		// value written to updatedAt below.
		query.orderByAscending("updatedAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> appSupportedLanguage,
					ParseException e) {
				if (e == null) {
					// LIST
					if (appSupportedLanguage.size() > 0) {
						String updateValue = "";
						// Latest update date of the fetched rows
						DateFormat df = getNSDateFormatterUpdateAtForParse();
						// Every row of the page is stored with the page's newest timestamp, not
						// its own. For example, rows updated at t1 < t2 < t3 all get t3, formatted
						// in GMT.
						updateValue = df
								.format(appSupportedLanguage.get(
										appSupportedLanguage.size() - 1)
										.getUpdatedAt());

						for (ParseObject AppSupportedLg : appSupportedLanguage) {
							AppLevelLanguage langData = new AppLevelLanguage();
							// init
							langData.objectID = AppSupportedLg.getObjectId();
							langData.key = AppSupportedLg.getString("key");
							langData.updatedAt = updateValue;

							// The language columns to copy come from the cached Parse config, read
							// once per row. Each listed language becomes one langHashMap entry,
							// which holds null when the row lacks that column, since getString
							// returns null for an absent key.
							ParseConfig config = ParseConfig
									.getCurrentConfig();
							ArrayList<String> listOfLanguage = (ArrayList<String>) config
									.get("appSupportedLanguage");
							for (String languageName : listOfLanguage) {
								langData.langHashMap.put(languageName,
										AppSupportedLg.getString(languageName));
							}
							db.insertOrUpdateAppSupportedLanguageTable(langData);

						}
					}

					// Exactly 500 rows means the page was full. The recursive call rebuilds the
					// query from the local last date, and return keeps this round from also moving
					// on. For example, 500, 500, then 37 rows means three queries run before
					// inhalersDetails starts.
					if (appSupportedLanguage.size() == query.getLimit()) {
						appLevelLanguage(cntxt, iDataImportsToDB);
						return;
					} else {
						Log.d("", "AppSupportedLanguages is not equal to limit");
					}
					Log.i(LOG_TAG, "AppSupportedLanguages New values inserted");
					
					// The imported flag is set only while it still reads "0", so later incremental
					// runs leave it as it is.
					if(db.getIsImportedValue("appSupportedLanguage").equals("0")) {
	                	db.updateDataForTable("appSupportedLanguage");
	                } 
					// Only this successful path continues the chain; the next table is chosen
					// here, not by the caller.
					inhalersDetails(cntxt,iDataImportsToDB);
				} else {
					Log.d("AppSupportedLanguages", "Error: " + e.getMessage());
					iDataImportsToDB.errorInData();
				}
			}
		});
	}

	/**
	 * Second step of the chain. It uses the same incremental paging as appLevelLanguage for the
	 * inhaler class, with pages of 30, then moves on to inhalersLanguage. The numeric updated
	 * field is copied as it is; isDateOnServerForCommonDataGreaterThanLocal compares against this
	 * field on the server.
	 */
	private static void inhalersDetails(final Context cntx,
			final IDataImportsToDB iDataImportsToDB) {
		if (db == null) {
			db = new DataBaseHelper(cntx);
		}
		// Query
		ParseQuery<ParseObject> query = ParseQuery.getQuery("inhaler");
		query.setLimit(30);
		Date lastDate = db.getLastUpdateDateOfTable("inhaler");
		if (lastDate != null) {
			query.whereGreaterThan("updatedAt", lastDate);
		}

		query.orderByAscending("updatedAt");

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> iList, ParseException e) {

				if (e == null) {
					// LIST
					if (iList.size() > 0) {
						String updateValue = "";
						// Latest update date of the fetched rows
						DateFormat df = getNSDateFormatterUpdateAtForParse();
						updateValue = df.format(iList.get(iList.size() - 1)
								.getUpdatedAt());

						for (ParseObject InhalerParse : iList) {
							Inhaler inhaler = new Inhaler();
							// init
							inhaler.objectId = InhalerParse.getObjectId();
							inhaler.displayInhalerName = InhalerParse
									.getString("displayInhalerName");
							inhaler.serverFolderName = InhalerParse
									.getString("folderName");
							inhaler.displayOrder = InhalerParse
									.getInt("displayOrder");
							inhaler.knowYourInhaler = InhalerParse
									.getString("knowYourInhaler");
							inhaler.updated = InhalerParse.getInt("updated");
							inhaler.updatedAt = updateValue;
							db.insertOrUpdateInhalerTable(inhaler);
						}

					}
					// A result of 30 rows means a full page, so the method fetches again before
					// going on; fewer rows means the table is caught up.
					if (iList.size() == query.getLimit()) {
						inhalersDetails(cntx, iDataImportsToDB);
						return;
					} else {
						Log.d("", "Inhaler List is not equal to limit");
					}
					Log.i(LOG_TAG, "Inhaler New values inserted");
					
					if(db.getIsImportedValue("inhaler").equals("0")) {
	                	db.updateDataForTable("inhaler");
	                } 
					inhalersLanguage(cntx,iDataImportsToDB);
					
				} else {
					Log.d("Inhaler List", "Error: " + e.getMessage());
					iDataImportsToDB.errorInData();
				}
			}

		});
	}

	/**
	 * Third step of the chain. It fetches the inhalerLanguage class in pages of 100 with the same
	 * pattern, copying language and inhaler ids, the priming instruction and the updated number,
	 * then continues with languageDetail.
	 */
	private static void inhalersLanguage(final Context cntx,
			final IDataImportsToDB iDataImportsToDB) {
		if (db == null) {
			db = new DataBaseHelper(cntx);
		}

		// Query
		ParseQuery<ParseObject> query = ParseQuery.getQuery("inhalerLanguage");
		query.setLimit(100);
		Date lastDate = db.getLastUpdateDateOfTable("inhalerLanguage");
		if (lastDate != null) {
			query.whereGreaterThan("updatedAt", lastDate);
		}

		query.orderByAscending("updatedAt");
		query.findInBackground(new FindCallback<ParseObject>() {

			public void done(List<ParseObject> iListLang, ParseException e) {

				if (e == null) {
					// LIST
					if (iListLang.size() > 0) {
						String updateValue = "";
						// Latest update date of the fetched rows

						DateFormat df = getNSDateFormatterUpdateAtForParse();
						updateValue = df.format(iListLang.get(
								iListLang.size() - 1).getUpdatedAt());

						for (ParseObject InhalerLgParse : iListLang) {
							InhalerLanguage inhalerLanguage = new InhalerLanguage();

							// init
							inhalerLanguage.objectID = InhalerLgParse
									.getObjectId();
							inhalerLanguage.languageID = InhalerLgParse
									.getString("languageID");
							inhalerLanguage.inhalerID = InhalerLgParse
									.getString("inhalerID");
							inhalerLanguage.primInstr = InhalerLgParse
									.getString("primingInstruction");
							inhalerLanguage.updated = InhalerLgParse
									.getInt("updated");
							inhalerLanguage.updatedAt = updateValue;

							db.insertOrUpdateInhalerLanguageTable(inhalerLanguage);

						}
					}

					// A full page of 100 repeats this step; the return keeps the chain from
					// advancing twice.
					if (iListLang.size() == query.getLimit()) {
						inhalersLanguage(cntx, iDataImportsToDB);
						return;
					} else {
						Log.d("", "InhalerLanguage List is not equal to limit");
					}
					Log.i(LOG_TAG, "InhalerLanguage New values inserted");
					
					// The flag is kept under "inhalerLang", not under the class name used for the
					// date lookup above.
					if(db.getIsImportedValue("inhalerLang").equals("0")) {
	                	db.updateDataForTable("inhalerLang");
	                } 
					languageDetail(cntx,iDataImportsToDB);
				} else {
					Log.d("InhalerLanguage", "Error: " + e.getMessage());
					iDataImportsToDB.errorInData();
				}
			};
		});
	}

	/**
	 * Fourth step of the chain. It fetches pages of 20 language rows, copying languageID and
	 * languageName, then continues with selectionScreenOptions.
	 */
	private static void languageDetail(final Context cntx,
			final IDataImportsToDB iDataImportsToDB) {
		if (db == null) {
			db = new DataBaseHelper(cntx);
		}

		// Query
		ParseQuery<ParseObject> query = ParseQuery.getQuery("language");
		query.setLimit(20);
		Date lastDate = db.getLastUpdateDateOfTable("language");
		if (lastDate != null) {
			query.whereGreaterThan("updatedAt", lastDate);
		}
		query.orderByAscending("updatedAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> iListLanguage, ParseException e) {
				if (e == null) {
					// LIST
					if (iListLanguage.size() > 0) {
						String updateValue = "";
						// Latest update date of the fetched rows
						DateFormat df = getNSDateFormatterUpdateAtForParse();
						updateValue = df.format(iListLanguage.get(
								iListLanguage.size() - 1).getUpdatedAt());

						for (ParseObject LangParse : iListLanguage) {
							Language language = new Language();

							// init
							language.objectID = LangParse.getObjectId();
							language.languageID = LangParse
									.getString("languageID");
							language.languageName = LangParse
									.getString("languageName");
							language.updatedAt = updateValue;
							db.insertOrUpdateLanguageTable(language);
						}
					}
					// A result of 20 rows repeats this step; a shorter page ends it.
					if (iListLanguage.size() == query.getLimit()) {
						languageDetail(cntx, iDataImportsToDB);
						return;
					} else {
						Log.d("", "Language List is not equal to limit");
					}
					Log.i(LOG_TAG, "Language New values inserted");
					
					if(db.getIsImportedValue("language").equals("0")) {
	                	db.updateDataForTable("language");
	                } 
					selectionScreenOptions(cntx,iDataImportsToDB);
					
				} else {
					Log.d("Language", "Error: " + e.getMessage());
					iDataImportsToDB.errorInData();
				}
			};
		});
	}

	/**
	 * Fifth step, and the only one with no date filter or paging. It asks for at most 5 visible
	 * options and writes them only when the local option table is empty, so once that table is
	 * filled, later server changes to these rows are not picked up here. On success it marks the
	 * table imported and proceeds to inAppPurchase even when zero rows came back.
	 */
	private static void selectionScreenOptions(final Context con,
			final IDataImportsToDB iDataImportsToDB) {
		if (db == null) {
			db = new DataBaseHelper(con);
		}
		// Query
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("selectionScreenOptions");
		query.whereEqualTo("isVisible", true);
		query.setLimit(5);
		query.findInBackground(new FindCallback<ParseObject>() {
			// Find All Records Available In SelectionScreen In Server And Save
			// In LocalDB
			public void done(List<ParseObject> iListSelectionScreen,
					ParseException e) {

				if (e == null) {
					// LIST
					if (iListSelectionScreen.size() > 0) {
						// Without an update date to compare against, duplicates are avoided by
						// inserting only into an empty table.
						if(db.isInhalerTypeOptionTableEmpty()) {
						for (ParseObject SelectionScreenParse : iListSelectionScreen) {
							InhalerTypeSelection InhalerTypeSelectionData = new InhalerTypeSelection(
									con);
							// init
							InhalerTypeSelectionData.objectId = SelectionScreenParse
									.getObjectId();
							InhalerTypeSelectionData.optionTitleKey = SelectionScreenParse
									.getString("optionTitleKey");
							InhalerTypeSelectionData.optionDescriptionKey = SelectionScreenParse
									.getString("optionDescriptionKey");
							InhalerTypeSelectionData.optionOrderNo = SelectionScreenParse
									.getInt("optionOrderNo");
							InhalerTypeSelectionData.isVisible = SelectionScreenParse
									.getBoolean("isVisible");
							
						
							db.insertSelectScreenOption(InhalerTypeSelectionData);
						}
						}
					}
					Log.i(LOG_TAG, "selectionScreenOptions New values inserted");
					
					if(db.getIsImportedValue("selectionScreenOptions").equals("0")) {
	                	db.updateDataForTable("selectionScreenOptions");
	                }
					inAppPurchase(con,iDataImportsToDB);
				} else {
					Log.d("selScreenList", "Error: " + e.getMessage());
					iDataImportsToDB.errorInData();
				}
			}
		});
	}

	/**
	 * Last step of the chain. It fetches pages of 5 with the same incremental pattern and stores
	 * isActive as the string "1" or "0". After the final short page is stored, isImported tells
	 * the caller the whole chain finished.
	 */
	private static void inAppPurchase(final Context con,
			final IDataImportsToDB iDataImportsToDB) {
		if (db == null) {
			db = new DataBaseHelper(con);
		}
		// Query
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("inAppPurchasedDetails");

		query.setLimit(5);
		Date lastDate = db.getLastUpdateDateOfTable("inAppPurchasedDetails");
		if (lastDate != null) {
			query.whereGreaterThan("updatedAt", lastDate);
		}
		query.orderByAscending("updatedAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			// Saves the in-app purchase records fetched from the server in the local DB
			public void done(List<ParseObject> iListInApp, ParseException e) {

				if (e == null) {
					// LIST
					if (iListInApp.size() > 0) {
						String updateValue = "";
						// Latest update date of the fetched rows
						DateFormat df = getNSDateFormatterUpdateAtForParse();
						updateValue = df.format(iListInApp.get(
								iListInApp.size() - 1).getUpdatedAt());

						for (ParseObject SelectionScreenParse : iListInApp) {
							InAppPurchaseDetails InAppPurchase = new InAppPurchaseDetails();
							// The default "0" covers both false and a missing isActive, because
							// getBoolean returns false for an absent key.
							String isActiveValue = "0";
							// init
							if (SelectionScreenParse.getBoolean("isActive")) {
								isActiveValue = "1";
							}
							InAppPurchase.creditsCount = SelectionScreenParse
									.getInt("creditsCount");
							InAppPurchase.price = SelectionScreenParse
									.getString("price");
							InAppPurchase.isActive = isActiveValue;
							InAppPurchase.androidProductId = SelectionScreenParse
									.getString("androidProductID");
							InAppPurchase.productId = SelectionScreenParse
									.getString("productID");
							InAppPurchase.updatedAt = updateValue;
							InAppPurchase.objectId = SelectionScreenParse
									.getObjectId();
							InAppPurchase.sortingOrder = SelectionScreenParse
									.getInt("sortingOrder");
							InAppPurchase.language = SelectionScreenParse
									.getString("language");
							db.insertOrUpdateInAppPurchaseDetails(InAppPurchase);
						}

					}
					// A page of exactly 5 triggers another round. Only a short page reaches
					// isImported, so that callback fires once per completed chain.
					if (iListInApp.size() == query.getLimit()) {
						inAppPurchase(con, iDataImportsToDB);
						return;
					} else {
						Log.d("", "inAppPurchasedDetails is not equal to limit");
					}
					if(db.getIsImportedValue("inAppPurchase").equals("0")) {
	                	db.updateDataForTable("inAppPurchase");
	                }
					iDataImportsToDB.isImported();
					Log.i(LOG_TAG, "inAppPurchasedDetails New values inserted");
				} else {
					Log.d("inAppPurchasedDetails", "Error: " + e.getMessage());
					iDataImportsToDB.errorInData();
				}
			}
		});
	}
	
	
	/**
	 * Reconciles the credit balance between the device and the user record on the server. Three
	 * numbers take part: serverCredits freshly fetched, localCredits from preferences, and
	 * lastUpdatedOnServer, the server value this device last knew. Credits spent locally since
	 * that known value are subtracted from the current server value, and the result is saved. When
	 * all three already agree, nothing is saved and ipc is not called.
	 */
	public static void syncUserCredits(final Context context,final IParseCredits ipc) {
		
		// Refreshing the current user first means the credits read below are the server's latest
		// value rather than the cached one.
		ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {

					final ParseUser currentUser = ParseUser.getCurrentUser();
					final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
					
					int serverCredits = (int) ParseUser.getCurrentUser().get("credits");
				    int localCredits  = preferences.getInt("credits", 0);
					// A value of -1 marks a device that has never recorded a server value.
					int lastUpdatedOnServer = preferences.getInt("lastUpdatedOnServer", -1);
					
					Log.d("TAG 0","serverCredits "+serverCredits+" localCredits "+localCredits+" lastUpdatedOnServer "+lastUpdatedOnServer);
					
					// On first run the server value is adopted as the baseline, so the difference
					// below is taken from it.
					if(lastUpdatedOnServer == -1){
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("lastUpdatedOnServer", serverCredits);
						lastUpdatedOnServer = serverCredits;
						editor.apply();
					}
					
					// A sync is needed when credits were spent locally (local differs) or the
					// server changed since it was last seen (baseline differs).
					final boolean aBoolean = (localCredits != serverCredits) || (lastUpdatedOnServer != serverCredits);
					int credits = localCredits;
					if (aBoolean) {
						// Example: baseline 10, local 7 and server 10 give a difference of 3, so
						// credits become 7. If the server was raised to 15 elsewhere, the same
						// difference gives 12, keeping both the spending and the top-up. A result
						// below zero is clamped to 0.
						int differenceInCredits = lastUpdatedOnServer -localCredits;
						credits = serverCredits-differenceInCredits;
						if(credits < 0){
							credits = 0;
						}
						Log.w("TAG", "boolean call 4");
						currentUser.put("credits",credits);//update new credits value on server 
						currentUser.saveInBackground(new SaveCallback() {
							
							@Override
							public void done(ParseException e) {
								// A failed save changes nothing locally, so the next call
								// recomputes from the same baseline.
								if (e==null) {
									 // After a successful save, both preferences take the value
									 // the user object now holds. Local, baseline and server then
									 // agree, so the next call finds nothing to do.
									 final SharedPreferences.Editor editor = preferences.edit();
									 int serverCredits = ParseUser.getCurrentUser().getInt("credits");
									 editor.putInt("lastUpdatedOnServer", serverCredits);
									 editor.putInt("credits", serverCredits);
									 editor.apply();
									 Log.w("TAG", "boolean call 5");
									 Log.d(" TAG 1","serverCredits11 "+serverCredits+" localCredits11 "+serverCredits+" lastUpdatedOnServer11 "+serverCredits);

									ipc.refreshCredits();
								}
							}
						});
					}
				}
			}
		});
	}

	
	/**
	 * Reports through iEmailExist whether any user has exactly this email. An empty list, or a
	 * list that arrives with an error, gives false. When Parse passes a null list, isExist is not
	 * called at all.
	 */
	public void isEmail_idAlreadyExistOnParse(String emailFromDB,
			final IEmailExist iEmailExist) {
		// QUERY
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("email", emailFromDB);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> objects, ParseException e) {
				boolean isSuccess = false;
				if (objects != null) {
					if (e == null && objects.size() > 0) {
						isSuccess = true;
					}
					iEmailExist.isExist(isSuccess);
				}
			}
		});
	}
	
	/**
	 * Same check as the email lookup, matching the deviceId column of user records, with the same
	 * null-list behaviour.
	 */
	public void isdeviceIdAlreadyExistOnParse(String deviceId,
			final IEmailExist iEmailExist) {
		// QUERY
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("deviceId", deviceId);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> objects, ParseException e) {
				boolean isSuccess = false;
				if (objects != null) {
					if (e == null && objects.size() > 0) {
						isSuccess = true;
					}
					iEmailExist.isExist(isSuccess);
				}
			}
		});
	}

	/**
	 * Fetches the single certificate template whose certificateId matches and stores its texts and
	 * image names locally. Nothing is reported back, so callers see the result only by reading the
	 * table later. The limit check below only logs.
	 */
	public void getCertDataFromServer(String certificateId, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		}

	    // QUERY
		ParseQuery<ParseObject> query = ParseQuery.getQuery("certificate");
		query.whereEqualTo("certificateId",certificateId);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> listCertificate,	ParseException e) {
				if (e == null) {
					    // LIST
						if (listCertificate.size() > 0) {
							 for (ParseObject CertificateParse : listCertificate) {
									Certificate certificate = new Certificate();
									// init
									certificate.objectId = CertificateParse.getObjectId();
									certificate.titleText = CertificateParse
											.getString("titleText");
									certificate.backgroundImage = CertificateParse
											.getString("backgroundImage");
									certificate.signatureImage = CertificateParse
											.getString("signatureImage");
									certificate.signatureText = CertificateParse
											.getString("signatureText");
									certificate.issuedDateText = CertificateParse
											.getString("issuedDateText");
									certificate.logoImageRight = CertificateParse
											.getString("logoImageRight");
									certificate.subTitleTextTop = CertificateParse
											.getString("subTitleTextTop");
									certificate.subTitleTextBottom = CertificateParse
											.getString("subTitleTextBottom");
									certificate.certificateId = CertificateParse
											.getString("certificateId");
									certificate.administrationEmail = CertificateParse
											.getString("administrationEmail");
									certificate.logoImageLeft = CertificateParse
											.getString("logoImageLeft");
									certificate.updatedAt = CertificateParse
											.getString("updatedAt");
									db.insertCertificateTable(certificate);
					         }
					    }	
						
						if (listCertificate.size() != query.getLimit()) {
							Log.d("CERTIFICATE", " List is not equal to limit");
						}
						Log.i("", "CERTIFICATE New values inserted");
				} else {
							Log.d("CERTIFICATE", "Error: " + e.getMessage());
					   }
				 }
			 });
		}
	
	/**
	 * Incremental fetch of partner pages: up to 10 rows changed since the local table's last date,
	 * each stored with the page's newest timestamp. Unlike the import chain, it does not fetch
	 * again when 10 rows come back; it only logs.
	 */
	private void partnerPageData(Context context) {
		
		     if (db == null) {
		     	db = new DataBaseHelper(context);
		     }

		     // QUERY
		     ParseQuery<ParseObject> query = ParseQuery.getQuery("partnerPage");
		     query.setLimit(10);

		     Date lastDate = db.getLastUpdateDateOfTable("partnerPage");
		     if (lastDate != null) {
		     	query.whereGreaterThan("updatedAt", lastDate);
		     }
		     query.orderByAscending("updatedAt");

			 query.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> listPartnerPage,
							ParseException e) {
							if (e == null) {
									   if (listPartnerPage.size() > 0) {
												String updateValue = "";
												// Latest update date of the fetched rows
												DateFormat df = getNSDateFormatterUpdateAtForParse();
												updateValue = df.format(listPartnerPage
														.get(listPartnerPage.size() - 1).getUpdatedAt());
												for (ParseObject listEntry : listPartnerPage) {
													PartnerPage partnerPage = new PartnerPage();

													// init
													partnerPage.pp_objectId = listEntry.getObjectId();
													partnerPage.partnerPageId = listEntry.getString("partnerPageId");
													partnerPage.pp_title = listEntry.getString("title");
													partnerPage.logoImageUrl = listEntry.getString("logoImageUrl");
													partnerPage.displayMsgKey = listEntry.getString("displayMessageKey");
													partnerPage.updatedAt = updateValue;
													db.insertOrUpdatePartnerPageTable(partnerPage);
												}
										}	
										
										if (listPartnerPage.size() != query.getLimit()) {
											Log.d("", "Partner Page List is not equal to limit");
										}
										Log.i("", "Partner New values inserted");
								   } else {
											Log.d("Partner Page List", "Error: " + e.getMessage());
									}
					        }
						});
					}

	/**
	 * Fetches one partner page by partnerPageId. Here updatedAt comes from the row's own
	 * lastUpdatedDate string, not from the formatted timestamp that partnerPageData uses.
	 */
	public void getPartnerPageFromServer(String partnerPageId, final Context context){
		
		 if (db == null) {
	         	db = new DataBaseHelper(context);
	     }

	    // QUERY
		ParseQuery<ParseObject> query = ParseQuery.getQuery("partnerPage");
		query.whereEqualTo("partnerPageId",partnerPageId);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> listPartnerPage,	ParseException e) {
				if (e == null) {
					    // LIST
						if (listPartnerPage.size() > 0) {
							   for (ParseObject PartnerPageParse : listPartnerPage) {
									PartnerPage partnerPage = new PartnerPage();
									// init
									partnerPage.pp_objectId = PartnerPageParse.getObjectId();
									partnerPage.partnerPageId = PartnerPageParse.getString("partnerPageId");
									partnerPage.pp_title = PartnerPageParse.getString("title");
									partnerPage.logoImageUrl = PartnerPageParse.getString("logoImageUrl");
									partnerPage.displayMsgKey = PartnerPageParse.getString("displayMessageKey");
									partnerPage.updatedAt = PartnerPageParse.getString("lastUpdatedDate");
									db.insertOrUpdatePartnerPageTable(partnerPage);
					            }
					    }	
						
						if (listPartnerPage.size() != query.getLimit()) {
							Log.d("PARTNER PAGE", "partnerPage List is not equal to limit");
						}
						Log.i("", "PARTNER PAGE New values inserted");
				}else {
							Log.d("PARTNER PAGE", "Error: " + e.getMessage());
					   }
				 }
			 });
		}
	
	/**
	 * Downloads up to 200 certificate text rows. For each row it stores one MultiLanguage entry
	 * per requested language that the row has a column for. The same object is changed and
	 * inserted again for each language, so each insert sees that language's values at the moment
	 * of the call.
	 */
	public void getCertLangFromServer(final String languages, final Context mContext) {
		
		if (db == null) {
			db = new DataBaseHelper(mContext);
		
	}
		// QUERY
		ParseQuery<ParseObject> query = ParseQuery.getQuery("certificateLanguage");
		query.setLimit(200);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listCertificate,	ParseException e) {
			if (e == null) {
				// LIST
				if (listCertificate.size() > 0) {
					for (ParseObject CertificateParse : listCertificate) {
						MultiLanguage multiLanguage = new MultiLanguage();
						multiLanguage.objectid = CertificateParse.getObjectId();
						multiLanguage.key = CertificateParse.getString("key");
						
						// The languages string is split on commas without trimming: "en,fr" yields
						// en and fr, while "en, fr" yields " fr", which matches no column. The
						// list is rebuilt for every row.
						List<String> userlanguages = new ArrayList<String>(Arrays.asList(languages.split(",")));
						for (int i = 0; i < userlanguages.size(); i++) {
						// init
							String lang = userlanguages.get(i);
							if(CertificateParse.containsKey(lang))
							{
								multiLanguage.lang_id = lang;
								multiLanguage.value = CertificateParse.getString(lang);
								db.insertMultiLangTable(multiLanguage);
						     }
						}
					}
				}
				
				// A full page of 200 continues with getPartnerPageLangFromServer rather than
				// another certificate page.
				if (listCertificate.size() == query.getLimit()) {
					getPartnerPageLangFromServer(languages,mContext);

				} else {
					Log.d("certificateLanguage", "partnerPage List is not equal to limit");
				}
				Log.i("", "certificateLanguage New values inserted");
			} else {
					Log.d("certificateLanguage", "Error: " + e.getMessage());
				}
				 }
			 });
		}

	/**
	 * Fetches the one learningModuleLanguage row with this key. It stores the row's text for every
	 * language in the cached config's appSupportedLanguage list that the row contains. For
	 * example, config [en, de, fr] and a row with en and fr yields two inserts. Nothing is
	 * reported back.
	 */
	public void getHTITitleTextFromServer(String key, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		
	}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("learningModuleLanguage");
		query.whereEqualTo("key",key);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listLearningMLanguage,	ParseException e) {
			if (e == null) {
				// LIST
				if (listLearningMLanguage.size() > 0) {
					for (ParseObject LearningMLanguageParse : listLearningMLanguage) {
						LearnModLang learnModLang = new LearnModLang();
						learnModLang.objectid = LearningMLanguageParse.getObjectId();
						learnModLang.key = LearningMLanguageParse.getString("key");
						
						// The language list comes from the locally cached config, so it reflects
						// whichever config was fetched last. The cast treats that value as a list
						// of strings.
						ParseConfig config = ParseConfig.getCurrentConfig();
						ArrayList<String> listOfLanguage = (ArrayList<String>) config.get("appSupportedLanguage");
						
						for(int i =0; i<listOfLanguage.size();i++)
						{
						// init
							String lang = listOfLanguage.get(i);
							if(LearningMLanguageParse.containsKey(lang))
							{
								learnModLang.lang = lang;
								learnModLang.value = LearningMLanguageParse.getString(lang);
								db.insertLearnModLangTable(learnModLang);
							}
						}
					}
				}
				
				Log.i("", "learningModuleLanguage New values inserted");
			} else {
					Log.d("learningModuleLanguage", "Error: " + e.getMessage());
				}
				 }
			 });
	}
	
	/**
	 * Same lookup and storing as getHTITitleTextFromServer, for whatever key the caller passes;
	 * only the error log tag differs.
	 */
	public void getKYITitleTextFromServer(String key, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		
	}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("learningModuleLanguage");
		query.whereEqualTo("key",key);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listLearningMLanguage,	ParseException e) {
			if (e == null) {
				// LIST
				if (listLearningMLanguage.size() > 0) {
				
					for (ParseObject LearningMLanguageParse : listLearningMLanguage) {
						LearnModLang learnModLang = new LearnModLang();
						learnModLang.objectid = LearningMLanguageParse.getObjectId();
						learnModLang.key = LearningMLanguageParse.getString("key");
						
						ParseConfig config = ParseConfig.getCurrentConfig();
						ArrayList<String> listOfLanguage = (ArrayList<String>) config.get("appSupportedLanguage");
						
						for(int i =0; i<listOfLanguage.size();i++)
						{
						// init
							String lang = listOfLanguage.get(i);
							if(LearningMLanguageParse.containsKey(lang))
							{
								learnModLang.lang = lang;
								learnModLang.value = LearningMLanguageParse.getString(lang);
								db.insertLearnModLangTable(learnModLang);
							}
						}
					}
				}
				
				Log.i("", "learningModuleLanguage New values inserted");
			} else {
					Log.d("LEARN MODULE LANG", "Error: " + e.getMessage());
				}
				 }
			 });
	}
	
	/**
	 * Same single-key learningModuleLanguage download, stored once per supported language found in
	 * the row.
	 */
	public void getHTULTitleTextFromServer(String key, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		
	}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("learningModuleLanguage");
		query.whereEqualTo("key",key);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listLearningMLanguage,	ParseException e) {
			if (e == null) {
				// LIST
				if (listLearningMLanguage.size() > 0) {	
					for (ParseObject LearningMLanguageParse : listLearningMLanguage) {
						LearnModLang learnModLang = new LearnModLang();
						learnModLang.objectid = LearningMLanguageParse.getObjectId();
						learnModLang.key = LearningMLanguageParse.getString("key");
						
						ParseConfig config = ParseConfig.getCurrentConfig();
						ArrayList<String> listOfLanguage = (ArrayList<String>) config.get("appSupportedLanguage");
						
						for(int i =0; i<listOfLanguage.size();i++)
						{
						// init
							String lang = listOfLanguage.get(i);
							if(LearningMLanguageParse.containsKey(lang))
							{
								learnModLang.lang = lang;
								learnModLang.value = LearningMLanguageParse.getString(lang);
								db.insertLearnModLangTable(learnModLang);
							}
						}
					}
				}
				
				Log.i("", "learningModuleLanguage New values inserted");
			} else {
					Log.d("LEARN MODULE LANG", "Error: " + e.getMessage());
				}
				 }
			 });
	}
	
	/**
	 * Same single-key learningModuleLanguage download; a row missing some languages simply
	 * produces fewer inserts.
	 */
	public void getHTUPTitleTextFromServer(String key, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		
	  }
		ParseQuery<ParseObject> query = ParseQuery.getQuery("learningModuleLanguage");
		query.whereEqualTo("key",key);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listLearningMLanguage,	ParseException e) {
			if (e == null) {
				// LIST
				if (listLearningMLanguage.size() > 0) {
					for (ParseObject LearningMLanguageParse : listLearningMLanguage) {
						LearnModLang learnModLang = new LearnModLang();
						learnModLang.objectid = LearningMLanguageParse.getObjectId();
						learnModLang.key = LearningMLanguageParse.getString("key");
						
						ParseConfig config = ParseConfig.getCurrentConfig();
						ArrayList<String> listOfLanguage = (ArrayList<String>) config.get("appSupportedLanguage");
						
						for(int i =0; i<listOfLanguage.size();i++)
						{
						// init
							String lang = listOfLanguage.get(i);
							if(LearningMLanguageParse.containsKey(lang))
							{
								learnModLang.lang = lang;
								learnModLang.value = LearningMLanguageParse.getString(lang);
								db.insertLearnModLangTable(learnModLang);
							}
						}
					}
				}
				
				Log.i("", "learningModuleLanguage New values inserted");
			} else {
					Log.d("LEARN MODULE LANG", "Error: " + e.getMessage());
				}
				 }
			 });
	}

	
	/**
	 * Same single-key learningModuleLanguage download, used for the quiz key the caller passes.
	 */
	public void getQUIZTitleTextFromServer(String key, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		
	}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("learningModuleLanguage");
		query.whereEqualTo("key",key);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listLearningMLanguage,	ParseException e) {
			if (e == null) {
				// LIST
				if (listLearningMLanguage.size() > 0) {
					for (ParseObject LearningMLanguageParse : listLearningMLanguage) {
						LearnModLang learnModLang = new LearnModLang();
						learnModLang.objectid = LearningMLanguageParse.getObjectId();
						learnModLang.key = LearningMLanguageParse.getString("key");
						
						ParseConfig config = ParseConfig.getCurrentConfig();
						ArrayList<String> listOfLanguage = (ArrayList<String>) config.get("appSupportedLanguage");
						
						for(int i =0; i<listOfLanguage.size();i++)
						{
						// init
							String lang = listOfLanguage.get(i);
							if(LearningMLanguageParse.containsKey(lang))
							{
								learnModLang.lang = lang;
								learnModLang.value = LearningMLanguageParse.getString(lang);
								db.insertLearnModLangTable(learnModLang);
							}
						}
					}
				}
				
				Log.i("", "learningModuleLanguage New values inserted");
			} else {
					Log.d("LEARN MODULE LANG", "Error: " + e.getMessage());
				}
				 }
			 });
	}
	
	/**
	 * Downloads up to 100 partner page text rows and stores one MultiLanguage entry per requested
	 * language present in each row, the same way getCertLangFromServer does. No further page is
	 * requested, even when 100 rows come back.
	 */
	public void getPartnerPageLangFromServer(String languages, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		
	}
		// QUERY
		ParseQuery<ParseObject> query = ParseQuery.getQuery("partnerPageLanguge");
		query.setLimit(100);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listPartnerPageLang,	ParseException e) {
			if (e == null) {
				// LIST
				if (listPartnerPageLang.size() > 0) {
					for (ParseObject partnerPageLangParse : listPartnerPageLang) {
						MultiLanguage multiLanguage = new MultiLanguage();
						multiLanguage.objectid = partnerPageLangParse.getObjectId();
						multiLanguage.key = partnerPageLangParse.getString("key");
						
						List<String> userlanguages = new ArrayList<String>(Arrays.asList(languages.split(",")));
						for (int i = 0; i < userlanguages.size(); i++) {
						// init
							String lang = userlanguages.get(i);
							if(partnerPageLangParse.containsKey(lang))
							{
								multiLanguage.lang_id = lang;
								multiLanguage.value = partnerPageLangParse.getString(lang);
								db.insertMultiLangTable(multiLanguage);
							}
						}
					}
				}

				Log.i("", "partnerPageLanguge New values inserted");
			} else {
					Log.d("PARTNER PAGE", "Error: " + e.getMessage());
				}
				 }
			 });
		}
	
	/**
	 * Fetches up to 10 coupon request settings that share this couponRequestId and stores each
	 * row. Flags such as isCertificateVerificationRequired read false when they are absent on the
	 * server.
	 */
	public void getCouponRequestFromServer(String requestId, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		
	}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("couponRequest");
		query.whereEqualTo("couponRequestId",requestId);
		query.setLimit(10);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listCouponRequest,	ParseException e) {
			if (e == null) {
				// LIST
				if (listCouponRequest.size() > 0) {
					for (ParseObject couponRequest : listCouponRequest) {
						CouponRequest couponRequestObj = new CouponRequest();
						couponRequestObj.objectId = couponRequest.getObjectId();
						couponRequestObj.isMultiRequestEnable = couponRequest.getBoolean("isMultiRequestEnable");
						couponRequestObj.couponRequestId = couponRequest.getString("couponRequestId");
						couponRequestObj.isCertVeriReq = couponRequest.getBoolean("isCertificateVerificationRequired");
						couponRequestObj.couponReqTitle = couponRequest.getString("couponRequestTitle");
						couponRequestObj.emailSub = couponRequest.getString("emailSubject");
						couponRequestObj.couponReqToEmail = couponRequest.getString("couponRequestToEmail");
						db.insertCouponRequestTable(couponRequestObj);
						}
				}

				if (listCouponRequest.size() != query.getLimit()) {
						Log.d("couponRequest", "couponRequest List is not equal to limit");
			}

				Log.i("", "couponRequest New values inserted");
			} else {
					Log.d("couponRequest", "Error: " + e.getMessage());
				}
				 }
			 });
		}

	/**
	 * Downloads up to 20 coupon request text rows and stores them per requested language, like
	 * getCertLangFromServer. downloadData fires only when at least one row came back, so an empty
	 * result or an error never reaches iDownloadDataRefUser. A full page of 20 also starts
	 * getPartnerPageLangFromServer.
	 */
	public void getCouponReqLangFromServer(final String languages, final Context mContext, final IDownloadDataRefUser iDownloadDataRefUser) {
		
		if (db == null) {
			db = new DataBaseHelper(mContext);
		
	}
		// QUERY
		ParseQuery<ParseObject> query = ParseQuery.getQuery("couponRequestLanguge");
		query.setLimit(20);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listCouponRequestLang,	ParseException e) {
			if (e == null) {
				// LIST
				if (listCouponRequestLang.size() > 0) {
					for (ParseObject couponRequestLangParse : listCouponRequestLang) {
						MultiLanguage multiLanguage = new MultiLanguage();
						multiLanguage.objectid = couponRequestLangParse.getObjectId();
						multiLanguage.key = couponRequestLangParse.getString("key");
						
						List<String> userlanguages = new ArrayList<String>(Arrays.asList(languages.split(",")));
						for (int i = 0; i < userlanguages.size(); i++) {
						// init
							String lang = userlanguages.get(i);
							if(couponRequestLangParse.containsKey(lang))
							{
								multiLanguage.lang_id = lang;
								multiLanguage.value = couponRequestLangParse.getString(lang);
								db.insertMultiLangTable(multiLanguage);
						     }
						}
					}
					// The callback sits after the loop, so it runs once, after all rows are
					// written.
					iDownloadDataRefUser.downloadData();
				}
				if (listCouponRequestLang.size() == query.getLimit()) {
					getPartnerPageLangFromServer(languages,mContext);
				} else {
						Log.d("PARTNER PAGE", "partnerPage List is not equal to limit");
					}
			    } else {
					Log.d("PARTNER PAGE", "Error: " + e.getMessage());
					}
				 }
			 });
		}

	
	/**
	 * Creates a certificateIssued record stamped with the device's current time and an empty
	 * certificateNumber; verifyMyCertificateOnServer can later fill that number with the record's
	 * objectId. issuedCallBack runs only after a successful save, and a failure shows a toast
	 * using the instance context.
	 */
	public void insertMyCertificateOnServer(CertificateIssued certificateObj, ICertIssuedCallBack iCIC){
		ParseObject certificateIssued = new ParseObject("certificateIssued");
        certificateIssued.put("issuedDate", new Date());
        certificateIssued.put("inhalerId", certificateObj.inhalerId);
   	    certificateIssued.put("certificateNumber", "");
        certificateIssued.put("referralCodeUsed", certificateObj.referralCodeUsed);
        certificateIssued.put("certificateId", certificateObj.certificateId);
		certificateIssued.saveInBackground(new SaveCallback() {
			 
			    @Override
			    	public void done(ParseException e) {
			        if(e==null){
			         iCIC.issuedCallBack();
			        }else{
			        	Toast.makeText(context, "Failed To Update on Sever", Toast.LENGTH_LONG).show();
			        }
			    }
			});
		}
	
	/**
	 * Looks up the issued certificate by objectId and copies that id into its certificateNumber.
	 * insertCertOnServer is called as soon as the save starts, without waiting for it to finish or
	 * checking its outcome.
	 */
	public void verifyMyCertificateOnServer(final String objectId, final IInsertCertId iInsertCertId){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("certificateIssued");
		query.whereEqualTo("objectId",objectId);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject issuedCert, ParseException e) {
			if (e == null) {
				issuedCert.put("certificateNumber",objectId);
				issuedCert.saveInBackground();
				iInsertCertId.insertCertOnServer();
			} else {
				Toast.makeText(context, "Failed To Update on Sever", Toast.LENGTH_LONG).show();
			}
		  }
		});
	}
	
	
	/**
	 * Finds the newest certificateIssued record for this certificateId by sorting on createdAt,
	 * newest first, and taking the first. A null object, whether from no match or a failed query,
	 * is reported as certNum(null); otherwise the record's objectId is passed on.
	 */
	public void getObjectIdOfIssuedCertNumber(String certId, final IParseIssuedCertNo ipc){
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("certificateIssued");
		query.whereEqualTo("certificateId", certId);
		query.setLimit(1);
		query.orderByDescending("createdAt");
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject issuedCert, ParseException e) {
		    if (issuedCert == null) {
		      Log.d("nothing found", "let's go ahead and create a new object.");
		      ipc.certNum(null);
		    } else {
		     ipc.certNum(issuedCert.getObjectId());
		    }
		  }
		});
	}
	
	
	/**
	 * Validates a referral code on the server and starts its data download. A code is valid only
	 * when it matches exactly, its expirationDate is not before the device's current time, and its
	 * usageCount is above 0. An invalid code shows a dialog with localized text. A valid one is
	 * copied into a ReferralCode and handed to its engine.
	 */
	public void chkRefCodeValidAndDownloadData(final String referralCode, final Context context, final ISyncDataRefCodeUser iSync) {
		
		 Date date = new Date();
		 DateFormat df = getNSDateFormatterUpdateAtForParse();
		 df.format(date);
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("referralCode");
	    query.whereEqualTo("referralCode",referralCode);
	    // The comparison uses the device clock at query time. Because it is greater-or-equal, a
	    // code expiring at that exact moment still passes.
	    query.whereGreaterThanOrEqualTo("expirationDate", new Date());

	   // Criteria Creation For Usage Count
	    query.whereGreaterThan("usageCount", 0);
	    query.setLimit(1);

	    query.getFirstInBackground(new GetCallback<ParseObject>() {
		 public void done(ParseObject RefObj, ParseException e) {
		  // Criteria Failed to Satisfy
		   if(RefObj == null) {
			 adb.firstDialog(context,"", gc.getStringsForElement(context,"univInValidRefCode",db), gc.getStringsForElement(context,"univOk",db));
		   }else {
		  // Criteria Has Been Satisfy
			  final ReferralCode referralCodeDetailsObj = new ReferralCode(context);
			  referralCodeDetailsObj.objectID = RefObj.getObjectId();
		      referralCodeDetailsObj.creditCount = RefObj.getInt("credits");
			  referralCodeDetailsObj.couponRequestId = RefObj.getString("couponRequestId");
			  referralCodeDetailsObj.certificateId = RefObj.getString("certificateId");
			  referralCodeDetailsObj.partnerPageId = RefObj.getString("partnerPageId");
			  referralCodeDetailsObj.languages = RefObj.getString("languages");
			  referralCodeDetailsObj.usageCount = RefObj.getInt("usageCount");
			
		   // The engine receives the same object as both target and argument. The server record
		   // step runs only when the engine reports an objectId, and it carries the code's credits
		   // and usage count.
		   referralCodeDetailsObj.startReferralCodeEngine(referralCodeDetailsObj,new IGetRefObj() {
				
				@Override
				public void getRefObj(String objectId) {
					iSync.insertRefUserRecordOnServer(objectId,referralCodeDetailsObj.creditCount,referralCodeDetailsObj.usageCount);
				}
		      });	
			}
		 }
	  });
	}
	
	
	/**
	 * Reports true when this device already has a userReferralCode record for exactly this code.
	 * As with the email check, a null list from Parse means no callback.
	 */
	public void chkIsUserRecordExistsOnServer(String referralCodeId, String userDeviceId, final IUserRefExist iUserRefExist) {
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("userReferralCode");
		query.whereEqualTo("referralCodeId",referralCodeId);
		query.whereEqualTo("userDeviceId",userDeviceId);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				boolean isSuccess = false;
				if (objects != null) {
					if (e == null && objects.size() > 0) {
						isSuccess = true;
					}
					iUserRefExist.isUsrRecordExist(isSuccess);
				}
			}
		});
}

	
	/**
	 * Reports true when the device has a userReferralCode record for any code other than the given
	 * one, meaning it registered before with a different code.
	 */
	public void loginExistingUserWithDiffRefCode(String referralCodeId, String userDeviceId ,final IExistingUserNewRefCode existingUsrNewRefCode) {
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("userReferralCode");
		query.whereNotEqualTo("referralCodeId",referralCodeId);
		query.whereEqualTo("userDeviceId", userDeviceId);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				boolean isSuccess = false;
				if (objects != null) {
					if (e == null && objects.size() > 0) {
						isSuccess = true;
					}
					existingUsrNewRefCode.isExist(isSuccess);
				}
			}
		});
}
	
	/**
	 * Reads the credits of the user with this username into the credits field and passes them on.
	 * With limit 1, the loop sees at most one user. When no user matches, myOldCredits is not
	 * called and the field keeps its previous value.
	 */
	public void getPendingCredits(String username, final IGetOldCredits iGetOldCredits) {
		
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username",username);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> objects, ParseException e) {
				if (objects != null && objects.size() > 0) {
					for(ParseUser Usr : objects) {
						credits = Usr.getInt("credits");
					}
					iGetOldCredits.myOldCredits(credits);
				}
			}
		});
}
	
	
	/**
	 * Fetches the learning module settings for one referral code and stores one row per enabled
	 * module at its 1-based position in learningOrder. For example, learningOrder [KYI, HTI, Quiz]
	 * with Quiz and KYI enabled stores Quiz with display_order 3 and KYI with 1. Names match
	 * case-insensitively. A module absent from learningOrder stores nothing, and a name listed
	 * twice is stored twice.
	 */
	public void getRefCodeLearnModFromServer(final String referralCodeId, final Context context) {
		
		if (db == null) {
			db = new DataBaseHelper(context);
		}
		// QUERY
		ParseQuery<ParseObject> query = ParseQuery.getQuery("referralcodeLearningModules");
		query.whereEqualTo("referralCodeId",referralCodeId);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
		@Override
		public void done(List<ParseObject> listReferralCodeLM,	ParseException e) {
			if (e == null) {
					// LIST
					if (listReferralCodeLM.size() > 0) {
						for (ParseObject ReferralCodeLMO : listReferralCodeLM) {
							RefCodeLearnMod RefCodeUserLM = new RefCodeLearnMod();
						
							RefCodeUserLM.isHowToUseLearnModeEnabled=ReferralCodeLMO.getBoolean("isHowToUseLearnModeEnabled");
							RefCodeUserLM.isQuizEnabled=ReferralCodeLMO.getBoolean("isQuizEnabled");
							RefCodeUserLM.isHowToInhaleEnabled=ReferralCodeLMO.getBoolean("isHowToInhaleEnabled");
							RefCodeUserLM.isKnowYourInhalerEnabled=ReferralCodeLMO.getBoolean("isKnowYourInhalerEnabled");
							// The loops below read this list once for each enabled module.
							RefCodeUserLM.learningOrder=(ArrayList<String>)ReferralCodeLMO.get("learningOrder");
							RefCodeUserLM.isHowToUsePracticeModeEnabled=ReferralCodeLMO.getBoolean("isHowToUsePracticeModeEnabled");
							
							// The same RefCodeLearnMod is changed before each insert, so each row
							// takes the display_screen and display_order set just before it. Rows
							// are written in the fixed order HTUL, Quiz, HTI, KYI, HTUP, not in
							// learningOrder's order.
							if(RefCodeUserLM.isHowToUseLearnModeEnabled) {
								// Inserting Into DB
								for(int i=0;i<RefCodeUserLM.learningOrder.size();i++) {
								RefCodeUserLM.display_screen=RefCodeUserLM.learningOrder.get(i);
								if("HTUL".equalsIgnoreCase(RefCodeUserLM.display_screen)){
									RefCodeUserLM.display_order=i+1;
									db.insertRefCodeLearnModuleFromServer(RefCodeUserLM);
								}
							  }
						     }		
							
							if(RefCodeUserLM.isQuizEnabled) {
								// Inserting Into DB
								for(int i=0;i<RefCodeUserLM.learningOrder.size();i++) {
								RefCodeUserLM.display_screen=RefCodeUserLM.learningOrder.get(i);
								if("Quiz".equalsIgnoreCase(RefCodeUserLM.display_screen)){
									RefCodeUserLM.display_order=i+1;
									db.insertRefCodeLearnModuleFromServer(RefCodeUserLM);
								}
							  }
						     }		
							
							if(RefCodeUserLM.isHowToInhaleEnabled) {
								// Inserting Into DB
								for(int i=0;i<RefCodeUserLM.learningOrder.size();i++) {
								RefCodeUserLM.display_screen=RefCodeUserLM.learningOrder.get(i);
								if("HTI".equalsIgnoreCase(RefCodeUserLM.display_screen)){
									RefCodeUserLM.display_order=i+1;
									db.insertRefCodeLearnModuleFromServer(RefCodeUserLM);
								}
							  }
							}
							
							if(RefCodeUserLM.isKnowYourInhalerEnabled) {
								// Inserting Into DB
								for(int i=0;i<RefCodeUserLM.learningOrder.size();i++) {
								RefCodeUserLM.display_screen=RefCodeUserLM.learningOrder.get(i);
								if("KYI".equalsIgnoreCase(RefCodeUserLM.display_screen)){
									RefCodeUserLM.display_order=i+1;
									db.insertRefCodeLearnModuleFromServer(RefCodeUserLM);
								}
							  }
							}
							
							if(RefCodeUserLM.isHowToUsePracticeModeEnabled) {
								// Inserting Into DB
								for(int i=0;i<RefCodeUserLM.learningOrder.size();i++) {
								RefCodeUserLM.display_screen=RefCodeUserLM.learningOrder.get(i);
								if("HTUP".equalsIgnoreCase(RefCodeUserLM.display_screen)){
									RefCodeUserLM.display_order=i+1;
									db.insertRefCodeLearnModuleFromServer(RefCodeUserLM);
								}
							  }
							}
						}
					}
					if (listReferralCodeLM.size() != query.getLimit()) {
						Log.d("REF CODE LM", "referralCodeLearningModules List is not equal to limit");
					}
			}else {
						Log.d("REF CODE LM", "Error: " + e.getMessage());
				}
			 }
		});
	}
	
	
	/**
	 * Loads one selection screen option by objectId and stores each enabled module's position in
	 * learningOrder, the same way getRefCodeLearnModFromServer does. It then starts the general
	 * user engine and calls emailUser once that engine reports completion. A null object dismisses
	 * the progress dialog and shows the invalid-object dialog instead.
	 */
	public void getObjOfSelectScreen(String objectId, final Context context,final IDownloadDataEmailUser iDownloadDataEmailUser){
	
	    if (db == null) {
			db = new DataBaseHelper(context);
		}
		
		// Query
		ParseQuery<ParseObject> query = ParseQuery.getQuery("selectionScreenOptions");
		query.whereEqualTo("objectId",objectId);
		query.setLimit(1);		
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject object, ParseException e) {
		  
		  if (object== null) {
			  
		      Log.d("selectionScreenOptions", "The getFirst request failed For selectionScreenOptions .");
		      progressdialog.dismiss();
		      adb.firstDialog(context,"", gc.getStringsForElement(context,"univInValidOBJ",db), gc.getStringsForElement(context,"univOk",db)); 
		   
		  } else {   // The find succeeded.
		     Log.d("selectionScreenOptions", "The getFirst request Success For selection Screen Options.");
			 InhalerTypeSelection inhalerTypeSelectionObj = new InhalerTypeSelection(context);
			    inhalerTypeSelectionObj.objectId = object.getObjectId();
			    inhalerTypeSelectionObj.howToInhaleTitleTextKey = object.getString("howToInhaleTitleTextKey");
			    inhalerTypeSelectionObj.knowYourInhaleTitleKey= object.getString("knowYourInhaleTitleKey");
			    inhalerTypeSelectionObj.howToUseLearnModeTitleKey = object.getString("howToUseLearnModeTitleKey");
				inhalerTypeSelectionObj.howToUsePracticeTitleKey = object.getString("howToUsePracticeTitleKey");
				inhalerTypeSelectionObj.quizTitleKey = object.getString("quizTitleKey");
				inhalerTypeSelectionObj.isHowToUseLearnModeEnabled = object.getBoolean("isHowToUseLearnModeEnabled");
				inhalerTypeSelectionObj.isHowToUsePracticeModeEnabled = object.getBoolean("isHowToUsePracticeModeEnabled");
				inhalerTypeSelectionObj.isHowToInhaleEnabled = object.getBoolean("isHowToInhaleEnabled");
				inhalerTypeSelectionObj.isKnowYourInhalerEnabled = object.getBoolean("isKnowYourInhalerEnabled");
				inhalerTypeSelectionObj.isQuizEnabled = object.getBoolean("isQuizEnabled");
				// Inserts happen in the order HTUL, HTUP, HTI, KYI, Quiz, but display_order still
				// comes from the position; for example, HTUP listed second in learningOrder gets
				// 2.
				inhalerTypeSelectionObj.learningOrder=(ArrayList<String>)object.get("learningOrder");
				if(inhalerTypeSelectionObj.isHowToUseLearnModeEnabled) {
					// Inserting Into DB
					for(int i=0;i<inhalerTypeSelectionObj.learningOrder.size();i++) {
					inhalerTypeSelectionObj.display_screen=inhalerTypeSelectionObj.learningOrder.get(i);
					if("HTUL".equalsIgnoreCase(inhalerTypeSelectionObj.display_screen)){
						inhalerTypeSelectionObj.display_order=i+1;
						db.insertDisplayScreenOrderFromServer(inhalerTypeSelectionObj);
					}
				  }
			     }		
				
				if(inhalerTypeSelectionObj.isHowToUsePracticeModeEnabled) {
					// Inserting Into DB
					for(int i=0;i<inhalerTypeSelectionObj.learningOrder.size();i++) {
					inhalerTypeSelectionObj.display_screen=inhalerTypeSelectionObj.learningOrder.get(i);
					if("HTUP".equalsIgnoreCase(inhalerTypeSelectionObj.display_screen)){
						inhalerTypeSelectionObj.display_order=i+1;
						db.insertDisplayScreenOrderFromServer(inhalerTypeSelectionObj);
					}
				  }
			     }		
						
				if(inhalerTypeSelectionObj.isHowToInhaleEnabled) {
					// Inserting Into DB
					for(int i=0;i<inhalerTypeSelectionObj.learningOrder.size();i++) {
					inhalerTypeSelectionObj.display_screen=inhalerTypeSelectionObj.learningOrder.get(i);
					if("HTI".equalsIgnoreCase(inhalerTypeSelectionObj.display_screen)){
						inhalerTypeSelectionObj.display_order=i+1;
						db.insertDisplayScreenOrderFromServer(inhalerTypeSelectionObj);
					}
				  }
				}
				
				if(inhalerTypeSelectionObj.isKnowYourInhalerEnabled) {
					// Inserting Into DB
					for(int i=0;i<inhalerTypeSelectionObj.learningOrder.size();i++) {
					inhalerTypeSelectionObj.display_screen=inhalerTypeSelectionObj.learningOrder.get(i);
					if("KYI".equalsIgnoreCase(inhalerTypeSelectionObj.display_screen)){
						inhalerTypeSelectionObj.display_order=i+1;
						db.insertDisplayScreenOrderFromServer(inhalerTypeSelectionObj);
					}
				  }
				}
				
				if(inhalerTypeSelectionObj.isQuizEnabled) {
					// Inserting Into DB
					for(int i=0;i<inhalerTypeSelectionObj.learningOrder.size();i++) {
					inhalerTypeSelectionObj.display_screen=inhalerTypeSelectionObj.learningOrder.get(i);
					if("Quiz".equalsIgnoreCase(inhalerTypeSelectionObj.display_screen)){
						inhalerTypeSelectionObj.display_order=i+1;
						db.insertDisplayScreenOrderFromServer(inhalerTypeSelectionObj);
					}
				  }
				}
				
				// Starts only after all the display order rows above are written, so they already
				// exist when the engine begins.
				inhalerTypeSelectionObj.startGeneralUserCodeEngine(inhalerTypeSelectionObj, context, new IEmailUser() {
					
					@Override
					public void downloadCompleted() {
						iDownloadDataEmailUser.emailUser();
					}
				});
			}
		  }
		});
	}

	
	/**
	 * Reads inhalerId from a referral code's learning module settings and passes it to
	 * objInhalerId. The returned string is the initial element of result, which nothing here
	 * changes, so the id reaches the caller only through the callback. On error the callback is
	 * skipped.
	 */
	public String getInhalerId(String referralCodeId, final IGetInhalerId iGetInhalerId) {
		
		final String[] result = {""};
		final RefCodeLearnMod RefCodeUserLM = new RefCodeLearnMod();
				
		// QUERY
		ParseQuery<ParseObject> query = ParseQuery.getQuery("referralcodeLearningModules");
		query.whereEqualTo("referralCodeId",referralCodeId);
		query.setLimit(1);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			  public void done(ParseObject InhalerObjet, ParseException e) {
				  if (e == null) {
				  // The find succeeded.
				  RefCodeUserLM.inhalerId = InhalerObjet.getString("inhalerId"); 
				  iGetInhalerId.objInhalerId( RefCodeUserLM.inhalerId);
				  }

			  }
		});
		
	return result[0];
		
	}

	// Number of coupon request records stored on the server for the device
	
	public int couponReqCount(String deviceId)
	{
		// count() blocks the calling thread until the server answers. A ParseException is logged
		// and 0 is returned, so 0 stands for both no records and a failed count.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("couponRequestPerDevice");
		query.whereEqualTo("deviceId",deviceId);
		int couponReqCount = 0;
		try {
			couponReqCount =  query.count();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return couponReqCount;
	}
	
	// Ref Code Usage Count - 1
	public void updateRefCodeUsageCountOnServer(final String referralCode, final int usageCount){
	// getInBackground fetches the object whose objectId equals its first argument. The new value
	// is the caller's usageCount minus one (5 becomes 4), not a decrement of the server's current
	// value. The save runs without a callback.
	ParseQuery<ParseObject> query = ParseQuery.getQuery("referralCode");
	query.whereEqualTo("referralCode", referralCode);
	query.getInBackground(referralCode, new GetCallback<ParseObject>() {
	  public void done(ParseObject obj, ParseException e) {
	    if (e == null) {
	      // Update the fields we want to
	    	obj.put("usageCount",usageCount-1);
	    	obj.saveInBackground();
	    }
	  }
	});
	}
	
	// Records the referral code used by a device on the server
	public void insertUserReferralCodeOnServer(String userDeviceID,String referralCodeId){
		// Records the device and code pair that chkIsUserRecordExistsOnServer and
		// loginExistingUserWithDiffRefCode later look for. Success is silent; a failure shows a
		// toast.
		ParseObject userReferralCode = new ParseObject("userReferralCode");
		userReferralCode.put("userDeviceId", userDeviceID);
		userReferralCode.put("referralCodeId", referralCodeId);
		userReferralCode.saveInBackground(new SaveCallback() {
			 
		    @Override
		    	public void done(ParseException e) {
		        if(e!=null){
		        	Toast.makeText(context, "Failed To Update on Sever", Toast.LENGTH_LONG).show();
		        }
		    }
		});
	}
	
	/**
	 * Sets the current user's credits to the given value and saves them. creditsUpdated runs only
	 * on success, and a failure is only printed. Unlike syncUserCredits, this leaves the credits
	 * and lastUpdatedOnServer preferences untouched.
	 */
	public void updateUserCreditsOnServer(int credits, final IUpdatedCredits iUpdatedCredits){
		
		final ParseUser currentUser = ParseUser.getCurrentUser();

		currentUser.put("credits",credits);
		currentUser.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e!=null) {
					e.printStackTrace();
				}
				else {
					iUpdatedCredits.creditsUpdated();
				}
			}
		});
		
		
	}
	
	/**
	 * Marks the first promo code with this value as used, which makes validateMyCouponCode reject
	 * it from then on. The save has no callback.
	 */
	public void updateIsUsedFlagToTrue(final String promoCode) {
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("promoCode");
		query.whereEqualTo("promoCode", promoCode);
		query.getFirstInBackground( new GetCallback<ParseObject>() {
		  public void done(ParseObject obj, ParseException e) {
		    if (e == null) {
		      // Update the fields we want to
		    	obj.put("isUsed",true);
		    	obj.saveInBackground();
		    }
		  }
		});
		}
	
	// Insert Device Ids On Server For Coupon Request Limit
	public void insertCouponRequestOnSever(final int totalCouponRequest, String deviceId) {
		
		// Creates a new record on each call, so a second insert for the same device adds a second
		// record, which couponReqCount would count.
		ParseObject couponRequestPerDevice = new ParseObject("couponRequestPerDevice");
		couponRequestPerDevice.put("totalCouponRequest", totalCouponRequest);
		couponRequestPerDevice.put("deviceId", deviceId);
		couponRequestPerDevice.saveInBackground(new SaveCallback() {
			 
		    @Override
		    	public void done(ParseException e) {
		        if(e!=null){
		        	Toast.makeText(context, "Failed To Update on Sever", Toast.LENGTH_LONG).show();
		        }
		    }
	    });
     }

	/**
	 * Reports true when the server's inhaler with this objectId has an updated number above the
	 * local one, meaning the local copy is older. For example, local 3 and server 4 give true;
	 * equal values give false.
	 */
	public void isDateOnServerForCommonDataGreaterThanLocal(String objectID, long ldUpdated, final IUpdateInhaler iUpdateInhaler) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("inhaler");
		query.whereEqualTo("objectId", objectID);
		query.whereGreaterThan("updated",ldUpdated);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				boolean isSuccess = false;
				if (objects != null) {
					if (e == null && objects.size() > 0) {
						isSuccess = true;
					}
					iUpdateInhaler.isExist(isSuccess);
				}
			}
		});
	}

	/**
	 * Same comparison for the inhalerLanguage row that matches one language and one inhaler.
	 */
	public void isDateOnServerForLangGreaterThanLocal(String langId, long ldUpdated, String inhalerId, final IUpdateLang iUpdateLang) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("inhalerLanguage");
		query.whereEqualTo("languageID", langId);
		query.whereEqualTo("inhalerID",inhalerId);
		query.whereGreaterThan("updated",ldUpdated);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				boolean isSuccess = false;
				if (objects != null) {
					if (e == null && objects.size() > 0) {
						isSuccess = true;
					}
					iUpdateLang.isExist(isSuccess);
				}
			}
		});
	}
	
	
	/**
	 * Overwrites totalCouponRequest on the first record for this device with the given count. No
	 * record, or an error, leaves the server unchanged.
	 */
	public void updateCouponRequestOnSever(final int updateCount, final String deviceId) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("couponRequestPerDevice");
		query.whereEqualTo("deviceId", deviceId);
		query.getFirstInBackground( new GetCallback<ParseObject>() {
		  public void done(ParseObject obj, ParseException e) {
		    if (e == null) {
		      // Update the fields we want to
		    	obj.put("totalCouponRequest",updateCount);
		    	obj.saveInBackground();
		    }
		  }
		});
	}
	
	/**
	 * A code is valid when an unused promoCode row matches it; getCreditCount then fetches its
	 * credit value and reports isValid(true, n). No match, or a null list, reports isValid(false,
	 * 0).
	 */
	public void validateMyCouponCode(final String strCode, final ICouponValidateCallback iCouponValidateCallback) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("promoCode");
		query.whereEqualTo("promoCode",strCode);
		query.whereEqualTo("isUsed", false);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (objects !=null && objects.size() > 0) {
					getCreditCount(strCode,iCouponValidateCallback);
				}else {
					iCouponValidateCallback.isValid(false,0);
				}
			}
		});

	}
	
	/**
	 * Runs a second query for the same code, without the isUsed filter, and reads creditsCounts,
	 * which is 0 when absent. When this query fails or finds nothing, no callback fires, so
	 * isValid is not called at all.
	 */
	private void getCreditCount(String promoCode, final ICouponValidateCallback iCouponValidateCallback) {
	
		ParseQuery<ParseObject> query = ParseQuery.getQuery("promoCode");
		query.whereEqualTo("promoCode",promoCode);
		query.setLimit(1);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (objects != null && objects.size() > 0 && e == null) {
					int creditsCounts = 0;
					for(ParseObject CouponList : objects ) {
						creditsCounts = CouponList.getInt("creditsCounts");
						}
					iCouponValidateCallback.isValid(true,creditsCounts);
				}
			}
		});
	}
	
	/**
	 * Builds a fresh formatter on each call, so callbacks on different threads never share one
	 * SimpleDateFormat instance. The pattern writes the time in GMT as year-month-day, a literal
	 * T, hours through milliseconds, and a literal Z.
	 */
	public static DateFormat getNSDateFormatterUpdateAtForParse() {
		DateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		return df;
	}
}
