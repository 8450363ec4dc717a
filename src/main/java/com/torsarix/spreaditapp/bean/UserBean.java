/*
 * Carries one user's profile as strings and string lists, together with a list of Child entries
 * and a second, flat set of c_ fields for a single child. Both UserBean and Child implement
 * Parcelable. UserBean.writeToParcel emits every field in a fixed sequence that differs from
 * declaration order, and the protected UserBean(Parcel) constructor must read that same sequence
 * back. Child entries travel inside the stream through writeList and readList, each one using its
 * own writeToParcel and CREATOR. Callers build beans through setters, the no-argument constructor
 * or the many-argument constructor, which fills only part of the fields.
 */
package com.torsarix.spreaditapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Parcelable so the whole profile, children included, can be put in an Intent or Bundle
 * and rebuilt through CREATOR.
 */
public class UserBean implements Parcelable {

    private String promoter;
    private String avatar;
    private String gender;
    private String brithDate;
    private String areaCode;
    private String role;
    private String email;
    private String whatsApp;
    private String lineId;
    private String province;
    private String country;
    private String currency;
    private String school;
    private String major;
    private String region;
    private String hasChild;
    private String graduationTime;
    private String businessInfo;
    private String freelancerInfo;
    private String occupation;
    private String income;
    /**
     * c_name, c_gender, c_brithDate and c_status hold one child's details at the top level,
     * separate from the children list; both the flat fields and the list are parceled and printed.
     */
    private String c_name;
    private String c_gender;
    private String c_brithDate;
    private String status;//用户状态
    private String useType;//业务类型
    private String picVerifyCode;
    private String phone;
    private String phoneNum;
    private String approach;//如何知道spread it
    private String userName;
    /**
     * Stored as given and written into the Parcel like any other string field; it is also printed
     * by toString.
     */
    private String password;
    private String userTier;//用户等级
    private String artistsType;//艺人类型
    /**
     * The only field with an initializer: new UserBean() and the many-argument constructor leave
     * it as the empty string, while UserBean(Parcel) replaces it with whatever was written, which
     * may be null.
     */
    private String educationLevel = "";
    private String c_status;
    /**
     * Parceled with writeList and rebuilt by readList, so each element goes through
     * Child.writeToParcel and Child.CREATOR.
     */
    private List<Child> children;
    /**
     * Written with writeStringList and rebuilt with createStringArrayList; a null list written
     * here comes back as null.
     */
    private List<String> style;
    /**
     * Same Parcel handling as style: writeStringList on the way out, createStringArrayList on the
     * way in.
     */
    private List<String> interest;

    public UserBean() {
    }

