/*
 * Mutable holder pairing a phone number with an integer type id and title, three picture-related
 * strings and an int choice value. Every field has a plain getter and setter with no validation,
 * so unset strings read back as null and unset ints as 0.
 */
package com.talbenia.contact.mms.model;

public class CallShowInfo {

    private int _id;
    private int type_id;
    private String type_title;
    private String number;
    private String pic_name;
    private String pic_message;
    private String pic_title;

    /**
     * Kept as an int rather than a boolean; no range is enforced, so any value set is returned
     * unchanged.
     */
    private int is_choose;


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public void setNumber(String number) {
        this.number=number;
    }


    public String getNumber() {
        return number;
    }


    public String getPic_name() {
        return pic_name;
    }

    public void setPic_name(String pic_name) {
        this.pic_name = pic_name;
    }

    public String getPic_message() {
        return pic_message;
    }

    public void setPic_message(String pic_message) {
        this.pic_message = pic_message;
    }

    public String getPic_title() {
        return pic_title;
    }

    public void setPic_title(String pic_title) {
        this.pic_title = pic_title;
    }


    public int getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(int is_choose) {
        this.is_choose = is_choose;
    }
}
