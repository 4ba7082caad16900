/*
 * Tests the quiz over its three seeded questions: answer feedback, moving between questions, the
 * review score, retaking, question media, and restoring a saved position. Answers are checked both
 * on screen and in the local database by attempt, inhaler id and question number. One test edits
 * the downloaded quiz JSON through toQuiz's callback before the quiz opens.
 */
package com.dorteren.useinhaler.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.dorteren.useinhaler.activity.HomeScreen;
import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.activity.QuizReviewScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class QuizTest extends QuizJourney {

    @Test
    public void takeQuizRecordsFirstAnswersAndPassesInReview() {
        toQuiz();
        // The inhaler id stored when the tile was tapped is the key for the saved answers.
        String inhalerId = prefs().getString("inhaler_id", "");
        tapNth("option_text", 0);
        assertEquals("Correct", text("ans_resp"));
        assertEquals("Open and prepare the inhaler.", text("ans_text").trim());
        tapNth("option_text", 1); // only the first answer counts
        // The later tap on option 2 did not replace the stored first answer "1".
        assertEquals("1", db().getUserAnsForQuestion(1, inhalerId, 1));
        user("toolbar_next");
        assertEquals("2", text("curQuest"));
        user("toolbar_back");
        assertEquals("1", text("curQuest"));
        // Going back shows question 1 with its earlier feedback still in place.
        assertEquals("Correct", text("ans_resp"));
        user("toolbar_next");
        tapNth("option_text", 1);
        user("toolbar_next", "ed_text=Inhale", "bt_submit");
        assertEquals("Correct", text("ans_resp"));
        assertEquals("Inhale", db().getUserAnsForQuestion(1, inhalerId, 3));
        user("toolbar_next");
        waitFor(QuizReviewScreen.class);
        // All three answers are right, so the review shows 100.0 %.
        assertEquals("100.0 %", text("tv_cal"));
        assertTrue(db().isQuizTakenForInhaler("dpi"));
        user("toolbar_exit");
        waitFor(HomeScreen.class);
    }

    @Test
    public void questionMediaOpensAndAFailedQuizOffersARetakeThenExitGoesHome() {
        // These bytes are Base64-encoded and written as the image data of questions 1 and 2.
        String png = Base64.encodeToString(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Base64.NO_WRAP);
        toQuiz(quiz -> {
            try { // the first question shows an image, the second a video (image, video and no name)
                // The first empty image field becomes question 1's image, and the named question's
                // Name is emptied. Within QuestionId 2, [^]]*? stops at the first "]", so the
                // image and video edits stay inside that question.
                String json = new String(Files.readAllBytes(quiz.toPath()), StandardCharsets.UTF_8)
                        .replaceFirst("\"Encoded_Ques_Image\": \"\"", "\"Encoded_Ques_Image\": \"" + png + "\"")
                        .replaceFirst("\"Name\": \"What do you do before inhaling\\?\"", "\"Name\": \"\"")
                        .replaceFirst("(\"QuestionId\": 2,[^]]*?)\"Encoded_Ques_Image\": \"\"", "$1\"Encoded_Ques_Image\": \"" + png + "\"")
                        .replaceFirst("(\"QuestionId\": 2,[^]]*?)\"Quest_Video_Uri\": \"\"", "$1\"Quest_Video_Uri\": \"http://localhost:1337/assets/v.mp4\"");
                Files.write(quiz.toPath(), json.getBytes(StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        user("ques_img");
        // Tapping a question image opens the ZoomImg fragment, and cncl closes it.
        assertNotNull(((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentByTag("ZoomImg"));
        user("cncl");
        tapNth("option_text", 1);
        assertEquals("Incorrect", text("ans_resp"));
        user("toolbar_next", "ques_img");
        // Question 2 has a video, so tapping its media opens PlayQuizVideo instead of the zoom.
        assertNotNull(((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentByTag("PlayQuizVideo"));
        user("btn_cancel");
        tapNth("option_text", 0);
        user("toolbar_next", "ed_text=exhale", "bt_submit", "toolbar_next");
        waitFor(QuizReviewScreen.class);
        user("ques_img"); // the review's first question: its own image, not the last bound question's
        assertNotNull(((AppCompatActivity) host.top()).getSupportFragmentManager().findFragmentByTag("ZoomImg"));
        user("cncl");
        // No answer was right, so the score is 0.0 % and the quiz is not recorded as taken; the
        // positive button then retakes it.
        assertEquals("0.0 %", text("tv_cal"));
        assertFalse(db().isQuizTakenForInhaler("dpi"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // retake
        waitFor(MyQuizScreen.class);
        assertEquals("1", text("curQuest"));
        // The retaken quiz starts on question 1 with no answer feedback shown.
        assertFalse(host.find("ans_resp") != null);
        user("toolbar_exit");
        waitFor(HomeScreen.class);
    }

    @Test
    public void aSavedIndexAtTheQuestionCountReopensTheQuizOnItsFirstQuestion() {
        toQuiz();
        user("toolbar_exit");
        waitFor(HomeScreen.class);
        // 3 equals the number of questions, so the saved index points past the last one, yet the
        // quiz must reopen on question 1 with no back button.
        prefs().edit().putInt("currentIndex", 3).apply(); // left by a longer quiz of another inhaler
        host.top().startActivity(new Intent(host.app, MyQuizScreen.class));
        waitFor(MyQuizScreen.class);
        assertEquals("1", text("curQuest"));
        assertEquals(null, host.find("toolbar_back"));
    }
}
