package com.talbenia.contact.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact in a group of duplicates offered for merging; hasHigh marks the numbers or emails
 * that matched.
 */
public class MegerBean {
    private String id;// raw_contact_id
    private String name;
    private String contactType;// "1"商户
    private String sex;
    /**
     * Starts as "0" rather than null, so callers can compare the string without a null check.
     */
    private String photoId = "0";
    /**
     * These lists start empty and have no setters, so callers add to the returned lists.
     */
    private List<ItemHigh> phoneList = new ArrayList<ItemHigh>();
    private List<ItemHigh> emailList = new ArrayList<ItemHigh>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public List<ItemHigh> getPhoneList() {
        return phoneList;
    }

    public List<ItemHigh> getEmailList() {
        return emailList;
    }
}
