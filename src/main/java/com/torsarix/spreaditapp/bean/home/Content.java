/*
 * Generic holder for a single list, displayNavBar, whose element type T is chosen when Content is
 * declared.
 */
package com.torsarix.spreaditapp.bean.home;

import java.util.ArrayList;

public class Content<T> {
    private ArrayList<T> displayNavBar;

    public ArrayList<T> getDisplayNavBar() {
        return displayNavBar;
    }

    public void setDisplayNavBar(ArrayList<T> displayNavBar) {
        this.displayNavBar = displayNavBar;
    }
}
