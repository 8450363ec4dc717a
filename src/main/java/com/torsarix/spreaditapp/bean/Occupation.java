/*
 * Same two-level shape as College: a group with a name and sector holds OccupationBean entries,
 * each a code and an occupation name. Unlike College it does not implement IPickerViewData, so it
 * gives no picker text.
 */
package com.torsarix.spreaditapp.bean;

import java.util.List;

public class Occupation {
    private String name;
    private String sector;
    private List<OccupationBean> content;

    public List<OccupationBean> getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getSector() {
        return sector;
    }

    public void setContent(List<OccupationBean> content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    /**
     * Static, so entries can be created without an enclosing Occupation.
     */
    public static class OccupationBean {
        private String code;
        private String occupation;

        public String getCode() {
            return code;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }
    }
}
