package com.dorteren.useinhaler.quiz;

import android.content.Intent;

import com.dorteren.useinhaler.Journey;
import com.dorteren.useinhaler.activity.MyQuizScreen;
import com.dorteren.useinhaler.activity.PrimingInstructionScreen;
import com.dorteren.useinhaler.activity.QuizReviewScreen;


/** The quiz's part of the journey: home, the inhaler tile, then the quiz as the module menu opens it. */
abstract class QuizJourney extends Journey {

    /** Home, tap the inhaler (sets its data, opens its first module), then the menu's Quiz tile start. */
    protected MyQuizScreen toQuiz() {
        return toQuiz(quiz -> { });
    }

    /** As toQuiz, letting the test see (or change) the downloaded quiz file first. */
    protected MyQuizScreen toQuiz(java.util.function.Consumer<java.io.File> downloadedQuiz) {
        toHome();
        user("inhaler_cardView");
        waitFor(PrimingInstructionScreen.class);
        downloadedQuiz.accept(new java.io.File(host.app.getExternalFilesDir(null), "dpi/Quiz/en.json"));
        // As MenuAdapter.userQUIZ_selected does for the Quiz tile (index 4 of the learning order).
        prefs().edit().putInt("selectedItem", 4).apply();
        Intent quiz = new Intent(host.app, MyQuizScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        host.top().startActivity(quiz);
        host.top().finish();
        return waitFor(MyQuizScreen.class);
    }

    /** Answers the three seeded questions (right: 1, 2, "inhale") and goes past the last one. */
    protected QuizReviewScreen answerAll(String q1, String q2, String q3) {
        tapNth("option_text", Integer.parseInt(q1) - 1);
        user("toolbar_next");
        tapNth("option_text", Integer.parseInt(q2) - 1);
        user("toolbar_next", "ed_text=" + q3, "bt_submit", "toolbar_next");
        return waitFor(QuizReviewScreen.class);
    }

    /** Taps the n-th (0-based) shown view with that id. */
    protected void tapNth(String idName, int n) {
        user(idName + "#" + n);
    }

}
