package com.torsarix.spreaditapp.bean.home;

/**
 * One submitted post URL and its platform code ("0" FB, "1" IG, "2" IG story, "3" FB page).
 */
public class PlateformUrlBean {
    /**
     * One of the codes listed above, kept as a string.
     */
    private String plateform;
    private String url;

    /**
     * There are no setters, so both values are fixed here.
     */
    public PlateformUrlBean(String plateform, String url) {
        this.plateform = plateform;
        this.url = url;
    }

    public String getPlateform() {
        return plateform;
    }

    public String getUrl() {
        return url;
    }
}