    public String getApproach() {
        return approach;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getArtistsType() {
        return artistsType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBrithDate() {
        return brithDate;
    }

    public String getBusinessInfo() {
        return businessInfo;
    }

    public String getC_brithDate() {
        return c_brithDate;
    }

    public String getC_gender() {
        return c_gender;
    }

    public String getC_name() {
        return c_name;
    }

    public String getC_status() {
        return c_status;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean.
     */
    public List<Child> getChildren() {
        return children;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getEmail() {
        return email;
    }

    public String getFreelancerInfo() {
        return freelancerInfo;
    }

    public String getGender() {
        return gender;
    }

    public String getGraduationTime() {
        return graduationTime;
    }

    public String getHasChild() {
        return hasChild;
    }

    public String getIncome() {
        return income;
    }

    public List<String> getInterest() {
        return interest;
    }

    public String getLineId() {
        return lineId;
    }

    public String getMajor() {
        return major;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPicVerifyCode() {
        return picVerifyCode;
    }

    public String getPromoter() {
        return promoter;
    }

    public String getProvince() {
        return province;
    }

    public String getRegion() {
        return region;
    }

    public String getRole() {
        return role;
    }

    public String getSchool() {
        return school;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getStyle() {
        return style;
    }

    public String getUseType() {
        return useType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTier() {
        return userTier;
    }

    public String getWhatsApp() {
        return whatsApp;
    }

    public void setApproach(String approach) {
        this.approach = approach;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setArtistsType(String artistsType) {
        this.artistsType = artistsType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBrithDate(String brithDate) {
        this.brithDate = brithDate;
    }

    public void setBusinessInfo(String businessInfo) {
        this.businessInfo = businessInfo;
    }

    public void setC_brithDate(String c_brithDate) {
        this.c_brithDate = c_brithDate;
    }

    public void setC_gender(String c_gender) {
        this.c_gender = c_gender;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public void setC_status(String c_status) {
        this.c_status = c_status;
    }

    public void setChildren(List<Child> children) {
        this.children = children;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFreelancerInfo(String freelancerInfo) {
        this.freelancerInfo = freelancerInfo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGraduationTime(String graduationTime) {
        this.graduationTime = graduationTime;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setInterest(List<String> interest) {
        this.interest = interest;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPicVerifyCode(String picVerifyCode) {
        this.picVerifyCode = picVerifyCode;
    }

    public void setPromoter(String promoter) {
        this.promoter = promoter;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStyle(List<String> style) {
        this.style = style;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTier(String userTier) {
        this.userTier = userTier;
    }

    public void setWhatsApp(String whatsApp) {
        this.whatsApp = whatsApp;
    }

    /**
     * One child's details. The class is Parcelable on its own so it can be nested in the children
     * list, whose writeList call parcels each element by class name and contents.
     */
    public static class Child implements Parcelable {

        private String c_id;
        private String c_name;
        private String c_gender;
        private String c_brithDate;
        private String c_status;

        public Child() {
        }

        public String getC_brithDate() {
            return c_brithDate;
        }

        public String getC_gender() {
            return c_gender;
        }

        public String getC_id() {
            return c_id;
        }

        public String getC_name() {
            return c_name;
        }

        public String getC_status() {
            return c_status;
        }

        public void setC_brithDate(String c_brithDate) {
            this.c_brithDate = c_brithDate;
        }

        public void setC_gender(String c_gender) {
            this.c_gender = c_gender;
        }

        public void setC_id(String c_id) {
            this.c_id = c_id;
        }

        public void setC_name(String c_name) {
            this.c_name = c_name;
        }

        public void setC_status(String c_status) {
            this.c_status = c_status;
        }

        /**
         * Prints all five fields; it is used when UserBean.toString prints the children list.
         */
        @Override
        public String toString() {
            return "Child{" +
                    "c_id='" + c_id + '\'' +
                    "c_name='" + c_name + '\'' +
                    ", c_gender='" + c_gender + '\'' +
                    ", c_brithDate='" + c_brithDate + '\'' +
                    ", c_status='" + c_status + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Layout is c_id, c_name, c_gender, c_brithDate, c_status; Child(Parcel) reads them
            // back in this order.
            dest.writeString(this.c_id);
            dest.writeString(this.c_name);
            dest.writeString(this.c_gender);
            dest.writeString(this.c_brithDate);
            dest.writeString(this.c_status);
        }

        /**
         * Leaves c_status null; use the five-argument form when a status is known.
         */
        public Child(String c_id, String c_name, String c_gender, String c_brithDate) {
            this.c_id = c_id;
            this.c_name = c_name;
            this.c_gender = c_gender;
            this.c_brithDate = c_brithDate;
        }

        public Child(String c_id, String c_name, String c_gender, String c_brithDate, String c_status) {
            this.c_id = c_id;
            this.c_name = c_name;
            this.c_gender = c_gender;
            this.c_brithDate = c_brithDate;
            this.c_status = c_status;
        }

        /**
         * Mirrors writeToParcel field by field; a field added to Child needs a write and a read at
         * the same position in both methods.
         */
        protected Child(Parcel in) {
            this.c_id = in.readString();
            this.c_name = in.readString();
            this.c_gender = in.readString();
            this.c_brithDate = in.readString();
            this.c_status = in.readString();
        }

        /**
         * Reached by UserBean(Parcel) through readList with Child's class loader, which looks up
         * this static field to rebuild each list element.
         */
        public static final Creator<Child> CREATOR = new Creator<Child>() {
            @Override
            public Child createFromParcel(Parcel source) {
                return new Child(source);
            }

            @Override
            public Child[] newArray(int size) {
                return new Child[size];
            }
        };
    }

    @Override
    public String toString() {
        // Covers every field except approach, userTier and artistsType; children prints each
        // element through Child.toString.
        return "UserBean{" +
                "status='" + status + '\'' +
                ", useType='" + useType + '\'' +
                ", picVerifyCode='" + picVerifyCode + '\'' +
                ", phone='" + phone + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", promoter='" + promoter + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender='" + gender + '\'' +
                ", brithDate='" + brithDate + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", role='" + role + '\'' +
                ", email='" + email + '\'' +
                ", whatsApp='" + whatsApp + '\'' +
                ", lineId='" + lineId + '\'' +
                ", province='" + province + '\'' +
                ", country='" + country + '\'' +
                ", currency='" + currency + '\'' +
                ", school='" + school + '\'' +
                ", major='" + major + '\'' +
                ", region='" + region + '\'' +
                ", hasChild='" + hasChild + '\'' +
                ", educationLevel='" + educationLevel + '\'' +
                ", graduationTime='" + graduationTime + '\'' +
                ", businessInfo='" + businessInfo + '\'' +
                ", freelancerInfo='" + freelancerInfo + '\'' +
                ", occupation='" + occupation + '\'' +
                ", income='" + income + '\'' +
                ", children=" + children +
                ", c_name='" + c_name + '\'' +
                ", c_gender='" + c_gender + '\'' +
                ", c_brithDate='" + c_brithDate + '\'' +
                ", c_status='" + c_status + '\'' +
                ", style=" + style +
                ", interest=" + interest +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the stream layout, and it does not follow declaration order: it starts
        // with status, useType, picVerifyCode, phone, phoneNum, userName and password, and places
        // approach, userTier and artistsType after c_status. UserBean(Parcel) must read all 39
        // values in exactly this order; moving one write without its read shifts every value after
        // it into the wrong field.
        dest.writeString(this.status);
        dest.writeString(this.useType);
        dest.writeString(this.picVerifyCode);
        dest.writeString(this.phone);
        dest.writeString(this.phoneNum);
        dest.writeString(this.userName);
        dest.writeString(this.password);
        dest.writeString(this.promoter);
        dest.writeString(this.avatar);
        dest.writeString(this.gender);
        dest.writeString(this.brithDate);
        dest.writeString(this.areaCode);
        dest.writeString(this.role);
        dest.writeString(this.email);
        dest.writeString(this.whatsApp);
        dest.writeString(this.lineId);
        dest.writeString(this.province);
        dest.writeString(this.country);
        dest.writeString(this.currency);
        dest.writeString(this.school);
        dest.writeString(this.major);
        dest.writeString(this.region);
        dest.writeString(this.hasChild);
        // freelancerInfo is written before businessInfo, and graduationTime before educationLevel,
        // which differs from declaration order; the read side follows this stream order.
        dest.writeString(this.freelancerInfo);
        dest.writeString(this.businessInfo);
        dest.writeString(this.graduationTime);
        dest.writeString(this.educationLevel);
        dest.writeString(this.occupation);
        dest.writeString(this.income);
        // The only nested-object value in the stream; it sits between income and c_name, and the
        // read side restores it at the same point.
        dest.writeList(this.children);
        dest.writeString(this.c_name);
        dest.writeString(this.c_gender);
        dest.writeString(this.c_brithDate);
        dest.writeString(this.c_status);
        // approach, userTier and artistsType come after the flat child fields, so the read side
        // restores them after c_status.
        dest.writeString(this.approach);
        dest.writeString(this.userTier);
        dest.writeString(this.artistsType);
        // The two string lists close the stream; they are the last two values UserBean(Parcel)
        // reads.
        dest.writeStringList(this.style);
        dest.writeStringList(this.interest);
    }

    /**
     * Sets 26 of the 39 fields. lineId, province, currency, region, hasChild, graduationTime,
     * businessInfo, freelancerInfo, c_status, approach, userTier and artistsType stay null, and
     * educationLevel keeps its empty-string default; those need setters afterwards. The children,
     * style and interest lists are stored by reference.
     */
    public UserBean(String status, String useType, String picVerifyCode, String phone, String phoneNum, String userName,
                    String password, String promoter, String avatar, String gender, String brithDate, String areaCode,
                    String role, String email, String whatsApp, String country, String school, String major,
                    String occupation, String income, List<Child> children,
                    String c_name, String c_gender, String c_brithDate, List<String> style, List<String> interest) {
        this.status = status;
        this.useType = useType;
        this.picVerifyCode = picVerifyCode;
        this.phone = phone;
        this.phoneNum = phoneNum;
        this.userName = userName;
        this.password = password;
        this.promoter = promoter;
        this.avatar = avatar;
        this.gender = gender;
        this.brithDate = brithDate;
        this.areaCode = areaCode;
        this.role = role;
        this.email = email;
        this.whatsApp = whatsApp;
        this.country = country;
        this.school = school;
        this.major = major;
        this.occupation = occupation;
        this.income = income;
        this.children = children;
        this.c_name = c_name;
        this.c_gender = c_gender;
        this.c_brithDate = c_brithDate;
        this.style = style;
        this.interest = interest;
    }

    /**
     * Reads the values in the order writeToParcel wrote them. For example, the ninth value read is
     * avatar and the tenth is gender, matching the ninth and tenth writes.
     */
    protected UserBean(Parcel in) {
        this.status = in.readString();
        this.useType = in.readString();
        this.picVerifyCode = in.readString();
        this.phone = in.readString();
        this.phoneNum = in.readString();
        this.userName = in.readString();
        this.password = in.readString();
        this.promoter = in.readString();
        this.avatar = in.readString();
        this.gender = in.readString();
        this.brithDate = in.readString();
        this.areaCode = in.readString();
        this.role = in.readString();
        this.email = in.readString();
        this.whatsApp = in.readString();
        this.lineId = in.readString();
        this.province = in.readString();
        this.country = in.readString();
        this.currency = in.readString();
        this.school = in.readString();
        this.major = in.readString();
        this.region = in.readString();
        this.hasChild = in.readString();
        this.freelancerInfo = in.readString();
        this.businessInfo = in.readString();
        this.graduationTime = in.readString();
        this.educationLevel = in.readString();
        this.occupation = in.readString();
        this.income = in.readString();
        // readList appends into an existing list and never replaces the reference, so an empty
        // ArrayList is created first; as a result children is always a non-null list after
        // unparceling, even when it was null before writing.
        this.children = new ArrayList<>();
        // Child's class loader lets each element's stored class name resolve to Child and its
        // CREATOR.
        in.readList(this.children, Child.class.getClassLoader());
        this.c_name = in.readString();
        this.c_gender = in.readString();
        this.c_brithDate = in.readString();
        this.c_status = in.readString();
        this.approach = in.readString();
        this.userTier = in.readString();
        this.artistsType = in.readString();
        // Builds new ArrayList instances for style and then interest, the last two values in the
        // stream.
        this.style = in.createStringArrayList();
        this.interest = in.createStringArrayList();
    }

    /**
     * Android looks up this static field by name to rebuild a UserBean; UserInfor's Parcel
     * constructor reaches it through readParcelable.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            return new UserBean(source);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
