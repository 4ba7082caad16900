/*
 * Shows the review of one past quiz attempt. onCreate reads the attempt number and stored identity
 * values, and initializeControls turns the quiz JSON from the intent into one flat row list. Each
 * question becomes a question row, one row per option and a closing explanation row, and a
 * RecyclerView adapter draws each row by its view index. After binding the list,
 * calculateQuizScore works out a percentage from the database's count of correct answers. It
 * records a pass, or shows a retry popup below 70, and stores the attempt score.
 * prepareQuizDataForMasterSyncTable then writes the attempt's responses to the sync table as one
 * delimited string.
 */
package com.dorteren.useinhaler.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.MyQuizReviewAdapter;
import com.dorteren.useinhaler.connection.InternetConnection;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.dialog.DialogBox;
import com.dorteren.useinhaler.fragment.QuizVideoPlay;
import com.dorteren.useinhaler.fragment.ZoomQuizImg;
import com.dorteren.useinhaler.interfacemodel.GenericPopUpClickListner;
import com.dorteren.useinhaler.interfacemodel.IQuizImageClick;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.model.MyQuizQuestion;
import com.dorteren.useinhaler.model.QuizResponse;
import com.dorteren.useinhaler.model.QuizReview;
import com.dorteren.useinhaler.utils.DisplayUserLM;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

