package com.talbenia.contact.model;

/**
 * A reminder about a contact, e.g. an upcoming birthday read by SqliteDB.getBirthdayContact.
 */
public class MessageInfo {
    /**
     * An int here, while the other model classes keep their ids as strings.
     */
    private int id;// 联系人id
    private int type;
    /**
     * The date is a string; its format is whatever the filler wrote.
     */
    private String data;// 日期
    private String name;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
