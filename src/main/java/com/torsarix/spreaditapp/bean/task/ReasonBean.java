/*
 * Holds a reason type and its text; unlike the other task beans shown, it does not extend RootRsp.
 */
package com.torsarix.spreaditapp.bean.task;

public class ReasonBean {
    private String reasonType;
    private String text;

    /**
     * Leaves both fields null; the two-argument constructor below sets both in one step.
     */
    public ReasonBean() {
    }

    public String getReasonType() {
        return this.reasonType;
    }

    public String getText() {
        return this.text;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ReasonBean(String reasonType, String text) {
        this.reasonType = reasonType;
        this.text = text;
    }
}
