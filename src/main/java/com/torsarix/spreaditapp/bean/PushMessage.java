/*
 * Holds a push notification payload as a three-level tree: the outer message with jId, jType and
 * mType strings, an aps node with a sound string, and an alert node with a body string. Each level
 * implements Parcelable, so the whole tree can cross Android component boundaries in one Parcel.
 * The outer writeToParcel nests the aps node through writeParcelable, which nests alert the same
 * way. Each protected Parcel constructor reads its fields back in the exact order its
 * writeToParcel wrote them.
 */
package com.torsarix.spreaditapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {

    private String jId;
    /**
     * May be null; writeParcelable and readParcelable carry a null node through as null, so
     * callers of getAps must check before reaching into alert.
     */
    private ApsBean aps;
    private String jType;
    private String mType;

    public PushMessage() {
    }

    public ApsBean getAps() {
        return aps;
    }

    public String getJId() {
        return jId;
    }

    public String getJType() {
        return jType;
    }

    public String getMType() {
        return mType;
    }

    public void setAps(ApsBean aps) {
        this.aps = aps;
    }

    public void setJId(String jId) {
        this.jId = jId;
    }

    public void setJType(String jType) {
        this.jType = jType;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    /**
     * Middle node; its Parcel layout is the alert node followed by the sound string.
     */
    public static class ApsBean implements Parcelable {

        private AlertBean alert;
        private String sound;

        public ApsBean() {
        }

        public AlertBean getAlert() {
            return alert;
        }

        public String getSound() {
            return sound;
        }

        public void setAlert(AlertBean alert) {
            this.alert = alert;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        /**
         * Innermost node; its whole Parcel form is one string, written by writeToParcel and read
         * back by the protected Parcel constructor.
         */
        public static class AlertBean implements Parcelable {

            private String body;

            public AlertBean() {
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.body);
            }

            /**
             * Reads the single body string written by writeToParcel; any field added to AlertBean
             * needs a matching read here in the same position.
             */
            protected AlertBean(Parcel in) {
                this.body = in.readString();
            }

            /**
             * Android finds this static field by name when it rebuilds an AlertBean; ApsBean's
             * constructor reaches it through readParcelable with AlertBean's class loader.
             */
            public static final Creator<AlertBean> CREATOR = new Creator<AlertBean>() {
                @Override
                public AlertBean createFromParcel(Parcel source) {
                    return new AlertBean(source);
                }

                @Override
                public AlertBean[] newArray(int size) {
                    return new AlertBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Alert goes first and sound second; ApsBean(Parcel) must read in the same order, or
            // sound would be taken from bytes that belong to the alert.
            dest.writeParcelable(this.alert, flags);
            dest.writeString(this.sound);
        }

        protected ApsBean(Parcel in) {
            // The class loader lets readParcelable resolve the AlertBean class name stored by
            // writeParcelable and find its CREATOR.
            this.alert = in.readParcelable(AlertBean.class.getClassLoader());
            this.sound = in.readString();
        }

        public static final Creator<ApsBean> CREATOR = new Creator<ApsBean>() {
            @Override
            public ApsBean createFromParcel(Parcel source) {
                return new ApsBean(source);
            }

            @Override
            public ApsBean[] newArray(int size) {
                return new ApsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the stream layout: jId, aps, jType, mType. Moving any write without moving
        // the matching read in PushMessage(Parcel) shifts every later field.
        dest.writeString(this.jId);
        dest.writeParcelable(this.aps, flags);
        dest.writeString(this.jType);
        dest.writeString(this.mType);
    }

    protected PushMessage(Parcel in) {
        this.jId = in.readString();
        // Uses ApsBean's class loader so the nested class name in the stream resolves; the nested
        // alert is then rebuilt inside ApsBean(Parcel).
        this.aps = in.readParcelable(ApsBean.class.getClassLoader());
        this.jType = in.readString();
        this.mType = in.readString();
    }

    /**
     * Used by Intent extras and Bundles to rebuild a PushMessage; createFromParcel simply
     * delegates to the protected constructor.
     */
    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
