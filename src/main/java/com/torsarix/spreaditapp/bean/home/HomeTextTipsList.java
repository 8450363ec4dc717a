package com.torsarix.spreaditapp.bean.home;

/**
 * One text tip of the home banner.
 */
public class HomeTextTipsList {
    /**
     * Shown as is; null until set.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
