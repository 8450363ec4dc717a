/*
 * Holds one restaurant's details as eight strings: booking link, guideline id, enabled flag,
 * notes, pictures, address, location and operating hours. All start null and pass through
 * unchanged; no method converts, splits or validates them.
 */
package com.torsarix.spreaditapp.bean.task;

import com.torsarix.spreaditapp.network.base.RootRsp;

public class RestaurantInfos extends RootRsp {
    /**
     * Stored exactly as given; nothing checks that it is a well-formed URL.
     */
    private String bookingUrl;
    private String guidelineId;
    /**
     * A text flag rather than a boolean, so callers must compare the string themselves; null means
     * it was never set.
     */
    private String isEnabled;
    private String notes;
    /**
     * A single string despite the plural name; this class does not split it into separate
     * pictures.
     */
    private String pictures;
    private String restaurantAddress;
    /**
     * Kept apart from restaurantAddress; neither field is derived from or checked against the
     * other.
     */
    private String restaurantLocation;
    private String restaurantOperatingHour;

    public String getBookingUrl() {
        return this.bookingUrl;
    }

    public String getGuidelineId() {
        return this.guidelineId;
    }

    public String getIsEnabled() {
        return this.isEnabled;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getPictures() {
        return this.pictures;
    }

    public String getRestaurantAddress() {
        return this.restaurantAddress;
    }

    public String getRestaurantLocation() {
        return this.restaurantLocation;
    }

    public String getRestaurantOperatingHour() {
        return this.restaurantOperatingHour;
    }

    public void setBookingUrl(String bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    public void setGuidelineId(String guidelineId) {
        this.guidelineId = guidelineId;
    }

    public void setIsEnabled(String isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public void setRestaurantLocation(String restaurantLocation) {
        this.restaurantLocation = restaurantLocation;
    }

    public void setRestaurantOperatingHour(String restaurantOperatingHour) {
        this.restaurantOperatingHour = restaurantOperatingHour;
    }
}
