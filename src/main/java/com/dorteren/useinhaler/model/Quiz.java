/*
 * Reads a quiz JSON file from the app's external files folder, parses it with Gson into a
 * MyQuizQuestion, and prepares it for display. The file path is built as <external files
 * dir>/<sqLiteDir>/Quiz/<fileName>.json. Each question and each of its options gets view type 1 or
 * 2 depending on the question type. Each option is flagged right or wrong by comparing its id with
 * the question's correct answer. If the file cannot be read or is empty, the result is null.
 */
package com.dorteren.useinhaler.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Quiz {
    /**
     * The private reader returns an empty string on every failure, so a missing file and an empty
     * file both produce the same null result here.
     */
    public MyQuizQuestion prepareQuizModel(Context context, String sqLiteDir, String fileName) {

        MyQuizQuestion quizQuestionModel;

        String jsonString = getFileFromDocumentDirectoryWithFileName(context, sqLiteDir, fileName);

        if (jsonString != null && !jsonString.isEmpty()) {
            quizQuestionModel = new Gson().fromJson(jsonString, MyQuizQuestion.class);

        } else {
            return null;
        }

        for (MyQuizQuestion.QuestionsBean quizQuestion : quizQuestionModel.getQuestions()) {
            String correctAnswerId = quizQuestion.getCorrectAnswer();
            String quesType = quizQuestion.getQType();


            // The type match ignores case, so "MultiChoice" or "TRUEORFALSE" also get view type 1.
            // Every other type, including an unknown one, gets view type 2.
            if (quesType.equalsIgnoreCase("multichoice") || quesType.equalsIgnoreCase("trueOrfalse") || quesType.equalsIgnoreCase("calculation")) {
                quizQuestion.setViewType(1);
            } else {
                quizQuestion.setViewType(2);
            }

            for (MyQuizQuestion.QuestionsBean.OptionsBean option : quizQuestion.getOptions()) {
                String optionId = option.getOptionId();

                // Options repeat their question's type test, so within one question all options
                // share one opt_type.
                if (quesType.equalsIgnoreCase("multichoice") || quesType.equalsIgnoreCase("trueOrfalse") || quesType.equalsIgnoreCase("calculation")) {
                    option.setOpt_type(1);
                } else {
                    option.setOpt_type(2);
                }

                // The match ignores case. With correct answer "b", option "B" is marked right and
                // every other option is marked wrong, so isRight is reset even on a reused model.
                if (correctAnswerId.equalsIgnoreCase(optionId)){
                    option.setIsRight(true);
                } else {
                    option.setIsRight(false);
                }
            }
        }

        return quizQuestionModel;
    }

    @NonNull
    private String getFileFromDocumentDirectoryWithFileName(Context context, String sqLiteDir, String fileName) {
        String json = "";
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, and that case
            // is reported as an empty string.
            if (context.getExternalFilesDir(null) == null) return "";
            // For example, sqLiteDir "db1" and fileName "q1" give <root>/db1/Quiz/q1.json.
            String filePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + sqLiteDir + File.separator + "Quiz" + File.separator;
            if (filePath != null && !filePath.isEmpty()) {
                filePath += fileName + ".json";
            }

            FileInputStream fis = new FileInputStream(filePath);
            // The buffer is sized from available() and filled by a single read. The whole file is
            // therefore expected to be readable at once.
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();

            // The bytes are decoded as UTF-8 before Gson parses them.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
        return json;
    }

}
