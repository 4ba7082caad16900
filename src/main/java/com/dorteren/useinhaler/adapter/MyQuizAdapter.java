/*
 * Shows one quiz question as a list: row 0 holds the question text or picture, and each later row
 * holds one of its options, drawn either as a tappable choice or as a text box with a submit
 * button. Each option's opt_type picks its row layout. Binding loads the user's saved answer for
 * the current attempt from the database and colours rows against the correct answer. Tapping a
 * choice or submitting text stores the answer through DataBaseHelper, refreshes the rows and
 * reports to the IQuizImageClick callback. The device and inhaler ids used for storage are read
 * from default shared preferences when holders are created, so they are set before any row can be
 * tapped.
 */
package com.dorteren.useinhaler.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.interfacemodel.IQuizImageClick;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.model.MyQuizQuestion;

/**
 * Adapter for one question; its rows are the question itself followed by the question's options in
 * list order.
 */
public class MyQuizAdapter extends RecyclerView.Adapter{

    private static final int QUEST_WITH_IMAGE = 0;
    private static final int OPTION_WITH_IMAGE = 1;
    private static final int OPTION_WITH_TEXT = 2;
    /**
     * Scratch value written and read only inside getItemViewType; it holds just the latest
     * computed type.
     */
    private int type_pos = -1;
    /**
     * Attempt number used as the database key; above zero, binding first loads any stored answer
     * for this attempt.
     */
    private int curAttemptNo = 0;
    private MyQuizQuestion.QuestionsBean.OptionsBean optionsBean;
    private MyQuizQuestion.QuestionsBean myQuizQuestion;
    private Context mContext;
    private IQuizImageClick iQImageClick;
    /**
     * Static, so these are shared by every adapter instance; the question-image click handler
     * sends whatever values the last bound question row stored here.
     */
    private static String ques_video_Url,questImg,optionImg;
    private DataBaseHelper db;
    private String deviceId,inhalerID;

