/*
 * Holds contact beans, a string list, and a backup name and time as serializable data, each
 * reached through a plain getter and setter with no checks.
 */
package com.talbenia.contacts.model;

import java.io.Serializable;
import java.util.List;

public class ContactsBackUtilBean implements Serializable {
    /**
     * Changing this value stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field stays null until its setter is called.
     */
    private List<ContactsBackBean> contacts;
    private List<String> calls;
    private String backupName;
    private String backupTime;

    public List<ContactsBackBean> getContacts() {
        return contacts;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setContacts(List<ContactsBackBean> contacts) {
        this.contacts = contacts;
    }

    public List<String> getCalls() {
        return calls;
    }

    public void setCalls(List<String> calls) {
        this.calls = calls;
    }

    public String getBackupName() {
        return backupName;
    }

    public void setBackupName(String backupName) {
        this.backupName = backupName;
    }

    public String getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(String backupTime) {
        this.backupTime = backupTime;
    }

}
