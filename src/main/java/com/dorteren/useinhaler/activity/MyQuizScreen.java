/*
 * Runs a one-question-at-a-time quiz for the selected inhaler and resumes from a saved position
 * within an attempt that is still in progress. onCreate builds the question list, settles the
 * attempt number and the start index, and renders the first page. onNextClick and onBackClick move
 * the 0-based currentIndex, save it under the "currentIndex" preference, rebuild the list through
 * changeQuestion, and call setToolbarText to relabel and enable the toolbar buttons.
 * showExplanation and showAnsResponse read currentIndex rather than taking an argument, so the
 * index must be updated before they are called. Stepping past the last question sends the
 * serialized quiz and the attempt number to QuizReviewScreen.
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
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.adapter.MyQuizAdapter;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.fragment.QuizVideoPlay;
import com.dorteren.useinhaler.fragment.ZoomQuizImg;
import com.dorteren.useinhaler.interfacemodel.IQuizImageClick;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.model.MyQuizQuestion;
import com.dorteren.useinhaler.model.Quiz;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;
import com.dorteren.useinhaler.utils.UseInhalers;
import com.google.gson.Gson;

public class MyQuizScreen extends AppCompatActivity {
    private Context mContext;
    private String lang;
    private TextView cur_ques;
    /**
     * 0-based position in the question list. onCreate reads it from preferences, where -1 means
     * nothing was saved, and the navigation and lifecycle methods write it back.
     */
    private int currentIndex = 0;
    private TextView tv_next;
    private TextView tv_back;
    private TextView explanation;
    private TextView ans_resp;
    private DataBaseHelper db;
    private GlobalClass gc;
    /**
     * Question list for the inhaler in the stored language; its size is the upper bound for
     * currentIndex.
     */
    private MyQuizQuestion quizQuestion;
    /**
     * Attempt number that keys the saved answers in the database; it is settled once in onCreate
     * and passed to every adapter.
     */
    private int attemptCount = 0;
    private RecyclerView myQuizRecyclerView;
    private String inhalerID;

    private String strInhalerName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_screen);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        mContext = MyQuizScreen.this;
        db = new DataBaseHelper(mContext);
        gc = new GlobalClass();

        Quiz quiz = new Quiz();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        lang = pref.getString("getSelectedLanguage", "");
        String userID = pref.getString("device_id", "");
        inhalerID = pref.getString("inhaler_id", "");

        myQuizRecyclerView = findViewById(R.id.my_quiz);
        ans_resp = findViewById(R.id.ans_resp);
        explanation = findViewById(R.id.ans_text);
        tv_next = findViewById(R.id.toolbar_next);
        tv_next.setVisibility(View.VISIBLE);

        String nextTxt =  gc.getStringsForElement(mContext,"univQuizNext",db);
        // Labels longer than five characters are shrunk to 10sp so they fit the toolbar; nothing
        // sets the size back.
        if(nextTxt.length()>5)
            tv_next.setTextSize(10f);
        tv_next.setText(nextTxt);

        tv_back = findViewById(R.id.toolbar_back);

        TextView divider = findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);

        strInhalerName = InhalerData.getInstance().inhaler.serverFolderName;
        title.setText(strInhalerName + " " + gc.getStringsForElement(mContext,"univQuizTitle",db));

        // The quiz content is looked up by the inhaler's server folder name and the stored
        // language.
        quizQuestion = quiz.prepareQuizModel(mContext,strInhalerName,lang);

        TextView exit = findViewById(R.id.toolbar_exit);
        exit.setText(gc.getStringsForElement(mContext,"univQuizExit",db));

        String backTxt =  gc.getStringsForElement(mContext,"univQuizBack",db);
        if(backTxt.length()>5)
            tv_back.setTextSize(10f);
        tv_back.setText(backTxt);

        cur_ques = findViewById(R.id.curQuest);
        TextView totalquest = findViewById(R.id.totalQuest);

        // Returns -1 when no index was saved; the check below hides Back for both -1 and 0.
        currentIndex = pref.getInt("currentIndex", -1);

        if(currentIndex <= 0){
            tv_back.setVisibility(View.INVISIBLE);
        }else{
            tv_back.setVisibility(View.VISIBLE);
        }
        int totalQuestions = quizQuestion.getQuestions().size();

        // An index at or above the question count (e.g. saved by another inhaler's longer quiz) is
        // reset to the first question.
        if(currentIndex >= totalQuestions){
            currentIndex = 0;
        }

        if(totalQuestions>0){
            totalquest.setText(String.valueOf(totalQuestions));
            totalquest.setVisibility(View.VISIBLE);
        }

        // A non-zero result is the unfinished attempt for this user and inhaler to resume; 0 means
        // a new attempt must be started.
        attemptCount = db.getAttemptIfLastInProgress(userID, inhalerID, 1);

        if(attemptCount == 0){
            currentIndex = 0;
            // A new attempt always begins at question one. A 0 from the count lookup is replaced
            // by 1, so the first attempt is numbered 1, and the attempt row is written before any
            // answer is saved.
            int newAttemptCount = db.getNewAttemptCountOfUser(userID,inhalerID,1);
            attemptCount = newAttemptCount == 0 ? 1 : newAttemptCount;
            db.insertOrUpdateQuizAttempt(userID,inhalerID,1,inhalerID,attemptCount,0,0.0f);
        }else{
            // When resuming, the saved index is written back unchanged (possibly -1) and only then
            // mapped to 0 for display.
            UseInhalers.getInstance().writeIntPreference("currentIndex", currentIndex);
            currentIndex = currentIndex == -1 ? 0 : currentIndex;
        }
        // A reset index starts on the first question, which has no Back.
        if(currentIndex == 0){
            tv_back.setVisibility(View.INVISIBLE);
        }

        // Shown 1-based, so index 0 displays "1".
        if (currentIndex >= 0 && currentIndex != -1) {
            cur_ques.setText(String.valueOf(currentIndex+1));
            cur_ques.setVisibility(View.VISIBLE);
        }

        myQuizRecyclerView.setLayoutManager(new LinearLayoutManager(MyQuizScreen.this));
        // Must run after attemptCount is settled, because the adapter receives the attempt number.
        changeQuestion(currentIndex);

        //Showing response if user has given previously
        if(db.checkIfUserAsAnswered(attemptCount,inhalerID,currentIndex+1)){
            showExplanation();
            showAnsResponse();
        }

        // Exit saves the position so the attempt reopens on the same question, then clears the
        // task back to HomeScreen.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.myScreen = 1;
                UseInhalers.getInstance().writeIntPreference("currentIndex", currentIndex);
                Intent intent = new Intent(mContext, HomeScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
                finish();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    /**
     * Moves one question back. From index 0 the index becomes -1, the render block is skipped, and
     * setToolbarText adds 1 again, so the screen stays on question one with Back disabled.
     */
    public void onBackClick(){
        --currentIndex;
        if(currentIndex <= 0){
            tv_back.setVisibility(View.INVISIBLE);
        }else{
            tv_back.setVisibility(View.VISIBLE);
        }
        if(currentIndex>=0  &&  currentIndex!=-1){
            UseInhalers.getInstance().writeIntPreference("currentIndex", currentIndex);
            changeQuestion(currentIndex);
            cur_ques.setText(String.valueOf(currentIndex+1));
            cur_ques.setVisibility(View.VISIBLE);

            //Showing response if user has given previously
            if(db.checkIfUserAsAnswered(attemptCount,inhalerID,currentIndex+1)){
                showExplanation();
                showAnsResponse();
            }else{
                // Feedback is hidden so the previous question's explanation and verdict do not
                // stay on screen for an unanswered question.
                explanation.setVisibility(View.GONE);
                ans_resp.setVisibility(View.INVISIBLE);
            }
            setToolbarText();
        }else{
            setToolbarText();
        }
    }

    /**
     * Moves one question forward. With 10 questions on index 9, the index becomes 10 and fails the
     * range check. It is stepped back to 9, so later saves still point at a real question, and
     * then the review screen opens.
     */
    public void onNextClick(){
        currentIndex = currentIndex + 1 ;
        if(currentIndex <= 0){
            tv_back.setVisibility(View.INVISIBLE);
        }else{
            tv_back.setVisibility(View.VISIBLE);
        }
        if(currentIndex < quizQuestion.getQuestions().size()){
            UseInhalers.getInstance().writeIntPreference("currentIndex", currentIndex);
            changeQuestion(currentIndex);
            cur_ques.setText(String.valueOf(currentIndex+1));
            cur_ques.setVisibility(View.VISIBLE);

            //Showing response if user has given previously
            if(db.checkIfUserAsAnswered(attemptCount,inhalerID,currentIndex+1)){
                showExplanation();
                showAnsResponse();
            }else{
                explanation.setVisibility(View.GONE);
                ans_resp.setVisibility(View.INVISIBLE);
            }
            setToolbarText();
        } else if (currentIndex == quizQuestion.getQuestions().size() - 1) {
            currentIndex--;
            setToolbarText();
        } else {
            --currentIndex;
            setToolbarText();
            //Open the review screen with the quiz and the user's current attempt.
            Gson gson = new Gson();
            // The review screen gets the whole question list as JSON under "myQuiz" and the
            // attempt number under "curUserAttempt"; the task is cleared and this screen is
            // finished.
            String quizzes = gson.toJson(quizQuestion);

            Intent intent = new Intent(mContext, QuizReviewScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("myQuiz", quizzes);
            intent.putExtra("curUserAttempt", attemptCount);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sets the Back/Next enabled state and the Next label for currentIndex, and pulls an index
     * that is one step out of range back in. For 10 questions: -1 becomes 0 with Back disabled; 0
     * to 7 show Next; 8 falls to the last branch and also shows Next; 9 shows the submit label; 10
     * is stepped back to 9 and Next is disabled.
     */
    public void setToolbarText(){

        String nextTxt =  gc.getStringsForElement(mContext,"univQuizNext",db);
        if(nextTxt.length()>5)
            tv_next.setTextSize(10f);
        if(currentIndex < 0){
            currentIndex += 1;
            tv_back.setEnabled(false);
            tv_next.setEnabled(true);
            tv_next.setText(nextTxt);
        }else if(currentIndex < quizQuestion.getQuestions().size() - 2){
            tv_next.setEnabled(true);
            tv_back.setEnabled(true);
            tv_next.setText(nextTxt);
        }else if (currentIndex == quizQuestion.getQuestions().size() - 1) {
            tv_back.setEnabled(true);
            tv_next.setEnabled(true);
            tv_next.setText(gc.getStringsForElement(mContext,"univSubmit",db));
        } else if(currentIndex == quizQuestion.getQuestions().size()) {
            currentIndex -= 1;
            tv_back.setEnabled(true);
            tv_next.setEnabled(false);
        }else{
            tv_next.setEnabled(true);
            tv_back.setEnabled(true);
            tv_next.setText(nextTxt);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UseInhalers.getInstance().writeIntPreference("currentIndex", currentIndex);
        changeQuestion(currentIndex);
    }

    /**
     * Replaces the adapter with a new one holding only the question at index, so the list shows
     * one question at a time. The index must lie within the list, or get throws.
     */
    private void changeQuestion(int index) {
        //Recycler View based change.
        //Convenient way of inflating different Views, as it is user list based Question
        MyQuizAdapter myQuizAdapter = new MyQuizAdapter(mContext,attemptCount,quizQuestion.getQuestions().get(index), new IQuizImageClick() {
            @Override
            public void questZoomImgViewOnClick(View v, int imgIndex, String imgStrng, String videoURI) {
                //For Question if video uri is there than play the video
                if(videoURI != null && !videoURI.isEmpty() && imgStrng != null && !imgStrng.isEmpty()){
                    sendVideoURIPathToDialog(videoURI);
                }else if(imgStrng != null && !imgStrng.isEmpty()){
                    sendImageDataToDialog(imgStrng);
                }
            }

            @Override
            public void optionZoomImgViewOnClick(View v, int imgIndex, String imgStrng) {
                sendImageDataToDialog(imgStrng);
            }

            @Override
            public void optionOnClick(View v, int selectedIndex) {
                // Picking an option shows feedback at once. The verdict is read back from the
                // database, so it reflects whatever the adapter has saved by this point.
                showExplanation();
                showAnsResponse();
            }

            @Override
            public void inputTextOnClick(View v, int inputLength) {
                // The soft keyboard is hidden before the explanation appears, so it does not cover
                // the answer feedback. The submit button's window is used: the input has just lost
                // its focus, so there may be no focused view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                showExplanation();
                showAnsResponse();
            }
        });
        myQuizRecyclerView.setAdapter(myQuizAdapter);
    }

    /**
     * Renders the HTML explanation of the question at currentIndex and swaps each link for a span
     * that opens the video dialog.
     */
    private void showExplanation(){
        String explainText = quizQuestion.getQuestions().get(currentIndex).getExplaination();
        explanation.setVisibility(View.VISIBLE);

        CharSequence sequence = Html.fromHtml(explainText);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        explanation.setText(strBuilder);
        // LinkMovementMethod is what lets the TextView pass taps to the clickable spans.
        explanation.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The new span keeps the old span's range and flags. Removing the URLSpan leaves only the
     * dialog handler on that text.
     */
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span){
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Opens the linked video in a dialog instead of the browser
                sendVideoURIPathToDialog(span.getURL());
                // Rebuilds the explanation text for the current question after the dialog is
                // opened.
                showExplanation();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Marks the answer correct or incorrect by a case-insensitive comparison with the answer
     * stored for question number currentIndex+1. String.valueOf turns a missing (null) answer into
     * the text "null", so the comparison does not throw.
     */
    private void showAnsResponse(){
        String correctAns = quizQuestion.getQuestions().get(currentIndex).getCorrectAnswer();

        String userAnswer = db.getUserAnsForQuestion(attemptCount, inhalerID,currentIndex + 1);
        ans_resp.setVisibility(View.VISIBLE);

        if(correctAns.equalsIgnoreCase(String.valueOf(userAnswer))){
            ans_resp.setText(gc.getStringsForElement(mContext,"univCorrect",db));
        }else{
            ans_resp.setText(gc.getStringsForElement(mContext,"univInCorrect",db));
        }
    }

    /**
     * Shows the image in a zoom dialog, passing it under "imgString". setCancelable(false) keeps a
     * back press or an outside tap from dismissing it.
     */
    public void sendImageDataToDialog(String imgString){

        FragmentManager fm = getSupportFragmentManager();
        ZoomQuizImg zoomQuizImg = new ZoomQuizImg();
        zoomQuizImg.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("imgString", imgString);
        zoomQuizImg.setArguments(bundle);
        zoomQuizImg.show(fm, "ZoomImg");
    }

    /**
     * Same pattern for videos, with the URI passed under "videoPathURI".
     */
    public void sendVideoURIPathToDialog(String videoURI){
        FragmentManager fragmentManager = getSupportFragmentManager();
        QuizVideoPlay quizVideoPlay = new QuizVideoPlay();
        quizVideoPlay.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("videoPathURI",videoURI);
        quizVideoPlay.setArguments(bundle);
        quizVideoPlay.show(fragmentManager, "PlayQuizVideo");
    }

    @Override
    protected void onDestroy() {
        // Saves the final position when the screen is destroyed.
        super.onDestroy();
        UseInhalers.getInstance().writeIntPreference("currentIndex", currentIndex);
    }

    @Override
    protected void onResume() {
        // Saves the position and rebuilds the list for the saved index each time the screen
        // returns to the foreground.
        super.onResume();
        UseInhalers.getInstance().writeIntPreference("currentIndex", currentIndex);
        changeQuestion(currentIndex);
    }
}
