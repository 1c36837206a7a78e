package com.dorletor.fortune_traders.firebase.db.model;

/**
 * A question and its answer for the help sheet. Built in code, never stored.
 */
public class Info {
    private String question;
    private String answer;

    public Info(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
