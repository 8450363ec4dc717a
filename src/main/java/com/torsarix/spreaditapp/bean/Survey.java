/*
 * Plain data holder for one survey question: questionId, question text, answerNum and optType
 * strings, and a list of answer options. Each AnswersBean pairs an answerId with answerContent and
 * a checked flag that callers flip with setChecked to record a selection. The class keeps no rule
 * tying answerNum or optType to how many answers are checked; callers set every value through
 * setters or the full constructor.
 */
package com.torsarix.spreaditapp.bean;

import java.util.List;

public class Survey {

    private String questionId;
    private String question;
    private String answerNum;
    private String optType;
    /**
     * Stores the caller's list reference as given; setAnswers and the full constructor do not copy
     * it, so changes made through either reference are shared.
     */
    private List<AnswersBean> answers;

    public Survey() {
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public String getOptType() {
        return optType;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * One selectable option; the checked flag lives on the option itself, so the question's
     * selection state is read by scanning answers.
     */
    public static class AnswersBean {

        /**
         * Starts false for both constructors; only setChecked changes it.
         */
        private boolean checked;
        private String answerId;
        private String answerContent;

        public AnswersBean() {
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerId() {
            return answerId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            // Prints answerId, answerContent and checked; Survey.toString relies on it when it
            // prints the answers list.
            return "AnswersBean{" +
                    "answerId='" + answerId + '\'' +
                    ", answerContent='" + answerContent + '\'' +
                    ", checked=" + checked +
                    '}';
        }

        /**
         * Leaves checked at false, so a freshly built option always starts unselected.
         */
        public AnswersBean(String answerId, String answerContent) {
            this.answerId = answerId;
            this.answerContent = answerContent;
        }
    }

    @Override
    public String toString() {
        // Only answerNum and answers appear in the text; the list prints each element through
        // AnswersBean.toString.
        return "Survey{" +
                ", answerNum='" + answerNum + '\'' +
                ", answers=" + answers +
                '}';
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order; the answers list is kept by
     * reference.
     */
    public Survey(String questionId, String question, String answerNum, String optType, List<AnswersBean> answers) {
        this.questionId = questionId;
        this.question = question;
        this.answerNum = answerNum;
        this.optType = optType;
        this.answers = answers;
    }
}
