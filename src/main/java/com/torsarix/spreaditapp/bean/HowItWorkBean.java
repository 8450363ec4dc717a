package com.torsarix.spreaditapp.bean;

/**
 * Content of the "how it works" request (App047).
 */
public class HowItWorkBean {
    /**
     * HTML shown by HowItWorksActivity.
     */
    private String content;

    /**
     * The HTML as received, or null when it was never set.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
