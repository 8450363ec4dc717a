/*
 * Holds an entry string and an on flag; until the setters run, entry is null and on is false.
 */
package com.torsarix.spreaditapp.network.base;

public class DynamicUri extends RootRsp {
    private String entry;
    private boolean on;


    public String getEntry() {
        return entry;
    }

    public boolean isOn() {
        return on;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
