/*
 * Renders a quiz review as a RecyclerView list in which each QuizReview item chooses its row kind
 * through adptrViewIndex: a question header with an optional image or video thumbnail, an image
 * option, a typed-text answer, or a correct/incorrect feedback block. Option and text rows look up
 * the user's stored answer for the given attempt through DataBaseHelper and color the row green,
 * red or neutral. onCreateViewHolder must run before any binding, because it creates the database
 * helper and reads the preference values that onBindViewHolder uses. Links in feedback HTML open a
 * QuizVideoPlay dialog, and taps on a question image go to the IQuizImageClick listener kept in a
 * static field.
 */
package com.dorteren.useinhaler.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorteren.useinhaler.R;
import com.dorteren.useinhaler.database.DataBaseHelper;
import com.dorteren.useinhaler.fragment.QuizVideoPlay;
import com.dorteren.useinhaler.interfacemodel.IQuizImageClick;
import com.dorteren.useinhaler.model.InhalerData;
import com.dorteren.useinhaler.model.QuizReview;
import com.dorteren.useinhaler.utils.Constant;
import com.dorteren.useinhaler.utils.GlobalClass;

import java.util.ArrayList;

public class MyQuizReviewAdapter extends RecyclerView.Adapter {

    // Declared GlobalClass instance to globally access class methods
    private GlobalClass gc;

    private Context mContext;

    // Declared DataBaseHelper instance to globally access class methods
    private DataBaseHelper db;

    /**
     * Row kinds; each QuizReview's adptrViewIndex must hold one of these four values, as any other
     * value makes getItemViewType return INVALID_TYPE and onCreateViewHolder return a null holder.
     */
    private static final int QUEST_WITH_IMAGE = 0;
    private static final int OPTION_WITH_IMAGE = 1;
    private static final int OPTION_WITH_TEXT = 2;
    private static final int USR_ANS_FEDBK = 3;

    // Declared IQuizImageClick instance to globally access Interface methods
    private static IQuizImageClick iQImageClick;

    // Declared a variable to get and set adapter type position
    private int type_pos = -1;

    /**
     * Attempt whose stored answers are compared with the options; at 0 or below no lookup is made,
     * so image options stay neutral and text rows are left as they were.
     */
    private int usrCurrAttempt = 0;
    /**
     * Filled in onCreateViewHolder from the default SharedPreferences, with an empty string when a
     * key is absent.
     */
    private String inhalerID, deviceId;

    /**
     * Written while binding a question row, which hands them on to its MyQuesView. They hold the
     * values of the question row bound most recently.
     */
    private static String imgQ;
    private static int questNum;
    private static String strInhalerName;

    private ArrayList<QuizReview> quizReviews;
    /**
     * Holds the stored relative path, and becomes a full URL only in the video form of a question
     * row.
     */
    private static String Quest_video_path;
    private static String feedBack_video_path;

    private String lang;

    /**
     * The list is kept as passed and read on every bind. The listener goes into a static field, so
     * every MyQuesView holder reports to the listener of the adapter constructed last.
     */
    public MyQuizReviewAdapter(Context mContext, int usrCurrAttempt, ArrayList<QuizReview> quizReviews, IQuizImageClick iQImageClick) {
        this.mContext = mContext;
        this.usrCurrAttempt = usrCurrAttempt;
        this.gc = new GlobalClass();
        MyQuizReviewAdapter.iQImageClick = iQImageClick;
        this.quizReviews = quizReviews;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Runs on each holder creation, so the helper is re-created and the preferences re-read;
        // binding then uses the values current when the latest holder was made.
        db = new DataBaseHelper(mContext);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        deviceId = prefs.getString("device_id", "");
        inhalerID = prefs.getString("inhaler_id", "");
        lang = prefs.getString("getSelectedLanguage", "");
        View view;
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {

            case QUEST_WITH_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptr_ques_n_img, parent, false);
                viewHolder = new MyQuesView(view);
                break;

            case OPTION_WITH_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option, parent, false);
                viewHolder = new MyOptView(view);
                break;

