package com.talbenia.contact.model;

/**
 * One call of the call log.
 */
public class CallInfo {
    /**
     * All three values are strings; callers parse the type, date and seconds themselves.
     */
    private String type;// 1来电 2去电 3未接
    private String date;// 时间(毫秒)
    private String time;// 通话秒数,未接时为响铃秒数

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