//Used to display result of particular quiz user had given earlier
public class QuizReviewScreen extends AppCompatActivity{
    /**
     * currAttempt is the attempt number taken from the intent, or -1 when the extra is absent;
     * order is the display order of the Quiz screen.
     */
    private int currAttempt = 0,order = 0;
    private TextView quesCount,tv_score;
    private RecyclerView recyclerView;
    /**
     * Read from default preferences in onCreate and empty when not stored; deviceId, inhalerID and
     * currAttempt together pick the attempt in every database query below.
     */
    private String deviceId,inhalerID,inhalerName,userType = "";
    private Context mContext;
    private GlobalClass gc;
    private SharedPreferences.Editor editor;
    private DataBaseHelper db;
    private MyQuizReviewAdapter quizReviewAdapter;
    private InternetConnection iConnect;
    private DialogBox adb;
    private DisplayUserLM displayUserLM;
    /**
     * quizQuestion is the parsed quiz, and quizReviews is the flat row list shared by the adapter
     * and the scroll listener, so list indexes equal adapter positions.
     */
    private MyQuizQuestion quizQuestion;
    private ArrayList<QuizReview> quizReviews;
    /**
     * Set on the first downward scroll so that later upward scrolls may keep the question header
     * visible.
     */
    private boolean isLoadFirst;

    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_review);
        mContext = this;
        gc = new GlobalClass();
        displayUserLM = new DisplayUserLM();
        db = new DataBaseHelper(mContext);
        iConnect = new InternetConnection(mContext);
        adb = new DialogBox();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = prefs.edit();
        Toolbar toolbar = findViewById(R.id.quiz_review_tool_bar);
        toolbar.setTitle("");
        TextView tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText(gc.getStringsForElement(mContext,"univQuizReview",db));
        setSupportActionBar(toolbar);
        inhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        currAttempt = getIntent().getIntExtra("curUserAttempt",-1);
        deviceId = prefs.getString("device_id", "");
        inhalerID = prefs.getString("inhaler_id", "");
        userType = prefs.getString("userType","");
        // selectedItem is saved as the Quiz order minus one, so an order of 3 stores 2;
        // removeScreenOrder gets the editor before apply, so edits it puts on the editor are
        // committed together with selectedItem.
        order = db.getScreenDisplayOrder("Quiz");
        editor.putInt("selectedItem",order-1);
        GlobalClass.removeScreenOrder(editor);
        editor.apply();
        // Must run after the fields above are set, because it ends by calling calculateQuizScore,
        // which queries with deviceId, inhalerID and currAttempt.
        initializeControls();
    }

    /**
     * <p>Parse quiz data from intent extras and show it in a RecyclerView<p/>
     */
    private void initializeControls ( ) {
        recyclerView = findViewById(R.id.quiz_review);
        quesCount = findViewById(R.id.header_ques_count);
        TextView grade = findViewById(R.id.tv_grade);
        tv_score = findViewById(R.id.tv_cal);
        grade.setText(gc.getStringsForElement(this,"univGrade",db));
        Bundle extras = getIntent().getExtras();
        // The "myQuiz" extra is a JSON string that Gson maps onto MyQuizQuestion.
        String quizData = extras.getString("myQuiz");
        quizQuestion = new Gson().fromJson(quizData, MyQuizQuestion.class);
        quizReviews = new ArrayList<>();
        // A question with four options adds six rows in order: question (index 0), four option
        // rows (index 1 or 2) and the explanation row (index 3).
        for (MyQuizQuestion.QuestionsBean quest:quizQuestion.getQuestions()){
            QuizReview quizReview = new QuizReview();
            quizReview.QuestId = quest.getQuestionId();
            quizReview.Encode_Ques_Img = quest.getEncoded_Ques_Image();
            quizReview.QName = quest.getName();
            quizReview.QType = quest.getQType();
            quizReview.QText = quest.getText();
            quizReview.Explain = quest.getExplaination();
            quizReview.Quest_Video_Uri = quest.getQuest_Video_Uri();
            quizReview.userGivenAns = quest.getUserAnswerd();//Quest user answer
            quizReview.correctAns = quest.getCorrectAnswer();//Quest correct answer
            quizReview.isUsrAnsCorct = quest.isUserAnsCorrect();
            quizReview.adptrViewIndex = 0;
            quizReviews.add(quizReview);
            for (MyQuizQuestion.QuestionsBean.OptionsBean options : quest.getOptions()) {
                QuizReview optReview = new QuizReview();
                optReview.OptId = options.getOptionId();
                optReview.Ovalue = options.getValue();
                optReview.Encoded_Opt_Img = options.getEncoded_Option_Image();
                optReview.isRight = options.getIsRight();
                optReview.optType = options.getOpt_type();
                // Each option row copies the question id and both answers, so the adapter can mark
                // the option without looking back at its question row.
                optReview.userAnswered = quizReview.userGivenAns;
                optReview.QuestId = quizReview.QuestId;
                optReview.correctAnswerOfQuest = quizReview.correctAns;
                String qType = quest.getQType();
                // Choice-type questions get view index 1 and a label from the option_num array
                // chosen by the option id, so id "2" takes opt_num[1]; other types use index 2 and
                // get no label.
                if(qType.equalsIgnoreCase("multichoice") || qType.equalsIgnoreCase("trueOrfalse") || qType.equalsIgnoreCase("calculation")){
                    optReview.adptrViewIndex = 1;
                    String[] opt_num = mContext.getResources().getStringArray(R.array.option_num);
                    for (int i=0; i<=opt_num.length; i++){
                        int optNum = Integer.parseInt(optReview.OptId) - 1;
                        optReview.opt_num = opt_num[optNum];
                    }
                }else {
                    optReview.adptrViewIndex = 2;
                }
                quizReviews.add(optReview);
            }
            // Closing row per question holding the explanation, the feedback video and whether the
            // user was right.
            QuizReview lastView = new QuizReview();
            lastView.QuestId = quizReview.QuestId;
            lastView.Explain = quest.getExplaination();
            lastView.Feedback_Video_Uri = quest.getFeedback_Video_Uri();
            lastView.isUsrAnsCorct = quest.isUserAnsCorrect();
            lastView.adptrViewIndex = 3;
            quizReviews.add(lastView);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(QuizReviewScreen.this));
        // The adapter gets the attempt number and the shared row list; of its callbacks, only the
        // question image click does anything here.
        quizReviewAdapter = new MyQuizReviewAdapter(mContext,currAttempt,quizReviews,new IQuizImageClick() {
            @Override
            public void inputTextOnClick ( View row,int position ) {

            }

            @Override
            public void optionOnClick ( View row,int position ) {

            }

            @Override
            public void questZoomImgViewOnClick ( View row, int position, String encoded_string, String uri) {
                // When a question has both a video URI and an encoded image, the video dialog
                // opens; an image alone opens the zoom dialog; a URI with no image opens nothing.
                if ((uri != null && !uri.isEmpty()) && (encoded_string != null && !encoded_string.isEmpty())){
                    sendVideoURIPathToDialog(uri);
                }else if (encoded_string != null && !encoded_string.isEmpty()){
                    sendImageDataToDialog(encoded_string);
                }
            }

            @Override
            public void optionZoomImgViewOnClick ( View row,int position,String encoded_string ) {

            }
        });
        recyclerView.setAdapter(quizReviewAdapter);
        // Scoring runs after the list is bound and reads from the database, not from the rows
        // built above.
        calculateQuizScore();
        TextView exitQuiz = findViewById(R.id.toolbar_exit);
        exitQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                onBackPressed();
            }
        });
        // The header shows the question number of the first visible row; because every row carries
        // QuestId, option and explanation rows show their own question's number.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled ( RecyclerView recyclerView, int dx, int dy ) {
                super.onScrolled(recyclerView, dx, dy);
                // Hidden at the start of every scroll event, then shown again by the branches
                // below when needed.
                quesCount.setVisibility(View.GONE);
                // Scrolling down always shows the header; scrolling up shows it only after a
                // downward scroll and while position 0 is not first, so returning to the top hides
                // it.
                if (dy>0){
                    isLoadFirst = true;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    for (QuizReview quizRView:quizReviews) {
                        int currentQueID = quizReviews.get(firstVisibleItemPosition).QuestId;
                        quesCount.setVisibility(View.VISIBLE);
                        quesCount.setText(gc.getStringsForElement(mContext,"univQuestNumber",db)+" "+currentQueID);
                    }
                }else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    for (QuizReview quizRView:quizReviews) {
                        int currentQueID = quizReviews.get(firstVisibleItemPosition).QuestId;
                        if (isLoadFirst && firstVisibleItemPosition != 0){
                            quesCount.setVisibility(View.VISIBLE);
                            quesCount.setText(gc.getStringsForElement(mContext,"univQuestNumber",db)+" "+currentQueID);
                        }else {
                            quesCount.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens a zoom dialog that cannot be dismissed by cancel, passing the encoded image under
     * "imgString".
     */
    public void sendImageDataToDialog ( String imgString ) {
        FragmentManager fm = getSupportFragmentManager();
        ZoomQuizImg dialog = new ZoomQuizImg();
        dialog.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("imgString",imgString);
        dialog.setArguments(arguments);
        dialog.show(fm,"ZoomImg");
    }

    /**
     * Opens a video dialog that cannot be dismissed by cancel, passing the URI under
     * "videoPathURI".
     */
    public void sendVideoURIPathToDialog ( String uri ) {
        FragmentManager fm = getSupportFragmentManager();
        QuizVideoPlay dialog = new QuizVideoPlay();
        dialog.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("videoPathURI",uri);
        dialog.setArguments(arguments);
        dialog.show(fm,"PlayQuizVideo");
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        getMenuInflater().inflate(R.menu.take_cert, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item ) {
        int id = item.getItemId();
        // The certificate action opens CertificateScreen only if none was issued for this inhaler;
        // otherwise a dialog says it was already issued.
        if (id == R.id.action_cert) {
            if (!db.isCertificateIssued(inhalerName)) {
                Intent in=new Intent(mContext, CertificateScreen.class);
                // Clearing the task means Back from the certificate screen does not come back
                // here.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.putExtra("inhalerName",inhalerName);
                startActivity(in);
                finish();
            }else {
                adb.firstDialog(mContext,inhalerName,gc.getStringsForElement(mContext,"univCertificateAlreadyIssued",db),gc.getStringsForElement(mContext,"univOk",db));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /***
     * get only correct question,calculate user score and insert quiz responses to master-sync table
     */
    public void calculateQuizScore(){
        // Percentage is 100 times correct over total: 7 of 9 gives 700/9 = 77.777..., formatted to
        // "77.78" and parsed back to 77.78.
        int totalQuizQuest = quizQuestion.getQuestions().size();
        // The correct count comes from stored responses for this attempt, not from the
        // isUserAnsCorrect flags in the intent JSON.
        int numOfCorrectAns = db.getUserCorrectAnswerCountForAttempt(deviceId,inhalerID,currAttempt);
        int userScore = 100 * numOfCorrectAns;
        float scorePercent = (float)userScore/totalQuizQuest;
        // rounded to at most two decimals, always with '.' so it can be parsed back
        DecimalFormat df2 = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        float scorePercentRnd = Float.valueOf(df2.format(scorePercent));
        tv_score.setText(String.valueOf(scorePercentRnd)+" %");
        // The pass mark is inclusive, so 70.0 passes and 69.99 does not.
        if(scorePercentRnd >= 70){
            db.insertQuizTable(inhalerName,true);
        }else {
            // On failure the popup offers to retake the quiz (positive, MyQuizScreen) or go home
            // (negative, HomeScreen), each clearing the task.
            GlobalClass.showPopUp(mContext, true, "Alert!",gc.getStringsForElement(mContext,"univNotQualified",db), gc.getStringsForElement(mContext,"univReappearQuiz",db), gc.getStringsForElement(mContext,"univWatchSection",db), new GenericPopUpClickListner() {
                @Override
                public void positiveButtonClicked() {
                    Intent myQuiz = new Intent(mContext,MyQuizScreen.class);
                    myQuiz.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myQuiz);
                    finish();
                }

                @Override
                public void negativeButtonClicked() {
                    Intent mainIntent = new Intent(mContext, HomeScreen.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);
                    finish();
                }
            });
        }
        //insert or update quiz attempt
        db.insertOrUpdateQuizAttempt(deviceId,inhalerID,1,inhalerID,currAttempt,0,scorePercentRnd);
        // Runs after the score is saved, so the sync record follows the attempt update.
        prepareQuizDataForMasterSyncTable();
    }

    /***
     * join quiz responses of this attempt into a single string and insert it into master-sync table
     */
    private void prepareQuizDataForMasterSyncTable ( ) {
        // Each response is appended as type~questionId~answer followed by "::", for example
        // "multichoice~12~3::"; jsonString ends up holding the full string.
        ArrayList<QuizResponse> quizAns = db.getQuizDataForAttempt(deviceId,inhalerID,currAttempt);
        StringBuilder sbData = new StringBuilder();
        String jsonString = "";
        for (QuizResponse qRes: quizAns) {
            String qType = qRes.QType;
            String qId = qRes.qID;
            String oId = qRes.usrAnswer;
            sbData.append(qType);
            sbData.append("~");
            sbData.append(qId);
            sbData.append("~");
            sbData.append(oId);
            sbData.append("::");
            jsonString = sbData.toString();
        }
        // With no stored responses, jsonString stays empty and an empty quiz record is still
        // inserted.
        db.insertInMasterSyncTable("quiz","",jsonString,0,inhalerID,1,0,deviceId,111);
        //Build post parameters from the joined responses
        int baseIndex = 0;
        StringBuilder streamPostData = new StringBuilder();
        // Splitting on "::" drops the trailing empty piece, so there is one entry per response.
        List<String> items = Arrays.asList(jsonString.split("::"));
        for (String str:items) {
            String[] singleQues = str.split("~");
            baseIndex++;
            String sub = "[" + (baseIndex-1) + "]";
            // An entry becomes
            // "&response[0][qType]=multichoice&response[0][qId]=12&response[0][optionId]=3"; an
            // empty answer splits into two parts and is skipped, but baseIndex still advances,
            // leaving a gap in the indexes.
            if (singleQues.length == 3){
                streamPostData.append("&");
                streamPostData.append("response");
                streamPostData.append(sub);
                streamPostData.append("[qType]=");
                streamPostData.append(singleQues[0]);
                streamPostData.append("&");
                streamPostData.append("response");
                streamPostData.append(sub);
                streamPostData.append("[qId]=");
                streamPostData.append(singleQues[1]);
                streamPostData.append("&");
                streamPostData.append("response");
                streamPostData.append(sub);
                streamPostData.append("[optionId]=");
                streamPostData.append(singleQues[2]);
                streamPostData = new StringBuilder(streamPostData.toString());
            }
        }
    }

    @Override
    public void onBackPressed ( ) {
        // Back always leads to HomeScreen with the task cleared, not to whichever screen opened
        // this one.
        super.onBackPressed();
        Intent in=new Intent(QuizReviewScreen.this, HomeScreen.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();
    }
}
