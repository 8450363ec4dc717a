/*
 * Holds the FAQ response: a list of entries, each carrying a question type, a question and an
 * answer as plain Strings behind getters and setters.
 */
package com.torsarix.spreaditapp.bean;

import java.util.List;

/**
 * FAQ list; FAQActivity groups the entries by question type.
 */
public class FAQ {
    /**
     * Null until setFaqList is called.
     */
    private List<FaqListBean> faqList;

    public List<FaqListBean> getFaqList() {
        return faqList;
    }

    public void setFaqList(List<FaqListBean> faqList) {
        this.faqList = faqList;
    }

    /**
     * One question and its answer; questionType is a free String, and this class defines no fixed
     * set of values for it.
     */
    public static class FaqListBean {
        private String questionType;
        private String question;
        private String answer;

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
