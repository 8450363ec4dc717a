/*
 * Models the items of a two-level picker: each Wheel is one group with a name, a sector and a list
 * of WheelBean entries, and the picker shows text from getPickerViewText. A Wheel shows its name,
 * and a WheelBean shows the first non-empty field among college, major, province and occupation.
 * Both classes are Parcelable, so the whole tree can pass through an Android Parcel. Each class's
 * writeToParcel and Parcel constructor must handle fields in the same order, or values land in the
 * wrong fields when read back.
 */
package com.torsarix.spreaditapp.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class Wheel implements IPickerViewData, Parcelable {
    private String name;
    private String sector;
    /**
     * Selection flag for the picker; writeToParcel does not write it, so a Wheel rebuilt from a
     * Parcel starts unchecked.
     */
    private boolean isChecked;
    /**
     * Child entries; null until setContent is called, but the Parcel constructor always assigns a
     * new list.
     */
    private ArrayList<WheelBean> content;

    public Wheel() {
    }

    public ArrayList<WheelBean> getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name as-is, so an unnamed Wheel gives the picker a null label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getSector() {
        return sector;
    }

    public boolean isChecked () {
        return isChecked;
    }

    public void setChecked ( boolean checked ) {
        isChecked = checked;
    }

    public void setContent ( ArrayList<WheelBean> content ) {
        this.content = content;
    }

    public void setName ( String name ) {
        this.name = name;
    }

    public void setSector ( String sector ) {
        this.sector = sector;
    }

    /**
     * One selectable entry inside a Wheel; several optional text fields compete for its label.
     */
    public static class WheelBean implements IPickerViewData, Parcelable {
        /**
         * Required by Parcelable; both methods delegate to the Parcel constructor or plain array
         * creation.
         */
        public static final Creator<WheelBean> CREATOR = new Creator<WheelBean>() {
            @Override
            public WheelBean createFromParcel(Parcel in) {
                return new WheelBean(in);
            }

            @Override
            public WheelBean[] newArray(int size) {
                return new WheelBean[size];
            }
        };
        private String occupation;
        private String code;
        private String college;
        private String major;
        private String province;
        /**
         * Selection state; unlike the outer Wheel's flag, this one is written to the Parcel as a
         * byte.
         */
        private boolean isChecked;

        public WheelBean() {
        }

        public String getCode () {
            return code;
        }

        public String getCollege () {
            return college;
        }

        public String getMajor () {
            return major;
        }

        public String getOccupation () {
            return occupation;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so a field counts only with at least one
         * character. Example: college "" and major "Math" gives "Math"; if college is also set,
         * college wins.
         */
        @Override
        public String getPickerViewText () {
            if ( !TextUtils.isEmpty ( college ) ) {
                return college;
            } else if ( !TextUtils.isEmpty ( major ) ) {
                return major;
            } else if ( !TextUtils.isEmpty ( province ) ) {
                return province;
            } else if ( !TextUtils.isEmpty ( occupation ) ) {
                return occupation;
            } else {
                // Returns the literal four-character text, not a null reference, so callers cannot
                // test the label for null.
                return "null";
            }
        }

        public String getProvince () {
            return province;
        }

        public boolean isChecked () {
            return isChecked;
        }

        public void setChecked ( boolean checked ) {
            isChecked = checked;
        }

        public void setCode ( String code ) {
            this.code = code;
        }

        public void setCollege ( String college ) {
            this.college = college;
        }

        public void setMajor ( String major ) {
            this.major = major;
        }

        public void setOccupation ( String occupation ) {
            this.occupation = occupation;
        }

        public void setProvince ( String province ) {
            this.province = province;
        }

        /**
         * Same priority chain as getPickerViewText; change both together or list text and picker
         * text will differ.
         */
        @Override
        public String toString () {
            if ( !TextUtils.isEmpty ( college ) ) {
                return college;
            } else if ( !TextUtils.isEmpty ( major ) ) {
                return major;
            } else if ( !TextUtils.isEmpty ( province ) ) {
                return province;
            } else if ( !TextUtils.isEmpty ( occupation ) ) {
                return occupation;
            } else {
                return "null";
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order is occupation, college, major, province, code, flag, which differs from
         * declaration order; the Parcel constructor below reads in exactly this sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(occupation);
            dest.writeString(college);
            dest.writeString(major);
            dest.writeString(province);
            dest.writeString(code);
            // Parcel has no plain boolean write here, so the flag travels as 1 or 0 and is read
            // back with != 0.
            dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
        }

        /**
         * Leaves province null and isChecked false.
         */
        public WheelBean(String occupation, String college, String major, String code) {
            this.occupation = occupation;
            this.college = college;
            this.major = major;
            this.code = code;
        }

        /**
         * Reads the fields in the order writeToParcel wrote them.
         */
        protected WheelBean(Parcel in) {
            occupation = in.readString();
            college = in.readString();
            major = in.readString();
            province = in.readString();
            code = in.readString();
            isChecked = in.readByte() != 0;
        }
    }

    /**
     * Returns name, matching getPickerViewText.
     */
    @Override
    public String toString () {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, sector, then content; isChecked is not included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sector);
        dest.writeList(content);
    }

    /**
     * Reads in the same order as writeToParcel; readList fills a fresh list assigned to content in
     * the same expression, and the WheelBean class loader lets the Parcel recreate the entries.
     */
    protected Wheel(Parcel in) {
        name = in.readString();
        sector = in.readString();
        in.readList(content = new ArrayList<>(), WheelBean.class.getClassLoader());
    }

    public static final Creator<Wheel> CREATOR = new Creator<Wheel>() {
        @Override
        public Wheel createFromParcel(Parcel in) {
            return new Wheel(in);
        }

        @Override
        public Wheel[] newArray(int size) {
            return new Wheel[size];
        }
    };
}
