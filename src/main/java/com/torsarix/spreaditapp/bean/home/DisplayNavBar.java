package com.torsarix.spreaditapp.bean.home;

/**
 * One home tab: its title and the campaign list type it shows.
 */
public class DisplayNavBar {
    private String title;
    /**
     * Names the campaign list this tab shows, kept as the server's string.
     */
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
