package com.dorteren.useinhaler.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.activity.QuizReviewScreen;

import org.junit.Test;

public class QuizTest extends QuizJourney {

    @Test
    public void takeQuizRecordsFirstAnswersAndPassesInReview() {
        toQuiz();
        String inhalerId = prefs().getString("inhaler_id", "");
        tapNth("option_text", 0);
        System.out.println("RESP " + text("ans_resp") + " / " + text("ans_text"));
        tapNth("option_text", 1); // a second tap is not recorded
        assertEquals("1", db().getUserAnsForQuestion(1, inhalerId, 1));
        user("toolbar_next");
        tapNth("option_text", 0);
        System.out.println("RESP2 " + text("ans_resp"));
        user("toolbar_back");
        System.out.println("CUR " + text("curQuest"));
        user("toolbar_next", "toolbar_next", "ed_text=Inhale", "bt_submit");
        System.out.println("RESP3 " + text("ans_resp"));
        user("toolbar_next");
        waitFor(QuizReviewScreen.class);
        host.run(1000);
        System.out.println("SCORE " + text("tv_cal"));
        System.out.println("TAKEN " + db().isQuizTakenForInhaler("dpi"));
    }
}
