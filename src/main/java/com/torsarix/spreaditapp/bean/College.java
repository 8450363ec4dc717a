/*
 * Two-level data for a picker: a group with a name and sector holds CollegeBean entries, each with
 * a code and a college name. Both levels implement IPickerViewData, so the picker shows the group
 * name at the first level and the college name at the second.
 */
package com.torsarix.spreaditapp.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class College implements IPickerViewData{
    private String name;
    private String sector;
    private List<CollegeBean> content;

    public List<CollegeBean> getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getSector() {
        return sector;
    }

    public void setContent(List<CollegeBean> content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public static class CollegeBean implements IPickerViewData {
        private String code;
        private String college;

        public String getCode() {
            return code;
        }

        public String getCollege() {
            return college;
        }

        /**
         * Returns the display name, not the code; a picked entry maps back through getCode.
         */
        @Override
        public String getPickerViewText() {
            return college;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCollege(String college) {
            this.college = college;
        }
    }
}
