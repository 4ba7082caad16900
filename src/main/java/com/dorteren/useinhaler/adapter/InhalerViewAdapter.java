/*
 * Shows inhalers as tiles in a grid and decides what a tap on each tile does. Each bind asks the
 * local database how many of the inhaler's common and language files are downloaded, then shows or
 * hides a half-transparent overlay and a "tap to update" label. A tap on a ready tile spends one
 * locally stored credit and opens the user's current learning module. A tap on a tile that is not
 * ready starts FileDownloadService once WRITE_EXTERNAL_STORAGE is granted; otherwise it asks the
 * IPermissionHandler, and continueDownload resumes with the saved position. The preferences field
 * is first set in onCreateViewHolder, and binding, clicks and proceedFurther all read it.
 */
package com.dorteren.useinhaler.adapter;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.activity.KnowYourInhaler;
import com.dorteren.useinhaler.activity.LoadVideoPlayer;
import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.interfacemodel.GenericPopUpClickListner;
import com.dorteren.useinhaler.interfacemodel.IPermissionHandler;
import com.dorteren.useinhaler.model.Inhaler;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.DisplayUserLM;
import com.dorteren.useinhaler.utils.FileDownloadService;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.UseInhalers;
import com.parse.ParseConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class InhalerViewAdapter extends RecyclerView.Adapter<InhalerViewAdapter.InhalerViewHolder> {

	/**
	 * Backing list for the grid; the click handler indexes it with the position stored in the
	 * card's tag during binding.
	 */
	public ArrayList<Inhaler> arrInhaler;
	private Context mContext;
	private InternetConnection connection;
	private DataBaseHelper db;
	private GlobalClass gc;
	private DialogBox dBox;
	/**
	 * Position of the last tapped tile, kept so continueDownload can restart the download after
	 * the permission request returns.
	 */
	private int iDownloadPosition;
	/**
	 * inhalerObjID is written by downloadFile and downloadOnlyLangFile and read by
	 * startDownloadOnTap; str_lang holds the selected language code and is re-read from
	 * preferences on every create and bind.
	 */
	private String inhalerObjID = "", str_lang = "";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private IPermissionHandler iPermissionHandler;
	/**
	 * localCredits is loaded on each tap of a ready tile and later written back minus one by
	 * proceedFurther; tilePos is a position whose overlay is always hidden.
	 */
	private int localCredits = 0, tilePos;
	private DisplayUserLM displayUserLM;


	public InhalerViewAdapter(Context context) {
		mContext = context;
	}


	/**
	 * Builds the connection checker, database helper and dialog helpers used by the binding and
	 * click paths; the context must be an Activity because proceedFurther casts it to finish the
	 * screen.
	 */
	public InhalerViewAdapter(Context context, ArrayList<Inhaler> arrInhaler, IPermissionHandler iPermissionHandler, int tilePosition) {
		this.iPermissionHandler = iPermissionHandler;
		mContext = context;
		this.arrInhaler = arrInhaler;
		connection = new InternetConnection(mContext);
		db = new DataBaseHelper(mContext);
		gc = new GlobalClass();
		dBox = new DialogBox();
		tilePos = tilePosition;
		notifyDataSetChanged();
		displayUserLM = new DisplayUserLM();
	}

	@Override
	public InhalerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Preferences are loaded here rather than in the constructor, and binding depends on them;
		// RecyclerView always creates a holder before binding it.
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		str_lang = preferences.getString("getSelectedLanguage", "");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_gridview, parent, false);

		return new InhalerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(InhalerViewHolder holder, int position) {
		str_lang = preferences.getString("getSelectedLanguage", "");
		holder.mCardView.setTag(position);
		Inhaler inhaler = arrInhaler.get(position);
		String resourceID = inhaler.getServerFolderName();
		int totalFile = db.getTotalFileDownCount(resourceID, str_lang);
		int languageFile = db.getLangFileDownloaded(resourceID, str_lang);
		int inhalerFileCount = db.getCommonFileOfInhalerDownloaded(resourceID);
		boolean langUpdate = db.isLangToUpdate(resourceID, str_lang);
		boolean inhalerDetailsUpdate = db.isCommonToUpdate(resourceID);
		// A tile counts as ready when two files are expected and the language and common counts
		// add up to that total, or when four are expected. For example, totalFile 2, languageFile
		// 1 and inhalerFileCount 1 give 1 + 1 == 2, so the overlay is hidden. The click handler
		// repeats this exact test, so both must change together.
		if ((languageFile > 0 && languageFile + inhalerFileCount == totalFile && totalFile == 2) || totalFile == 4) {
			holder.tileView.setVisibility(View.INVISIBLE);
			holder.tvTapUpdate.setVisibility(View.INVISIBLE);


		} else {
			// Not ready: the overlay stays visible, and the translated update label appears only
			// when the database flags a language or common update.
			if (langUpdate || inhalerDetailsUpdate) {
				holder.tileView.setVisibility(View.VISIBLE);
				holder.tvTapUpdate.setVisibility(View.VISIBLE);
				holder.tvTapUpdate.setText(gc.getStringsForElement(mContext, "univTapToUpdate", db));
			} else {
				holder.tileView.setVisibility(View.VISIBLE);
				holder.tvTapUpdate.setVisibility(View.INVISIBLE);
			}
		}


		holder.tvInhalerName.setText(inhaler.displayInhalerName);
		Picasso.with(mContext).load(inhaler.imageURL).into(holder.imageView);
		// The progress comes from the model's downloadProgressCount, so rebinding a row shows
		// whatever value the download has reached.
		holder.pgBar.setProgress(arrInhaler.get(position).downloadProgressCount);

		// Runs after the readiness checks so it overrides them: the tile at tilePos never shows
		// its overlay.
		if (tilePos == position) {

			holder.tileView.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	public int getItemCount() {
		return arrInhaler.size();
	}

	class InhalerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


		TextView tvInhalerName;
		ImageView imageView;
		ProgressBar pgBar;
		RelativeLayout tileView;
		private CardView mCardView;
		TextView tvTapUpdate;

		private InhalerViewHolder(View view) {
			super(view);
			tvInhalerName = view.findViewById(R.id.txtInhalerName);
			tvTapUpdate = view.findViewById(R.id.tap_update);
			imageView = view.findViewById(R.id.img_view);
			pgBar = view.findViewById(R.id.progressBar);
			mCardView = view.findViewById(R.id.inhaler_cardView);
			tileView = view.findViewById(R.id.tileView);
			// Half alpha dims the tile without hiding the image and name underneath.
			tileView.setAlpha(0.5f);
			// Only the card receives clicks; its tag, set in onBindViewHolder, tells onClick which
			// list entry was tapped.
			mCardView.setOnClickListener(this);

		}

		@Override
		public void onClick(final View v) {


			int position = (int) v.getTag();
			iDownloadPosition = position;
			// Resolves the folder name from the object id, then stores the matching inhaler id in
			// the "inhaler_id" preference before any branch runs.
			String folderName = db.getFolderName(arrInhaler.get(position).objectId);
			String inhalerIDvalue = db.getInhalerId(folderName);
			UseInhalers.getInstance();
			UseInhalers.writeStringPreference("inhaler_id", inhalerIDvalue);
			boolean languageFlag = db.isLanguageFileDownloaded(folderName, str_lang);
			boolean inhalerDataFlag = db.isCommonDataFileOfInhalerDownloaded(folderName);
			int totalFile = db.getTotalFileDownCount(folderName, str_lang);
			int languageFile = db.getLangFileDownloaded(folderName, str_lang);
			int inhalerFile = db.getCommonFileOfInhalerDownloaded(folderName);

			// Same readiness test as in onBindViewHolder; ready tiles go through the credit check
			// instead of downloading.
			if ((languageFile > 0 && languageFile + inhalerFile == totalFile && totalFile == 2) || totalFile == 4)


			{
				/**Check the locally stored credits before opening the inhaler details screen
				 * when user taps on inhaler tile after download completion of inhaler.*/
				localCredits = preferences.getInt("credits", 0);
				// Credits decide the path: zero or fewer shows a "no credit" dialog, exactly one
				// shows a last-credit warning, and more than one proceeds at once.
				if (localCredits > 0) {
					if (localCredits == 1) {
						GlobalClass.showPopUp(mContext, true, gc.getStringsForElement(mContext, "univCreditLeft", db),
								gc.getStringsForElement(mContext, "univCreditPurchase", db),
								gc.getStringsForElement(mContext, "univOk", db),
								gc.getStringsForElement(mContext, "univCancel", db),
								new GenericPopUpClickListner() {
									@Override
									public void positiveButtonClicked() {
										// OK on the last-credit popup opens an email compose
										// screen addressed from the Parse config key
										// "emailIDForCouponCodeRequest" to request more credits.
										Intent send = new Intent(Intent.ACTION_SENDTO);

										send.setType("text/plain");
										send.putExtra(Intent.EXTRA_SUBJECT,
												gc.getStringsForElement(mContext, "univSubCredit", db));
										send.setData(Uri.parse((String) ParseConfig.getCurrentConfig()
												.get("emailIDForCouponCodeRequest")));
										// The stored request text holds literal backslash-n
										// sequences, which the replace turns into real line
										// breaks.
										send.putExtra(Intent.EXTRA_TEXT,
												gc.getStringsForElement(mContext, "univCreditRequest", db)
														.replace("\\n", "\n"));
										send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(send);

									}

									@Override
									public void negativeButtonClicked() {
										// Cancel continues into the module and still spends the
										// last credit.
										proceedFurther(position);

									}
								});
					} else {
						proceedFurther(position);
					}
				} else {
					dBox.firstDialog(mContext, "", gc.getStringsForElement(mContext, "univCreditNotAvailable", db),
							gc.getStringsForElement(mContext, "univOk", db));
				}
			}

			else if (!inhalerDataFlag && languageFlag) {

				// Common data is missing but the language file is present, so the full download
				// path runs.
				if (checkPermission()) {
					// this block will be called when permission already granted
					downloadFile(iDownloadPosition);

				} else {
					// With no handler set, the tap does nothing until permission is granted some
					// other way.
					if (iPermissionHandler != null) {
						// permission need to be granted from explicitly here
						iPermissionHandler.onRequestPermission();


					}
				}

			} else if (inhalerDataFlag && !languageFlag) {

				// Only the language file is missing, so only the language download runs.
				if (checkPermission()) {
					// this block will be called when permission already granted
					downloadOnlyLangFile(iDownloadPosition);

				} else {
					if (iPermissionHandler != null) {
						// permission need to be granted from explicitly here
						iPermissionHandler.onRequestPermission();


					}
				}

			} else {
				// Reached when both files are missing, or when both flags are set but the counts
				// fail the readiness test. Below API 23 storage permission is granted at install,
				// so the check is skipped.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

					if (checkPermission()) {
						// this block will be called when permission already granted
						downloadFile(iDownloadPosition);

					} else {
						if (iPermissionHandler != null) {
							// permission need to be granted from explicitly here
							iPermissionHandler.onRequestPermission();


						}
					}
				} else {
					downloadFile(iDownloadPosition);

				}
			}
		}
	}

	/**
	 * Spends one credit, maps the current learning module to a screen, loads that inhaler's data
	 * into InhalerData and launches the screen, finishing the current Activity.
	 */
	private void proceedFurther(int position) {

		Intent intent = null;
		String myLearning, localFolderName = "";
		ArrayList<String> arrModule = new ArrayList<>();
		editor = preferences.edit();
		// The decremented credit is only saved by the apply call after an intent is chosen; if the
		// module name matches no case, myLearningCaseId stays -1 and no credit is deducted.
		editor.putInt("credits", localCredits - 1);
		String selectedInhaler = arrInhaler.get(position).displayInhalerName;
		UseInhalers.getInstance().trackEvent("YOUR_PARSE_APP_ID", selectedInhaler, "User Inhaler");
		myLearning = db.getMyLearningModule(Constant.myScreen);
		int myLearningCaseId = -1;
		switch (myLearning) {
			case "KYI":
				myLearningCaseId = 2;
				break;
			case "Quiz":
				myLearningCaseId = 1;
				break;
			case "HTI":
				myLearningCaseId = 0;
				break;
			case "HTUP":
				myLearningCaseId = 3;
				break;
			case "HTUL":
				myLearningCaseId = 4;
				break;
		}
		switch (myLearningCaseId) {
			case 2:
				// Picks the first video module in the user's learning order, either "HTI" or "HTU"
				// from HTUP/HTUL. For example, the order [KYI, HTUL, HTI] gives "HTU".
				arrModule = db.getLearningOrderForUser();
				for (String s : arrModule) {
					if (s.equalsIgnoreCase("HTI")) {
						localFolderName = "HTI";
						break;
					} else if (s.equalsIgnoreCase("HTUP") ||
							s.equalsIgnoreCase("HTUL")) {
						localFolderName = "HTU";
						break;
					}
				}
				InhalerData.getInstance().setInhalerData(arrInhaler.get(position), mContext, localFolderName);
				db.getScreenDisplayOrder("KYI");
				intent = new Intent(mContext, KnowYourInhaler.class);

				break;
			case 1:
				arrModule = db.getLearningOrderForUser();
				for (String s : arrModule) {
					if (s.equalsIgnoreCase("HTI")) {
						localFolderName = "HTI";
						break;
					} else if (s.equalsIgnoreCase("HTUP") ||
							s.equalsIgnoreCase("HTUL")) {
						localFolderName = "HTU";
						break;
					}
				}
				InhalerData.getInstance().setInhalerData(arrInhaler.get(position), mContext, localFolderName);
				db.getScreenDisplayOrder("Quiz");
				intent = new Intent(mContext, MyQuizScreen.class);
				break;


			case 0:
				db.getScreenDisplayOrder("HTI");
				localFolderName = "HTI";
				InhalerData.getInstance().setInhalerData(arrInhaler.get(position), mContext, localFolderName);
				editor.putBoolean("isHTI_Mode", true);
				intent = new Intent(mContext, LoadVideoPlayer.class);
				break;
			case 4:
				db.getScreenDisplayOrder("HTUL");
				// The folder name is derived from "HTUL" through GlobalClass.removeLastChar before
				// the inhaler data is loaded from it.
				localFolderName = GlobalClass.removeLastChar("HTUL");
				InhalerData.getInstance().setInhalerData(arrInhaler.get(position), mContext, localFolderName);
				// The priming flag comes from the manifest that setInhalerData just loaded, so the
				// two calls must stay in this order.
				boolean priming_available = InhalerData.getInstance().inhalerManifest.isPriming_Available();
				editor.putBoolean("isHTUL_Mode", true);
				if (priming_available) {
					intent = new Intent(mContext, PrimingInstructionScreen.class);
				} else {
					intent = new Intent(mContext, LoadVideoPlayer.class);
				}
				break;

			case 3:
				db.getScreenDisplayOrder("HTUP");
				localFolderName = GlobalClass.removeLastChar("HTUP");
				InhalerData.getInstance().setInhalerData(arrInhaler.get(position), mContext, localFolderName);
				priming_available = InhalerData.getInstance().inhalerManifest.isPriming_Available();
				editor.putBoolean("isHTUP_Mode", true);
				if (priming_available) {
					intent = new Intent(mContext, PrimingInstructionScreen.class);
				} else {
					intent = new Intent(mContext, LoadVideoPlayer.class);
				}
				break;
		}

		if (intent != null) {
			editor.putString("localFolderName", localFolderName);
			editor.apply();

			// The current screen is finished right after launch, and CLEAR_TOP clears activities
			// above the target.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		}
	}

	/**
	 * Starts a download when the inhaler's file names are already recorded or can be recorded now,
	 * and the device is online. A failure to record file names also shows the connection-failed
	 * dialog.
	 */
	private void downloadFile(int positionId) {
		inhalerObjID = db.getObjectIdOfInhaler(arrInhaler.get(positionId).displayInhalerName);
		String inhalerName = arrInhaler.get(positionId).displayInhalerName;
		if (db.isFileNameAlreadySet(inhalerObjID)) {
			if (connection.isConnectedToInternet()) {
				dBox.firstDialog(mContext, inhalerName, gc.getStringsForElement(mContext,
						"univDownloadMsg", db),
						gc.getStringsForElement(mContext, "univOk", db));
				// startDownloadOnTap reads inhalerObjID, which the lookup above has just set.
				startDownloadOnTap();
			} else {
				dBox.firstDialog(mContext, "", gc.getStringsForElement(mContext,
						"univInternetConnectionFailed", db),
						gc.getStringsForElement(mContext, "univOk", db));
			}
		} else if (db.setFileNameForInhaler(inhalerObjID)) {
			if (connection.isConnectedToInternet()) {
				dBox.firstDialog(mContext, inhalerName, gc.getStringsForElement(mContext,
						"univDownloadMsg", db),
						gc.getStringsForElement(mContext, "univOk", db));
				startDownloadOnTap();
			} else {
				dBox.firstDialog(mContext, "", gc.getStringsForElement(mContext,
						"univInternetConnectionFailed", db),
						gc.getStringsForElement(mContext, "univOk", db));
			}
		} else {
			dBox.firstDialog(mContext, "", gc.getStringsForElement(mContext,
					"univInternetConnectionFailed", db),
					gc.getStringsForElement(mContext, "univOk", db));
		}
	}

	/**
	 * Connectivity is checked first; if recording the file names fails while online, neither a
	 * dialog nor a download follows.
	 */
	private void downloadOnlyLangFile(int positionId) {
		inhalerObjID = db.getObjectIdOfInhaler(arrInhaler.get(positionId).displayInhalerName);
		String inhalerName = arrInhaler.get(positionId).displayInhalerName;
		if (connection.isConnectedToInternet()) {
			if (db.setFileNameForInhaler(inhalerObjID)) {
				dBox.firstDialog(mContext, inhalerName, gc.getStringsForElement(mContext,
						"univDownloadLang", db),
						gc.getStringsForElement(mContext, "univOk", db));
				startDownloadOnTap();
			}
		} else {
			dBox.firstDialog(mContext, "", gc.getStringsForElement(mContext,
					"univInternetConnectionFailed", db),
					gc.getStringsForElement(mContext, "univOk", db));
		}


	}

	/**
	 * Called after permission is granted; it always takes the full downloadFile path for the
	 * position saved by the last tap.
	 */
	public void continueDownload() {
		downloadFile(iDownloadPosition);
	}

	private void startDownloadOnTap() {
		// The service is given the inhaler object id under the "inhalerID" extra.
		Intent intent = new Intent(mContext, FileDownloadService.class);
		intent.putExtra("inhalerID", inhalerObjID);
		mContext.startService(intent);
	}

	/**
	 * Starts the service for a caller-supplied id, skipping the permission and connectivity checks
	 * used by tile taps.
	 */
	public void startInhalerDownload(String inhalerId) {
		Intent intent = new Intent(mContext, FileDownloadService.class);
		intent.putExtra("inhalerID", inhalerId);
		mContext.startService(intent);
	}

	/**
	 * Only write access to external storage is checked before any download starts.
	 */
	private boolean checkPermission() {
		int writeStorage = ContextCompat.checkSelfPermission(mContext, permission.WRITE_EXTERNAL_STORAGE);
		return writeStorage == PackageManager.PERMISSION_GRANTED;
	}
}
