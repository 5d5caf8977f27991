package com.talbenia.contact.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A whole contact for the editor: single items and one list of ContactsItem per kind of data.
 * A new ContactsInfo is an empty contact: every item and list is there, only empty.
 */
public class ContactsInfo {
    private String id;// raw_contact_id,新增时为空
    private int type;// 1企业联系人
    private int starred;// 是否收藏
    /**
     * type and shopStatus code the same kind differently: type 1 is an enterprise contact, while
     * shopStatus 2 is enterprise and 1 personal.
     */
    private int shopStatus;// 保存时:2企业,1个人
    /**
     * Group changes are tracked by this one flag for the whole map, not by the flags of each group
     * item.
     */
    private boolean groupUpdate;// 分组是否修改过

    /**
     * The single items start as empty ContactsItem objects, never null, so readers need no null
     * check unless a setter passes null.
     */
    private ContactsItem nameItem = new ContactsItem();// 名字
    private ContactsItem sexItem = new ContactsItem();// 性别
    private ContactsItem photoItem = new ContactsItem();// 头像
    private ContactsItem birthDay = new ContactsItem();// 生日
    private ContactsItem ringItem = new ContactsItem();// 铃声

    /**
     * Each getter returns this same list, not a copy, so callers add, change and remove items in
     * place.
     */
    private List<ContactsItem> phone_list = new ArrayList<ContactsItem>();// 电话
    private List<ContactsItem> email_list = new ArrayList<ContactsItem>();// 邮箱
    private List<ContactsItem> website_list = new ArrayList<ContactsItem>();// 网址
    private List<ContactsItem> internet_list = new ArrayList<ContactsItem>();// 即时通信
    private List<ContactsItem> address_list = new ArrayList<ContactsItem>();// 地址
    private List<ContactsItem> nickname_list = new ArrayList<ContactsItem>();// 昵称
    private List<ContactsItem> jiguan_list = new ArrayList<ContactsItem>();// 籍贯
    private List<ContactsItem> jinianri_list = new ArrayList<ContactsItem>();// 纪念日
    private List<ContactsItem> organization_list = new ArrayList<ContactsItem>();// 公司
    private List<ContactsItem> description_list = new ArrayList<ContactsItem>();// 备注
    private List<ContactsItem> contact_list = new ArrayList<ContactsItem>();// 相关联系人

    /**
     * Group name to an item whose data1 is the group id.
     */
    private Map<String, ContactsItem> group_map = new HashMap<String, ContactsItem>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStarred() {
        return starred;
    }

    public void setStarred(int starred) {
        this.starred = starred;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public boolean isGroupUpdate() {
        return groupUpdate;
    }

    public void setGroupUpdate(boolean groupUpdate) {
        this.groupUpdate = groupUpdate;
    }

    public ContactsItem getNameItem() {
        return nameItem;
    }

    public void setNameItem(ContactsItem nameItem) {
        this.nameItem = nameItem;
    }

    /**
     * There is no setter: sex, photo and ring are filled in place through the returned item.
     */
    public ContactsItem getSexItem() {
        return sexItem;
    }

    public ContactsItem getPhotoItem() {
        return photoItem;
    }

    public ContactsItem getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(ContactsItem birthDay) {
        this.birthDay = birthDay;
    }

    public ContactsItem getRingItem() {
        return ringItem;
    }

    public List<ContactsItem> getPhone_list() {
        return phone_list;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public void setPhone_list(List<ContactsItem> phone_list) {
        this.phone_list = phone_list;
    }

    public List<ContactsItem> getEmail_list() {
        return email_list;
    }

    public List<ContactsItem> getWebsite_list() {
        return website_list;
    }

    public List<ContactsItem> getInternet_list() {
        return internet_list;
    }

    public List<ContactsItem> getAddress_list() {
        return address_list;
    }

    public void setAddress_list(List<ContactsItem> address_list) {
        this.address_list = address_list;
    }

    public List<ContactsItem> getNickname_list() {
        return nickname_list;
    }

    public void setNickname_list(List<ContactsItem> nickname_list) {
        this.nickname_list = nickname_list;
    }

    public List<ContactsItem> getJiguan_list() {
        return jiguan_list;
    }

    public List<ContactsItem> getJinianri_list() {
        return jinianri_list;
    }

    public void setJinianri_list(List<ContactsItem> jinianri_list) {
        this.jinianri_list = jinianri_list;
    }

    public List<ContactsItem> getOrganization_list() {
        return organization_list;
    }

    public List<ContactsItem> getDescription_list() {
        return description_list;
    }

    public List<ContactsItem> getContact_list() {
        return contact_list;
    }

    /**
     * Keyed by group name, so two groups with the same name keep only the item put last.
     */
    public Map<String, ContactsItem> getGroup_map() {
        return group_map;
    }
}
