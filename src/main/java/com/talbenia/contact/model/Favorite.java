/*
 * Serializable record of one favorite contact: raw contact id, name, head image, a list of
 * ItemHigh phone entries, sort key, MIME type, a date string, pinyin name, plus sex and contact
 * type. Ordering comes only from compareTo on Sort_key, so lists of Favorite sort by that string.
 * Because ItemHigh is itself Serializable, serializing a Favorite carries its phone entries along,
 * provided the List implementation is serializable.
 */
package com.talbenia.contact.model;

import java.io.Serializable;
import java.util.List;

public class Favorite implements Comparable<Favorite>, Serializable {
    /**
     * Package-private, unlike the fields below, so same-package code can set these two directly.
     */
    String contactType;
    String sex;

    private String raw_contacts_id;
    private String contacts_name;
    private String contacts_headImg;
    private List<ItemHigh> contacts_phone;
    private String Sort_key;
    private String mime_type;
    private String date1;
    private String name_pinyin;

    public Favorite() {

    }

    public String getRaw_contacts_id() {
        return raw_contacts_id;
    }

    public void setRaw_contacts_id(String raw_contacts_id) {
        this.raw_contacts_id = raw_contacts_id;
    }

    public String getContacts_name() {
        return contacts_name;
    }

    public void setContacts_name(String contacts_name) {
        this.contacts_name = contacts_name;
    }

    public String getContacts_headImg() {
        return contacts_headImg;
    }

    public void setContacts_headImg(String contacts_headImg) {
        this.contacts_headImg = contacts_headImg;
    }

    public List<ItemHigh> getContacts_phone() {
        return contacts_phone;
    }

    public void setContacts_phone(List<ItemHigh> contacts_phone) {
        this.contacts_phone = contacts_phone;
    }

    public String getSort_key() {
        return Sort_key;
    }

    public void setSort_key(String sort_key) {
        Sort_key = sort_key;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date) {
        this.date1 = date;
    }

    /**
     * Case-sensitive lexicographic order by UTF-16 code unit: a Sort_key of "B" (66) sorts before
     * "a" (97). Both keys must be non-null, since a null on either side throws
     * NullPointerException.
     */
    public int compareTo(Favorite sd) {
        return this.Sort_key.compareTo(sd.Sort_key);
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }
}
