package com.talbenia.contact.model;

/**
 * One backup kept on the server: its id, name, date and number of contacts.
 */
public class ContactsBackHistory {
    private String id;
    private String name;
    private String date;
    private String size;// 联系人个数

    /**
     * Fixed at construction; every value, the contact count too, is a string as passed.
     */
    public ContactsBackHistory(String id, String name, String date, String size) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }
}
