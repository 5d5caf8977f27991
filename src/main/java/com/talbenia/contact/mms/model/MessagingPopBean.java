package com.talbenia.contact.mms.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 弹窗显示的一条新短信或彩信, 放在 Intent 里传给 SmsPopActivity.
 */
public class MessagingPopBean implements Parcelable {
    /**
     * The message row's _id; SmsObserver stores the SMS _id here narrowed to int.
     */
    private int _id;
    private long thread_id;
    private String number;
    private String name;
    private String body;
    private long time;
    /** 0 短信, 1 彩信 */
    private int mms_sms;

    public MessagingPopBean() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A change to one needs
     * the same change to the other.
     */
    private MessagingPopBean(Parcel in) {
        _id = in.readInt();
        thread_id = in.readLong();
        number = in.readString();
        name = in.readString();
        body = in.readString();
        time = in.readLong();
        mms_sms = in.readInt();
    }

    /**
     * Required by Parcelable so the receiver can rebuild the list from the Intent extra.
     */
    public static final Parcelable.Creator<MessagingPopBean> CREATOR = new Parcelable.Creator<MessagingPopBean>() {
        public MessagingPopBean createFromParcel(Parcel in) {
            return new MessagingPopBean(in);
        }

        public MessagingPopBean[] newArray(int size) {
            return new MessagingPopBean[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor reads.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeLong(thread_id);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(body);
        dest.writeLong(time);
        dest.writeInt(mms_sms);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Long getThread_id() {
        return thread_id;
    }

    public void setThread_id(long thread_id) {
        this.thread_id = thread_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMms_sms() {
        return mms_sms;
    }

    public void setMms_sms(int mms_sms) {
        this.mms_sms = mms_sms;
    }
}
