/*
 * Wraps a role string, a nested UserBean and two string lists so they can pass between Android
 * components in one Parcel. The UserBean is written and read through writeParcelable and
 * readParcelable, so its own field sequence governs that part of the stream. The four values are
 * read back in the same order they are written.
 */
package com.torsarix.spreaditapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserInfor implements Parcelable {

    private String role;
    /**
     * A separate UserBean that has its own role, style and interest fields; those and the ones on
     * this class are stored and parceled independently.
     */
    private UserBean info;
    private List<String> style;//超级用户风格
    private List<String> interest;//粉丝式样

    public UserInfor() {
    }

    public UserBean getInfo() {
        return info;
    }

    public List<String> getInterest() {
        return interest;
    }

    public String getRole() {
        return role;
    }

    public List<String> getStyle() {
        return style;
    }

    public void setInfo(UserBean info) {
        this.info = info;
    }

    public void setInterest(List<String> interest) {
        this.interest = interest;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStyle(List<String> style) {
        this.style = style;
    }

    @Override
    public String toString() {
        // Prints role and info, with info expanded through UserBean.toString; style and interest
        // are left out.
        return "UserInfor{" +
                "role='" + role + '\'' +
                ", info=" + info +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is role, the nested UserBean, style, then interest; UserInfor(Parcel) reads them
        // in this order.
        dest.writeString(this.role);
        dest.writeParcelable(this.info, flags);
        dest.writeStringList(this.style);
        dest.writeStringList(this.interest);
    }

    protected UserInfor(Parcel in) {
        this.role = in.readString();
        // UserBean's class loader lets readParcelable find UserBean.CREATOR, which then reads the
        // nested bean's 39 values.
        this.info = in.readParcelable(UserBean.class.getClassLoader());
        this.style = in.createStringArrayList();
        this.interest = in.createStringArrayList();
    }

    public static final Creator<UserInfor> CREATOR = new Creator<UserInfor>() {
        @Override
        public UserInfor createFromParcel(Parcel source) {
            return new UserInfor(source);
        }

        @Override
        public UserInfor[] newArray(int size) {
            return new UserInfor[size];
        }
    };
}
