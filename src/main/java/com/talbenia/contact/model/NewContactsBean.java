/*
 * Mutable model for one contact: ids, name and pinyin, sort key, phones and emails as ItemHigh
 * lists, plain string phone and email lists, organizations, group ids, flags for starred,
 * birthday, top and group items, and public search-highlight fields. Both constructors make sure
 * that every list field except contactsIdList starts non-null, and the two-argument form builds an
 * item with isItemTop set and sort_key holding the given title. compareTo orders by name_pinyin,
 * isHasPhone is derived from phoneList, and clone gives a shallow copy.
 */
package com.talbenia.contact.model;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

public class NewContactsBean implements Comparable<NewContactsBean>, Cloneable {

    /**
     * Defaults to the string "0" rather than null, so callers get a non-null value before
     * setPhoto_id is called.
     */
    private String photo_id = "0";// 照片id

    private String raw_contact_id;// 联系人主键

    private String _id;// 联系人id

    private String sex;// 性别

    private List<ItemHigh> emailList = new ArrayList<ItemHigh>(); // 邮箱列表
    private List<ItemHigh> phoneList = new ArrayList<ItemHigh>(); // 号码列表

    private List<String> phonesList = new ArrayList<String>(); // 号码列表
    private List<String> email_list;// 新ui邮箱列表
    private List<ObjectItem> organizationList;// 新ui工作单位列表

    private List<Integer> groupid;// 所在组Id

    private String name_pinyin;// 名字拼音用来分组

    /**
     * Starts empty rather than null; the two-argument constructor overwrites it with the title it
     * is given, which may itself be null.
     */
    private String sort_key = "";// 要显示的title

    private String display_name;// 名字

    private boolean starred;// 是否是收藏联系人
    private boolean hasPhone;
    private boolean isItemTop;// 是否是收藏联系人的Title
    private boolean isGroup;// 是否属于点击分组处的联系人


    private String contactType;
    private int displayNameModel; // 姓名显示模式

    /**
     * Creates the three lists that have no field initializer, so getGroupid, getEmail and
     * getOrganizationList return empty lists rather than null.
     */
    public NewContactsBean() {
        super();
        this.groupid = new ArrayList<Integer>();
        this.email_list = new ArrayList<String>();// 新ui邮箱
        this.organizationList = new ArrayList<ObjectItem>();// 新ui工作单位

    }

    public NewContactsBean(boolean tag, String title) {
        super();
        this.groupid = new ArrayList<Integer>();
        this.email_list = new ArrayList<String>();// 新ui邮箱
        this.organizationList = new ArrayList<ObjectItem>();// 新ui工作单位
        this.isItemTop = tag;
        this.sort_key = title;
    }

    /**
     * Public, like the search fields below, so search code can set it directly as well as through
     * the accessors. It starts null.
     */
    public ArrayList<Integer> matchLocs;//搜索高亮的关键字位置

    public ArrayList<Integer> getMatchLocs() {
        return matchLocs;
    }

    public void setMatchLocs(ArrayList<Integer> matchLocs) {
        this.matchLocs = matchLocs;
    }

    public String match_email;// 搜索的关键字匹配的邮箱
    public String match_phone;// 搜索的关键字匹配的号码
    public ObjectItem match_organ;// 搜索的关键字匹配的单位
    public Spanned nameSpan, phoneSpan, emailSpan, organizationSpan;//在列表显示的邮箱号码单位名字带高亮

    /**
     * Shallow copy through Object.clone: every list, span and ObjectItem is shared with the
     * original, so editing a list on the copy changes the original too. Since the class implements
     * Cloneable, the catch branch and its null result are not reached.
     */
    @Override
    public NewContactsBean clone() {
        NewContactsBean o = null;
        try {
            o = (NewContactsBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        this._id = id;
    }

    public String getRaw_contact_id() {
        return raw_contact_id;
    }

    public void setRaw_contact_id(String raw_contact_id) {
        this.raw_contact_id = raw_contact_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public List<ItemHigh> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<ItemHigh> phoneList) {
        this.phoneList = phoneList;
    }

    public List<ItemHigh> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<ItemHigh> emailList) {
        this.emailList = emailList;
    }

    public List<String> getPhonesList() {
        return phonesList;
    }

    public void setPhonesList(List<String> phonesList) {
        this.phonesList = phonesList;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * Answers from the size of phoneList rather than from the value passed to setHasPhone: one
     * entry gives true and an empty list gives false. phoneList must be non-null here.
     */
    public boolean isHasPhone() {
        return phoneList.size() > 0;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public String getName_pinyin() {
        return name_pinyin;
    }

    public void setName_pinyin(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    /**
     * Returns the live email_list itself. There is no setter, so callers can change it only
     * through this reference.
     */
    public List<String> getEmail() {

        return email_list;

    }

    public List<ObjectItem> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(List<ObjectItem> organizationList) {
        this.organizationList = organizationList;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public boolean isBirthday() {
        return isBirthday;
    }

    public void setBirthday(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    private boolean isBirthday;// 是否是生日

    public String getSort_key() {
        return sort_key;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public int getDisplayNameModel() {
        return displayNameModel;
    }

    public void setDisplayNameModel(int displayNameModel) {
        this.displayNameModel = displayNameModel;
    }

    @Override
    public int compareTo(NewContactsBean another) {

        // Case-insensitive order on name_pinyin: "bao" and "BAO" compare equal, and "an" sorts
        // before "Bao". name_pinyin has no default, so it must be set on both beans before
        // sorting.
        return name_pinyin.compareToIgnoreCase(another.getName_pinyin());
    }

    public List<Integer> getGroupid() {
        return groupid;
    }

    public void setGroupid(List<Integer> groupid) {
        this.groupid = groupid;
    }

    public boolean isItemTop() {
        return isItemTop;
    }

    public void setItemTop(boolean isItemTop) {
        this.isItemTop = isItemTop;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * Starts null because neither constructor creates it, so getContactsIdList returns null until
     * it is set.
     */
    private List<Integer> contactsIdList;//联系人匹配项ID List

    public List<Integer> getContactsIdList() {
        return contactsIdList;
    }

    public void setContactsIdList(List<Integer> contactsIdList) {
        this.contactsIdList = contactsIdList;
    }

}
