/*
 * Pairs a plain-text displayNavBar value with a photoTipes value of caller-chosen type T, each
 * with a getter and setter.
 */
package com.torsarix.spreaditapp.bean.home;

public class HomeTextTipsContent<T> {
    private String displayNavBar;

    /**
     * Typed by the generic parameter, so it can hold one object or a whole collection.
     */
    private T photoTipes;

    public String getDisplayNavBar() {
        return displayNavBar;
    }

    public T getPhotoTipes() {
        return photoTipes;
    }

    public void setDisplayNavBar(String displayNavBar) {
        this.displayNavBar = displayNavBar;
    }

    public void setPhotoTipes(T photoTipes) {
        this.photoTipes = photoTipes;
    }

}
