package com.talbenia.contact.mms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话里的一条短信或彩信.
 */
public class MmsSmsMessageInfo {
    private int _id;
    /** 短信内容, 或彩信主题 */
    private String body;
    /** 毫秒 (彩信库里是秒, 读出时乘 1000) */
    private long date;
    /** 0 短信, 1 彩信 */
    private int mms_sms;
    private String recipient_number;
    /** 短信的 type 或彩信的 msg_box */
    private int type;
    private int status;
    /** 彩信的 pdu _id */
    private int mid;
    private boolean isdownloaded;
    /** 未下载彩信的过期时间 (秒) */
    private long mms_exp;
    private long mms_size;
    private String mmscontentLocation;
    /**
     * Never null. getParts returns this live list, so callers fill it in place.
     */
    private List<Part> parts = new ArrayList<Part>();
    /** 本机刚发出, 尚未从库里读回 */
    public boolean isLocalSend;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    /**
     * Expects milliseconds; MMS dates must already be multiplied by 1000.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public int getMms_sms() {
        return mms_sms;
    }

    public void setMms_sms(int mms_sms) {
        this.mms_sms = mms_sms;
    }

    public String getRecipient_number() {
        return recipient_number;
    }

    public void setRecipient_number(String recipient_number) {
        this.recipient_number = recipient_number;
    }

    public int getType() {
        return type;
    }

    /**
     * Holds an SMS type or an MMS msg_box, so its meaning depends on mms_sms.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public boolean isIsdownloaded() {
        return isdownloaded;
    }

    public void setIsdownloaded(boolean isdownloaded) {
        this.isdownloaded = isdownloaded;
    }

    public long getMms_exp() {
        return mms_exp;
    }

    /**
     * Seconds, unlike date; compare it against date / 1000.
     */
    public void setMms_exp(long mms_exp) {
        this.mms_exp = mms_exp;
    }

    public long getMms_size() {
        return mms_size;
    }

    public void setMms_size(long mms_size) {
        this.mms_size = mms_size;
    }

    public void setMmscontentLocation(String mmscontentLocation) {
        this.mmscontentLocation = mmscontentLocation;
    }

    public List<Part> getParts() {
        return parts;
    }
}
