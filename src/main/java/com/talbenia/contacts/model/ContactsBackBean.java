package com.talbenia.contacts.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A contact as stored in a backup on the server. It travels in object streams and Intent extras,
 * so the class name and serialVersionUID must not change. Two beans are equal when all their
 * properties are equal.
 */
public class ContactsBackBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _id;
    private String version;
    private String deleted;
    private String times_contacted;
    private String last_time_contacted;
    private String starred;
    private String custom_ringtone;
    private String name;
    private String phone;
    private String email;
    private String im;
    private String address;
    private String nickname;
    private String group;
    private String note;
    private String user_define_webinfo;
    private String memoryDay;
    private String birthDay;
    private String sex;
    private String contact_type;
    private String shopInfo;
    private String user_define_personinfo;
    private String interest;
    private String contact_contacts;
    private Map<String, String> organizationMap = new HashMap<String, String>();
    private Map<String, String> organization2Map = new HashMap<String, String>();
    private byte[] pic;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactsBackBean)) {
            return false;
        }
        ContactsBackBean o = (ContactsBackBean) obj;
        return eq(_id, o._id) && eq(version, o.version) && eq(deleted, o.deleted)
                && eq(times_contacted, o.times_contacted) && eq(last_time_contacted, o.last_time_contacted) && eq(starred, o.starred)
                && eq(custom_ringtone, o.custom_ringtone) && eq(name, o.name) && eq(phone, o.phone)
                && eq(email, o.email) && eq(im, o.im) && eq(address, o.address)
                && eq(nickname, o.nickname) && eq(group, o.group) && eq(note, o.note)
                && eq(user_define_webinfo, o.user_define_webinfo) && eq(memoryDay, o.memoryDay) && eq(birthDay, o.birthDay)
                && eq(sex, o.sex) && eq(contact_type, o.contact_type) && eq(shopInfo, o.shopInfo)
                && eq(user_define_personinfo, o.user_define_personinfo) && eq(interest, o.interest) && eq(contact_contacts, o.contact_contacts)
                && eq(organizationMap, o.organizationMap) && eq(organization2Map, o.organization2Map)
                && Arrays.equals(pic, o.pic);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(new Object[] {
                _id, version, deleted, times_contacted, last_time_contacted, starred,
                custom_ringtone, name, phone, email, im, address,
                nickname, group, note, user_define_webinfo, memoryDay, birthDay,
                sex, contact_type, shopInfo, user_define_personinfo, interest, contact_contacts,
                organizationMap, organization2Map }) + Arrays.hashCode(pic);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getTimes_contacted() {
        return times_contacted;
    }

    public void setTimes_contacted(String times_contacted) {
        this.times_contacted = times_contacted;
    }

    public String getLast_time_contacted() {
        return last_time_contacted;
    }

    public void setLast_time_contacted(String last_time_contacted) {
        this.last_time_contacted = last_time_contacted;
    }

    public String getStarred() {
        return starred;
    }

    public void setStarred(String starred) {
        this.starred = starred;
    }

    public String getCustom_ringtone() {
        return custom_ringtone;
    }

    public void setCustom_ringtone(String custom_ringtone) {
        this.custom_ringtone = custom_ringtone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIm() {
        return im;
    }

    public void setIm(String im) {
        this.im = im;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUser_define_webinfo() {
        return user_define_webinfo;
    }

    public void setUser_define_webinfo(String user_define_webinfo) {
        this.user_define_webinfo = user_define_webinfo;
    }

    public String getMemoryDay() {
        return memoryDay;
    }

    public void setMemoryDay(String memoryDay) {
        this.memoryDay = memoryDay;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public String getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(String shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getUser_define_personinfo() {
        return user_define_personinfo;
    }

    public void setUser_define_personinfo(String user_define_personinfo) {
        this.user_define_personinfo = user_define_personinfo;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getContact_contacts() {
        return contact_contacts;
    }

    public void setContact_contacts(String contact_contacts) {
        this.contact_contacts = contact_contacts;
    }

    public Map<String, String> getOrganizationMap() {
        return organizationMap;
    }

    public void setOrganizationMap(Map<String, String> organizationMap) {
        this.organizationMap = organizationMap;
    }

    public Map<String, String> getOrganization2Map() {
        return organization2Map;
    }

    public void setOrganization2Map(Map<String, String> organization2Map) {
        this.organization2Map = organization2Map;
    }

    public byte[] getPic() {
        return pic;
    }

    public void setPic(byte[] pic) {
        this.pic = pic;
    }
}