    /**
     * Opens its own DataBaseHelper, which the holders' click handlers and onBindViewHolder use for
     * reads and writes.
     */
    public MyQuizAdapter(Context context,int curAttemptNo,MyQuizQuestion.QuestionsBean question,IQuizImageClick iqc) {

        mContext=context;
        myQuizQuestion=question;
        iQImageClick=iqc;
        this.curAttemptNo=curAttemptNo;
        db=new DataBaseHelper(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;

        // Both ids fall back to an empty string when absent, and they are re-read each time a
        // holder is created.
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(mContext);
        deviceId = sharedPreferences.getString("device_id", "");
        inhalerID = sharedPreferences.getString("inhaler_id", "");

        // Only the three row constants get a holder; any other view type leaves viewHolder null.
        switch (viewType) {
            case QUEST_WITH_IMAGE:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_question, parent, false);
                viewHolder = new MyQuestion_VH(v1);
                break;
            case OPTION_WITH_IMAGE:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option, parent, false);
                viewHolder =new MyQuizAdapter.MyOptionImg_VH(v2,myQuizQuestion);
                break;
            case  OPTION_WITH_TEXT:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_text_input, parent, false);
                viewHolder=new MyQuizInput_VH(v3,myQuizQuestion);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position)  {

        // Row 0 is always the question; row n maps to option n-1, so position 3 takes its type
        // from the option at index 2.
        if (position == 0) {
            type_pos = QUEST_WITH_IMAGE;
        } else {
            type_pos = myQuizQuestion.getOptions().get(position-1).getOpt_type();
        }
        switch (type_pos) {
            case QUEST_WITH_IMAGE:
                return QUEST_WITH_IMAGE;
            case OPTION_WITH_IMAGE:
                return OPTION_WITH_IMAGE;
            case OPTION_WITH_TEXT:
                return OPTION_WITH_TEXT;
        }
        // Reached when an option's opt_type is none of the three constants.
        return RecyclerView.INVALID_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (position == 0) { //QUEST_WITH_IMAGE:

            ((MyQuestion_VH) holder).tv_quest.setText(myQuizQuestion.getName());
            questImg=myQuizQuestion.getEncoded_Ques_Image();
            ques_video_Url=myQuizQuestion.getQuest_Video_Uri();
            String questName = myQuizQuestion.getName();
            // Picture-and-video question with no name: the text is hidden and the picture is shown
            // at 250 by 250 pixels with a play icon over it.
            if (questImg != null && (questImg.length() > 0) && (ques_video_Url != null && (ques_video_Url.length() > 0 ) && questName.isEmpty())) {

                // The stored picture is a Base64 string; it is decoded to bytes and then to a
                // Bitmap for the ImageView.
                byte[] decodedString = Base64.decode(myQuizQuestion.getEncoded_Ques_Image(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                String inhalerName = InhalerData.getInstance().inhaler.serverFolderName;
                ((MyQuestion_VH) holder).tv_quest.setVisibility(View.GONE);
                ((MyQuestion_VH) holder).img_quest.setVisibility(View.VISIBLE);
                ((MyQuestion_VH) holder).img_ui.getLayoutParams().height = 250;
                ((MyQuestion_VH) holder).img_ui.getLayoutParams().width = 250;
                ((MyQuestion_VH) holder).ic_play.setVisibility(View.VISIBLE);
                ((MyQuestion_VH) holder).img_ui.setVisibility(View.VISIBLE);

                ((MyQuestion_VH) holder).img_quest.setImageBitmap(decodedByte);

            }
            else if (questImg != null && (questImg.length() > 0)) {
                // Picture without the video case: the picture is shown, but the question text
                // keeps its visibility and the play icon is not touched.
                byte[] decodedString = Base64.decode(myQuizQuestion.getEncoded_Ques_Image(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                ((MyQuestion_VH) holder).img_quest.setVisibility(View.VISIBLE);
                ((MyQuestion_VH) holder).img_ui.setVisibility(View.VISIBLE);
                ((MyQuestion_VH) holder).img_quest.setImageBitmap(decodedByte);

            }
            else {

                ((MyQuestion_VH) holder).img_quest.setVisibility(View.GONE);
                ((MyQuestion_VH) holder).ic_play.setVisibility(View.GONE);
            }
        }
        else  {
            switch (holder.getItemViewType()) {
                case OPTION_WITH_IMAGE: {
                    // Options are offset by one because row 0 is the question.
                    optionsBean = myQuizQuestion.getOptions().get(position-1);

                    optionImg = optionsBean.getEncoded_Option_Image();

                    // With no option picture, img_option's visibility is left as the layout or a
                    // recycled row had it.
                    if (optionImg != null && optionImg.length() > 0) {

                        byte[] decodedString = Base64.decode(optionsBean.getEncoded_Option_Image(), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        ((MyOptionImg_VH) holder).img_option.setVisibility(View.VISIBLE);
                        ((MyOptionImg_VH) holder).img_option.setImageBitmap(decodedByte);
                    }

                    String optionId=optionsBean.getOptionId();

                    // optionId must parse as an integer from 1 upward; it is a 1-based index into
                    // the option_num array, so optionId "3" picks the third label, optnNum[2].
                    String[] optnNum=mContext.getResources().getStringArray(R.array.option_num);
                    for ( int i=0;i<=optnNum.length;i++) {
                        optionsBean.setOpt_num(optnNum[Integer.parseInt(optionId)-1]);
                    }

                    ((MyQuizAdapter.MyOptionImg_VH)holder).tv_option.setText( optionsBean.getValue());
                    ((MyQuizAdapter.MyOptionImg_VH) holder).tv_opt_num.setText(optionsBean.getOpt_num());

                    int questionId=myQuizQuestion.getQuestionId();

                    // A stored answer for this attempt replaces the in-memory answer, so rows
                    // rebound after recycling still show it.
                    if(curAttemptNo>0) {
                        String user_ans = db.getUserAnsForQuestion(curAttemptNo, inhalerID, questionId);
                        if (null != user_ans && user_ans.length() > 0) {
                            myQuizQuestion.setUserAnswerd(user_ans);

                        }
                    }

                    // "-1" marks an unanswered question, and no colouring is applied then;
                    // getUserAnswerd must not return null here.
                    if (!myQuizQuestion.getUserAnswerd().equalsIgnoreCase("-1")) {

                        String userAns=myQuizQuestion.getUserAnswerd();

                        String  correctAns=myQuizQuestion.getCorrectAnswer();
                        // The flag is only ever set to true here, never cleared.
                        if(userAns.equalsIgnoreCase(correctAns))
                            myQuizQuestion.setUserAnsCorrect(true);

                        // Four cases: the chosen right option turns green, a chosen wrong option
                        // turns red, the unchosen right option is also shown green to reveal the
                        // answer, and every other option gets the default background.
                        if (userAns.equalsIgnoreCase(optionId) && optionsBean.getIsRight()) {
                            ((MyOptionImg_VH) holder).tv_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_green);
                            ((MyOptionImg_VH) holder).linearLayout.setBackgroundResource(R.drawable.correct_opt_bg);

                        } else if (userAns.equalsIgnoreCase(optionId) && !optionsBean.getIsRight()) {

                            ((MyOptionImg_VH) holder).tv_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_red);
                            ((MyOptionImg_VH)holder).linearLayout.setBackgroundResource(R.drawable.wrong_opt_bg);

                        }else if (optionsBean.getIsRight()) {
                            ((MyOptionImg_VH) holder).tv_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_green);
                            ((MyOptionImg_VH)holder).linearLayout.setBackgroundResource(R.drawable.correct_opt_bg);

                        }
                        else {
                            ((MyOptionImg_VH) holder).linearLayout.setBackgroundResource(R.drawable.default_opt_bg);
                        }
                    }

                    break;
                }
                case OPTION_WITH_TEXT: {
                    // Same stored-answer lookup as the option rows, keyed by attempt, inhaler id
                    // and question id.
                    int questionId = myQuizQuestion.getQuestionId();

                    if(curAttemptNo>0) {
                       String user_ans = db.getUserAnsForQuestion(curAttemptNo, inhalerID,  questionId);
                        if (null != user_ans && user_ans.length() > 0) {
                            myQuizQuestion.setUserAnswerd(user_ans);
                        }
                    }
                    // Nothing changes while the answer is still "-1"; otherwise the box shows the
                    // answer and can no longer be focused.
                    if(myQuizQuestion.getUserAnswerd().equalsIgnoreCase("-1")){

                    }else{
                        String user_ans =  myQuizQuestion.getUserAnswerd();
                        String  correctAns=myQuizQuestion.getCorrectAnswer();
                        // Compared ignoring case, so "Yes" against a correct answer of "yes" turns
                        // the box light green and marks the question correct.
                        if(user_ans.equalsIgnoreCase(correctAns)) {
                            ((MyQuizInput_VH)holder).et_inputTxt.setBackgroundResource(R.color.color_light_green);
                            myQuizQuestion.setUserAnsCorrect(true);
                        }else {
                            ((MyQuizInput_VH)holder).et_inputTxt.setBackgroundResource(R.color.color_light_red);

                        }

                        ((MyQuizInput_VH)holder).et_inputTxt.setText( user_ans);
                        ((MyQuizInput_VH)holder).et_inputTxt.setFocusable(false);

                   }

                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {

        // One extra row for the question at position 0; a question with four options gives five
        // rows.
        return (myQuizQuestion.getOptions().size() + 1);
    }

    //RecyclerView Quiz Question holder class
    public class MyQuestion_VH extends RecyclerView.ViewHolder {
        private TextView tv_quest;
        private ImageView img_quest,ic_play;
        private View img_ui;

        public MyQuestion_VH(View v) {
            super(v);

            tv_quest = v.findViewById(R.id.ques_text);
            img_quest = v.findViewById(R.id.ques_img);
            ic_play = v.findViewById(R.id.img_play_icon);
            img_ui=v.findViewById(R.id.img_ui);
            // Sends the shared questImg and ques_video_Url so the callback can show a larger
            // picture or play the video.
            img_quest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iQImageClick.questZoomImgViewOnClick(v,getAdapterPosition(),questImg,ques_video_Url);
                }
            });

        }
    }

    //RecyclerView Quiz Option holder class
    public class MyOptionImg_VH extends RecyclerView.ViewHolder {
        private TextView tv_option,tv_opt_num;
        private ImageView img_option;
        LinearLayout linearLayout;

        public MyOptionImg_VH(final View v,final MyQuizQuestion.QuestionsBean myQuizQuestion) {
            super(v);

            linearLayout=v.findViewById(R.id.option);
            tv_option = v.findViewById(R.id.option_text);
            tv_opt_num = v.findViewById(R.id.number);
            img_option = v.findViewById(R.id.option_img);

            img_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the question row, the option picture is read from the list at click
                    // time, using the row's position minus one.
                    optionImg=myQuizQuestion.getOptions().get(getAdapterPosition()-1).getEncoded_Option_Image();
                    iQImageClick.optionZoomImgViewOnClick(v,getAdapterPosition(),optionImg);
                }
            });
            tv_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first choice per attempt, inhaler and question is recorded; later
                    // taps on any option of an answered question do nothing.
                    if(!db.checkIfUserAsAnswered(curAttemptNo, inhalerID, myQuizQuestion.getQuestionId())) {
                        // The stored answer is the row position as text, so the option in row 2
                        // records "2", which binding then compares with each option's optionId.
                        String opt_pos = String.valueOf(getAdapterPosition());
                        String correctAns = myQuizQuestion.getCorrectAnswer();
                        myQuizQuestion.setUserAnswerd(opt_pos);
                        if (opt_pos.equalsIgnoreCase(correctAns)) {
                            // curAttemptNo is passed as both attempt arguments, and the
                            // correctness flag comes from comparing the position text with the
                            // correct answer ignoring case.
                            db.recordAttemptedQuestion(deviceId, inhalerID,curAttemptNo, curAttemptNo, myQuizQuestion.getQuestionId(), myQuizQuestion.getQType(), opt_pos, true);
                        }else {

                            db.recordAttemptedQuestion(deviceId, inhalerID,curAttemptNo, curAttemptNo, myQuizQuestion.getQuestionId(), myQuizQuestion.getQType(), opt_pos, false);
                        }

                        // Rebinds every row so all options get their green, red or default
                        // backgrounds at once.
                        notifyDataSetChanged();
                        // The row's position is taken from before the refresh, which leaves the
                        // adapter position unknown until the next layout.
                        iQImageClick.optionOnClick(v, Integer.parseInt(opt_pos));
                    }
                }
            });
        }
    }
    //RecyclerView Quiz only Input Field holder class
    public class MyQuizInput_VH extends RecyclerView.ViewHolder {
        private EditText et_inputTxt;
        private Button bt_sub;

        public MyQuizInput_VH( View v,final MyQuizQuestion.QuestionsBean myQuizQuestion) {
            super(v);

            et_inputTxt = v.findViewById(R.id.ed_text);
            bt_sub=v.findViewById(R.id.bt_submit);
            bt_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int questID=myQuizQuestion.getQuestionId();
                    // Surrounding spaces are trimmed before storing and comparing, so " 12 " is
                    // recorded as "12".
                    String userAnser=et_inputTxt.getText().toString().trim();
                    String  correctAns=myQuizQuestion.getCorrectAnswer();
                    myQuizQuestion.setUserAnswerd(String.valueOf(userAnser));
                    // Stops further editing once submitted; binding also keeps the box unfocusable
                    // while an answer exists.
                    et_inputTxt.setFocusable(false);

                    // Each press records a new entry; the answer counts as correct when it matches
                    // the correct answer ignoring case.
                    if(correctAns.equalsIgnoreCase(userAnser)) {
                        db.recordAttemptedQuestion(deviceId, inhalerID, curAttemptNo, curAttemptNo, questID, myQuizQuestion.getQType(), userAnser, true);
                    }else{
                        db.recordAttemptedQuestion(deviceId, inhalerID, curAttemptNo, curAttemptNo, questID, myQuizQuestion.getQType(), userAnser, false);

                    }
                    // Rebinds only this row, which colours the box green or red from the answer
                    // just stored.
                    notifyItemChanged(getAdapterPosition());
                    iQImageClick.inputTextOnClick(view, getAdapterPosition());

                }
            });
        }
    }
}