            case OPTION_WITH_TEXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptr_txt_input, parent, false);
                viewHolder = new MyOptTxtInput(view);
                break;

            case USR_ANS_FEDBK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptr_ques_fdbk, parent, false);
                viewHolder = new QuestAnsFedBk(view);
                break;

            // Unknown view types yield a null holder.
            default:
                viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case QUEST_WITH_IMAGE:

                imgQ = quizReviews.get(position).Encode_Ques_Img;
                Quest_video_path = quizReviews.get(position).Quest_Video_Uri;
                String questName = quizReviews.get(position).QName;
                questNum = quizReviews.get(position).QuestId;
                // Needs InhalerData's inhaler to be set before any question row binds.
                strInhalerName = InhalerData.getInstance().inhaler.serverFolderName;
                // Shown unless the video form below hides it, also on a holder that showed a video.
                ((MyQuizReviewAdapter.MyQuesView) holder).tv_qo_ques.setVisibility(View.VISIBLE);

                // The video form is chosen only when the image and the video path are both
                // non-empty and the question text is empty; with the same image and path but some
                // question text, the plain image form is used, the text stays visible and no play
                // icon appears.
                if (imgQ != null && !imgQ.isEmpty() && Quest_video_path != null && !Quest_video_path.isEmpty() && questName.isEmpty()) {
                    // Plain concatenation with no separator added, so the base URL, folder name
                    // and stored path must carry their own slashes.
                    Quest_video_path = Constant.androidAppURL + strInhalerName + Quest_video_path;
                    // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
                    // leaves the image view blank.
                    byte[] imgQuest = Base64.decode(imgQ, Base64.DEFAULT);
                    Bitmap decodedBtmp = BitmapFactory.decodeByteArray(imgQuest, 0, imgQuest.length);
                    ((MyQuizReviewAdapter.MyQuesView) holder).img_quest.setImageBitmap(decodedBtmp);
                    ((MyQuizReviewAdapter.MyQuesView) holder).img_quest.setVisibility(View.VISIBLE);
                    ((MyQuizReviewAdapter.MyQuesView) holder).ic_play.setVisibility(View.VISIBLE);
                    ((MyQuizReviewAdapter.MyQuesView) holder).img_ui.setVisibility(View.VISIBLE);
                    ((MyQuizReviewAdapter.MyQuesView) holder).tv_qo_ques.setVisibility(View.GONE);
                } else if (imgQ != null && !imgQ.isEmpty()) {
                    // Same decode as above, but the play icon is hidden so a recycled holder that
                    // showed a video does not keep it.
                    byte[] imgQuest = Base64.decode(imgQ, Base64.DEFAULT);
                    Bitmap decodedBtmp = BitmapFactory.decodeByteArray(imgQuest, 0, imgQuest.length);
                    ((MyQuizReviewAdapter.MyQuesView) holder).img_quest.setImageBitmap(decodedBtmp);
                    ((MyQuizReviewAdapter.MyQuesView) holder).img_quest.setVisibility(View.VISIBLE);
                    ((MyQuizReviewAdapter.MyQuesView) holder).img_ui.setVisibility(View.VISIBLE);
                    ((MyQuizReviewAdapter.MyQuesView) holder).ic_play.setVisibility(View.GONE);
                } else {
                    ((MyQuizReviewAdapter.MyQuesView) holder).img_ui.setVisibility(View.GONE);
                }

                ((MyQuizReviewAdapter.MyQuesView) holder).quesImg = imgQ;
                ((MyQuizReviewAdapter.MyQuesView) holder).quesVideoPath = Quest_video_path;
                ((MyQuizReviewAdapter.MyQuesView) holder).tv_qo_head.setText(gc.getStringsForElement(mContext,"univQuestNumber",db)+" " + questNum);
                ((MyQuizReviewAdapter.MyQuesView) holder).tv_qo_ques.setText(questName);
                break;

            case OPTION_WITH_IMAGE:

                byte[] imgOpt;
                Bitmap decodedOptBtmp;
                // The option's fields; isRight marks the correct option and opt_num is the label
                // shown in the number badge.
                String imgOptString = quizReviews.get(position).Encoded_Opt_Img;
                String optVal = quizReviews.get(position).Ovalue;
                String optId = quizReviews.get(position).OptId;
                boolean isRightCheck = quizReviews.get(position).isRight;
                String optNum = quizReviews.get(position).opt_num;

                // An option image is decoded only when an encoded string is present; otherwise a
                // recycled holder's image is cleared.
                if (imgOptString != null) {
                    imgOpt = Base64.decode(imgOptString, Base64.DEFAULT);
                    decodedOptBtmp = BitmapFactory.decodeByteArray(imgOpt, 0, imgOpt.length);
                    ((MyOptView) holder).img_option.setImageBitmap(decodedOptBtmp);
                } else {
                    ((MyOptView) holder).img_option.setImageBitmap(null);
                }
                ((MyOptView) holder).tv_option.setText(optVal);
                ((MyOptView) holder).tv_opt_num.setText(optNum);

                // the user's stored answer is compared with this option
                String latestlySelAns;

                if (usrCurrAttempt > 0) {
                    // Returns the option id stored for this question and attempt; it is then
                    // compared with optId, ignoring case.
                    latestlySelAns = db.getUserAnsForQuestion(usrCurrAttempt, inhalerID, quizReviews.get(position).QuestId);
                } else {
                    latestlySelAns = "";
                }

                // Four cases: the chosen option is right (green), the chosen option is wrong
                // (red), the option is right but the user chose another one (green, to show the
                // answer), otherwise neutral. Example: stored answer "2"; option "2" with isRight
                // false turns red, option "3" with isRight true turns green.
                if (latestlySelAns.equalsIgnoreCase(optId) && isRightCheck) {
                    ((MyQuizReviewAdapter.MyOptView) holder).tv_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_green);
                    ((MyQuizReviewAdapter.MyOptView) holder).lL_option.setBackgroundResource(R.drawable.correct_opt_bg);
                } else if (latestlySelAns.equalsIgnoreCase(optId)) {
                    ((MyQuizReviewAdapter.MyOptView) holder).tv_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_red);
                    ((MyQuizReviewAdapter.MyOptView) holder).lL_option.setBackgroundResource(R.drawable.wrong_opt_bg);
                } else if (isRightCheck && !latestlySelAns.equalsIgnoreCase("")) {
                    ((MyQuizReviewAdapter.MyOptView) holder).tv_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_green);
                    ((MyQuizReviewAdapter.MyOptView) holder).lL_option.setBackgroundResource(R.drawable.correct_opt_bg);
                } else {
                    ((MyQuizReviewAdapter.MyOptView) holder).tv_opt_num.setBackgroundResource(R.drawable.quiz_option_blank_fill);
                    ((MyQuizReviewAdapter.MyOptView) holder).lL_option.setBackgroundResource(R.drawable.default_opt_bg);
                }
                break;

            case OPTION_WITH_TEXT:

                // For typed answers the stored text is compared with correctAns ignoring case, so
                // a stored "yes" against "Yes" turns green and shows "yes".
                String correctOptText = quizReviews.get(position).correctAns;
                String latestlySelAnsTxt = "";

                // With no attempt, none of this row's views are set.
                if (usrCurrAttempt > 0) {
                    latestlySelAnsTxt = db.getUserAnsForQuestion(usrCurrAttempt,inhalerID,quizReviews.get(position).QuestId);

                    if (latestlySelAnsTxt.equalsIgnoreCase(correctOptText)) {
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).tv_input_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_green);
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).lL_input_option.setBackgroundResource(R.drawable.correct_opt_bg);
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).tv_input_option.setText(latestlySelAnsTxt);
                    } else if (!latestlySelAnsTxt.equalsIgnoreCase(correctOptText)) {
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).tv_input_option.setText(latestlySelAnsTxt);
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).tv_input_opt_num.setBackgroundResource(R.drawable.qz_opt_fill_red);
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).lL_input_option.setBackgroundResource(R.drawable.wrong_opt_bg);
                    } else {
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).tv_input_opt_num.setBackgroundResource(R.drawable.quiz_option_blank_fill);
                        ((MyQuizReviewAdapter.MyOptTxtInput) holder).lL_input_option.setBackgroundResource(R.drawable.default_opt_bg);
                    }
                }
                break;

            case USR_ANS_FEDBK:
                // Explain is HTML that may carry links to videos.
                final String fb = quizReviews.get(position).Explain;
                // The heading is a localized "correct" or "incorrect" string, chosen by
                // isUsrAnsCorct.
                if (quizReviews.get(position).isUsrAnsCorct) {
                    ((MyQuizReviewAdapter.QuestAnsFedBk) holder).txt_fb.setText(gc.getStringsForElement(mContext,"univCorrect",db));
                } else {
                    ((MyQuizReviewAdapter.QuestAnsFedBk) holder).txt_fb.setText(gc.getStringsForElement(mContext,"univInCorrect",db));
                }

                CharSequence sequence = Html.fromHtml(fb);
                SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                // Collects every URLSpan that Html.fromHtml made from anchor tags, so each can be
                // replaced below.
                URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
                for (URLSpan span : urls) {
                    makeLinkClickable(strBuilder, span);
                }

                ((MyQuizReviewAdapter.QuestAnsFedBk) holder).txt_expl.setText(strBuilder);
                ((MyQuizReviewAdapter.QuestAnsFedBk) holder).txt_expl.setMovementMethod(LinkMovementMethod.getInstance());
                break;

            default:
                break;
        }
    }

    /**
     * Puts a ClickableSpan over the same start, end and flags as the URLSpan, then removes the
     * URLSpan, so a tap sends the link's URL to the video dialog instead of the default link
     * handling.
     */
    private void makeLinkClickable(final SpannableStringBuilder builder, final URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                sendVideoURIPathToDialog(span.getURL());
            }
        };
        builder.setSpan(clickable, start, end, flags);
        builder.removeSpan(span);
    }

    /**
     * Casts mContext to AppCompatActivity, so the adapter must be built with such an activity as
     * context. The dialog can't be cancelled; it gets the URL under "videoPathURI" and is shown
     * with the tag "PlayQuizVideo".
     */
    private void sendVideoURIPathToDialog(String videoUri) {
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        QuizVideoPlay quizVideoPlay = new QuizVideoPlay();
        quizVideoPlay.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("videoPathURI", videoUri);
        quizVideoPlay.setArguments(bundle);
        quizVideoPlay.show(fm, "PlayQuizVideo");
    }

    @Override
    public int getItemCount() {
        return quizReviews.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Also keeps the last index read in type_pos.
        type_pos = quizReviews.get(position).adptrViewIndex;

        switch (type_pos) {

            case QUEST_WITH_IMAGE:
                return QUEST_WITH_IMAGE;


            case OPTION_WITH_IMAGE:
                return OPTION_WITH_IMAGE;


            case OPTION_WITH_TEXT:
                return OPTION_WITH_TEXT;


            case USR_ANS_FEDBK:
                return USR_ANS_FEDBK;

            default:
                return RecyclerView.INVALID_TYPE;
        }

    }

    /**
     * Holder for the feedback row: the correct/incorrect heading and the explanation with its
     * clickable links.
     */
    public static class QuestAnsFedBk extends RecyclerView.ViewHolder {
        private TextView txt_fb;
        private TextView txt_expl;

        public QuestAnsFedBk(View itemView) {
            super(itemView);
            txt_fb = itemView.findViewById(R.id.tv_qi_fedbk);
            txt_expl = itemView.findViewById(R.id.tv_qi_exp);
            txt_expl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Holder for a typed answer; it uses the same view ids as the image option layout, but binding
     * fills only the text, number badge and background.
     */
    public static class MyOptTxtInput extends RecyclerView.ViewHolder {
        private TextView tv_input_option, tv_input_opt_num;
        private ImageView img_input_option;
        LinearLayout lL_input_option;

        public MyOptTxtInput(View itemView) {
            super(itemView);
            lL_input_option = itemView.findViewById(R.id.option);
            tv_input_option = itemView.findViewById(R.id.option_text);
            tv_input_opt_num = itemView.findViewById(R.id.number);
            img_input_option = itemView.findViewById(R.id.option_img);
        }
    }

    /**
     * Holder for an image option: background container, option text, number badge and option
     * image.
     */
    public static class MyOptView extends RecyclerView.ViewHolder {

        private TextView tv_option, tv_opt_num;
        LinearLayout lL_option;
        private ImageView img_option;

        public MyOptView(View itemView) {
            super(itemView);

            lL_option = itemView.findViewById(R.id.option);
            tv_option = itemView.findViewById(R.id.option_text);
            tv_opt_num = itemView.findViewById(R.id.number);
            img_option = itemView.findViewById(R.id.option_img);
        }
    }

    /**
     * Holder for a question row; img_ui is the image area, shown or hidden as a whole, and ic_play
     * marks the video form.
     */
    public static class MyQuesView extends RecyclerView.ViewHolder {

        private ImageView img_quest;
        private TextView tv_qo_head, tv_qo_ques;
        private ImageView ic_play;
        private View img_ui;
        // The image and video path of the question this holder is bound to.
        private String quesImg, quesVideoPath;

        public MyQuesView(View itemView) {
            super(itemView);
            tv_qo_head = itemView.findViewById(R.id.tv_ques_header);
            tv_qo_ques = itemView.findViewById(R.id.tv_question);
            img_quest = itemView.findViewById(R.id.ques_img);
            ic_play = itemView.findViewById(R.id.img_play_icon);
            img_ui = itemView.findViewById(R.id.img_ui);

            // Passes this holder's own question image and video path, with its adapter position.
            img_quest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iQImageClick.questZoomImgViewOnClick(view, getAdapterPosition(), quesImg, quesVideoPath);
                }
            });
        }
    }
}
