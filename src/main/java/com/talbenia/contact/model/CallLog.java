package com.talbenia.contact.model;

import java.util.List;

/**
 * All calls with one number, newest first, with the summary the call-log list shows.
 */
public class CallLog {
    private String number;
    private String name;
    private String address;// 归属地
    /**
     * Set by the caller and not derived from calls, so it need not equal calls.size().
     */
    private int count;// 通话次数
    private String lastdate;// 最后通话时间(毫秒)
    private String lasttype;// 最后通话类型 1来电 2去电 3未接
    /**
     * Null until setCalls; no empty list is made here, unlike ContactsInfo.
     */
    private List<CallInfo> calls;// 每次通话
    /**
     * The two flags are set separately, so a number can be in both the SIM and the phone contacts,
     * or in neither.
     */
    private boolean simCard;// 是否SIM卡联系人
    private boolean phoneContacts;// 是否手机联系人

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public String getLasttype() {
        return lasttype;
    }

    public void setLasttype(String lasttype) {
        this.lasttype = lasttype;
    }

    public List<CallInfo> getCalls() {
        return calls;
    }

    public void setCalls(List<CallInfo> calls) {
        this.calls = calls;
    }

    public boolean isSimCard() {
        return simCard;
    }

    public void setSimCard(boolean simCard) {
        this.simCard = simCard;
    }

    public boolean isPhoneContacts() {
        return phoneContacts;
    }

    public void setPhoneContacts(boolean phoneContacts) {
        this.phoneContacts = phoneContacts;
    }
}
