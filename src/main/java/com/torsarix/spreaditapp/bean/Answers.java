/*
 * Pairs one question id with the list of answer ids chosen for it. The list is stored and returned
 * by reference, not copied, and toString prints it under the label answer.
 */
package com.torsarix.spreaditapp.bean;

import java.util.List;

public class Answers {
    private String questionId;
    private List<String> answerId;

    public List<String> getAnswerId() {
        return answerId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setAnswerId(List<String> answerId) {
        this.answerId = answerId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public String toString() {
        return "Answers{" +
                "questionId='" + questionId + '\'' +
                ", answer=" + answerId +
                '}';
    }

    public Answers(String questionId, List<String> answerId) {

        this.questionId = questionId;
        this.answerId = answerId;
    }

    /**
     * Leaves both fields null until the setters fill them.
     */
    public Answers() {
    }
}
