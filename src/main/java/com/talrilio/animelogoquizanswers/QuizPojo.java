/*
 * A plain mutable holder with one getter and one setter per field and no checks. Every field is
 * null until DAO sets it.
 */
package com.talrilio.animelogoquizanswers;

/**
 * One quiz entry as DAO fills it: a category name, or a question (the character's picture) with
 * four options and the answer.
 */
public class QuizPojo {

    private String category_name;
    /**
     * DAOTest expects the question to be the answer in lower case with spaces turned into
     * underscores, so an answer of Raiga Ikazuchi gives raiga_ikazuchi.
     */
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * DAOTest expects the answer to appear again as option4 and never among option1 to option3.
     */
    private String answer;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String get_question() {
        return question;
    }

    public void set_question(String question) {
        this.question = question;
    }

    public String get_option1() {
        return option1;
    }

    public void set_option1(String option1) {
        this.option1 = option1;
    }

    public String get_option2() {
        return option2;
    }

    public void set_option2(String option2) {
        this.option2 = option2;
    }

    public String get_option3() {
        return option3;
    }

    public void set_option3(String option3) {
        this.option3 = option3;
    }

    public String get_option4() {
        return option4;
    }

    public void set_option4(String option4) {
        this.option4 = option4;
    }

    public String get_answer() {
        return answer;
    }

    public void set_answer(String answer) {
        this.answer = answer;
    }
}
