/*
 * Holds one user answer as public fields: the question id, the question type and the answer text.
 */
package com.dorteren.useinhaler.model;

public class QuizResponse {
    public String qID;
    public String QType;
    public String usrAnswer;
}
