/*
 * Mutable record of one contact search hit: contact id, name, MIME type, data type, the matched
 * data and its pinyin, full spelling, contact type, display name, photo id, display-name mode, a
 * search level and the matched index positions. The seven-argument constructor fills only the
 * first six strings and the index list, leaving the rest at null or 0 until their setters run.
 * compareTo sorts in ascending order of searchLevel.
 */
package com.talbenia.contact.model;

import java.util.ArrayList;

public class SearchBean implements Comparable<SearchBean> {
    private String contacts_id;
    private String name;
    private String mimetype;
    private String datatype;
    private String data;
    private String datapingyin;
    private String fullspell;
    private String contact_type;
    private int displayNameModel; // 姓名显示模式
    private String displayName;//名字
    /**
     * Held as an int here, unlike the String photo_id in NewContactsBean.
     */
    private int photoId;//头像
    /**
     * This is the only sort key used by compareTo. Beans made by either constructor stay at 0
     * until setSearchLevel is called, so they all compare equal.
     */
    private int searchLevel;//等级

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public String getFullspell() {
        return fullspell;
    }

    public void setFullspell(String fullspell) {
        this.fullspell = fullspell;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getSearchLevel() {
        return searchLevel;
    }

    public void setSearchLevel(int searchLevel) {
        this.searchLevel = searchLevel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Package-private. The constructor stores the caller's own list, so later changes to that list
     * show up here.
     */
    ArrayList<Integer> matchIndexList;

    public ArrayList<Integer> getMatchIndexList() {
        return matchIndexList;
    }

    public void setMatchIndexList(ArrayList<Integer> matchIndexList) {
        this.matchIndexList = matchIndexList;
    }

    /**
     * Leaves every field null or 0; callers fill it in through the setters.
     */
    public SearchBean() {
        super();
    }

    public SearchBean(String contacts_id, String name, String mimetype,
            String datatype, String data, String datapingyin, ArrayList<Integer> matchIndexList) {
        super();
        this.contacts_id = contacts_id;
        this.name = name;
        this.mimetype = mimetype;
        this.datatype = datatype;
        this.data = data;
        this.datapingyin = datapingyin;
        this.matchIndexList = matchIndexList;
    }

    public String getContacts_id() {
        return contacts_id;
    }

    public void setContacts_id(String contacts_id) {
        this.contacts_id = contacts_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDatapingyin() {
        return datapingyin;
    }

    public void setDatapingyin(String datapingyin) {
        this.datapingyin = datapingyin;
    }

    public int getDisplayNameModel() {
        return displayNameModel;
    }

    public void setDisplayNameModel(int displayNameModel) {
        this.displayNameModel = displayNameModel;
    }
    @Override
    public int compareTo(SearchBean another) {
        // Subtracts the levels: a searchLevel of 2 against 5 gives -3, so the level-2 bean sorts
        // first, and equal levels give 0.
        return searchLevel - another.searchLevel;
    }


}
