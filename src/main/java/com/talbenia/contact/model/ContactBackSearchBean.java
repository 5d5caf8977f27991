package com.talbenia.contact.model;

/**
 * A contact found by searching the server backups: the record id, the backup it is in and the
 * contact's name.
 */
public class ContactBackSearchBean {
    private int id;
    private String backupName;// 备份名称
    private String backupTime;// 备份时间
    private String contactName;// 联系人姓名

    /**
     * All fields are fixed here; there are no setters.
     */
    public ContactBackSearchBean(int id, String backupName, String backupTime, String contactName) {
        this.id = id;
        this.backupName = backupName;
        this.backupTime = backupTime;
        this.contactName = contactName;
    }

    public int getId() {
        return id;
    }

    /**
     * Named getBackTime, but returns backupTime.
     */
    public String getBackTime() {
        return backupTime;
    }

    public String getContactName() {
        return contactName;
    }
}
