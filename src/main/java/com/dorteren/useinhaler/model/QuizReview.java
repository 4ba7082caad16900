/*
 * Holds plain public fields with no logic. Together they describe a quiz question, one of its
 * options, the correct answer, and what the user answered. The record also carries video URIs, an
 * explanation text, and encoded question and option images.
 */
package com.dorteren.useinhaler.model;

public class QuizReview {
    public int QuestId;
    public int QvwType;
    public int optType;
    public boolean isRight;
    public boolean isUsr;
    public boolean isUsrAnsCorct;
    public String QText;
    public String QName;
    public int adptrViewIndex;
    public String Quest_Video_Uri;
    public String Feedback_Video_Uri;
    public String Explain;
    public String OptId;
    public String Ovalue;
    public String QType;
    public String opt_num;
    public String correctAnswerOfQuest;
    public String Encode_Ques_Img;
    public String Encoded_Opt_Img;
    public String correctAns;
    public String userGivenAns;
    public String userAnswered;
}
