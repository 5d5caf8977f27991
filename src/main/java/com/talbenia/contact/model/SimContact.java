package com.talbenia.contact.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One contact of the SIM card (ADN row). Two entries are equal when id, name and phone are equal,
 * whatever the search state.
 */
public class SimContact implements Cloneable {
    private int id;// SIM卡记录id
    private String name;
    private String phone;
    private String name_pinyin;// 名字拼音用来分组
    /**
     * Starts as an empty string, not null, unlike name_pinyin.
     */
    private String sort_key = "";// 分组字母
    private boolean itemTop;// 是否是分组第一个
    /**
     * Search state only; left out of equals and hashCode.
     */
    private ArrayList<Integer> matchIndexList;// 搜索匹配位置

    /**
     * A shallow copy, so a search result can take its own matchIndexList.
     */
    @Override
    public SimContact clone() {
        SimContact o = null;
        try {
            o = (SimContact) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable, so the clone is never null.
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimContact)) {
            return false;
        }
        SimContact other = (SimContact) o;
        // TextUtils.equals treats two nulls as equal, so entries with no name or no phone still
        // match.
        return id == other.id && TextUtils.equals(name, other.name) && TextUtils.equals(phone, other.phone);
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals; for example, id 1 with a null name and phone
        // gives 31*(31*1+0)+0 = 961.
        return 31 * (31 * id + (name == null ? 0 : name.hashCode())) + (phone == null ? 0 : phone.hashCode());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public boolean isItemTop() {
        return itemTop;
    }

    public void setItemTop(boolean itemTop) {
        this.itemTop = itemTop;
    }

    public ArrayList<Integer> getMatchIndexList() {
        return matchIndexList;
    }

    public void setMatchIndexList(ArrayList<Integer> matchIndexList) {
        this.matchIndexList = matchIndexList;
    }
}
