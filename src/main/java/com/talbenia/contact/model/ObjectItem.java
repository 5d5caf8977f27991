package com.talbenia.contact.model;

import android.text.TextUtils;
import java.util.ArrayList;

/**
 * A generic data row: an organisation (data1 company, data2 type, data3 label, data4 title) or a
 * number's owner (data1 name, data2 raw_contact_id, data3 shop flag). Equal when _id and data1..4
 * are equal; the match positions are search state and do not count.
 */
public class ObjectItem implements Cloneable {
    private int _id;// Data表_id
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    /**
     * Search state only; both lists are left out of equals and hashCode.
     */
    private ArrayList<Integer> name_matchLocs;// 公司名匹配位置
    private ArrayList<Integer> title_matchLocs;// 职位匹配位置

    /**
     * Shallow copy: the clone shares the match-position lists until it is given its own.
     */
    @Override
    public ObjectItem clone() {
        ObjectItem o = null;
        try {
            o = (ObjectItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ObjectItem)) {
            return false;
        }
        ObjectItem other = (ObjectItem) o;
        // TextUtils.equals treats two nulls as equal, so unset data fields still match.
        return _id == other._id && TextUtils.equals(data1, other.data1) && TextUtils.equals(data2, other.data2)
                && TextUtils.equals(data3, other.data3) && TextUtils.equals(data4, other.data4);
    }

    /**
     * Uses only _id and data1, a subset of what equals compares, so equal items always hash alike;
     * for example, _id 5 and data1 "A" give 31*5+65 = 220.
     */
    @Override
    public int hashCode() {
        return 31 * _id + (data1 == null ? 0 : data1.hashCode());
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public ArrayList<Integer> getName_matchLocs() {
        return name_matchLocs;
    }

    public void setName_matchLocs(ArrayList<Integer> name_matchLocs) {
        this.name_matchLocs = name_matchLocs;
    }

    public ArrayList<Integer> getTitle_matchLocs() {
        return title_matchLocs;
    }

    public void setTitle_matchLocs(ArrayList<Integer> title_matchLocs) {
        this.title_matchLocs = title_matchLocs;
    }
}
