/*
 * Parcelable detail record for a life-info entry: strings for title, phone, name, web site,
 * address, description text, service time, latest news, source, contact id, contact sex and
 * contact type, plus a list of Coupon objects used as the detail images. writeToParcel and
 * CREATOR.createFromParcel move the fields in one fixed sequence, with the image list between
 * itemFrom and contactsId, so any new field must go into the same spot in both methods. Parceling
 * the images works because Coupon is itself Parcelable.
 */
package com.talbenia.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LifeInfoDetial implements Parcelable {
    private String lifeHead;// 生活信息标题名
    private String phone;// 电话号码
    private String name;// 联系人名称
    private String webSite;// 网址
    private String address;// 地址
    private String salesPitch;// 详细文本信息
    private String serviceTime;// 服务时间
    private String newInfo;// 最新消息
    private String itemFrom; // 信息来源
    private String contactsId;//联系人contactsid

    /**
     * Written by Parcel.writeList, which parcels each Coupon with its class name and its own
     * writeToParcel; a null list comes back as null on the reading side.
     */
    private List<Coupon> images;// 详细图片列表

    private String contactSex;
    private String contactType;

    public String getLifeHead() {
        return lifeHead;
    }

    public void setLifeHead(String lifeHead) {
        this.lifeHead = lifeHead;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getSalesPitch() {
        return salesPitch;
    }

    public void setSalesPitch(String salesPitch) {
        this.salesPitch = salesPitch;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getNewInfo() {
        return newInfo;
    }

    public void setNewInfo(String newInfo) {
        this.newInfo = newInfo;
    }

    public List<Coupon> getImages() {
        return images;
    }

    public void setImages(List<Coupon> images) {
        this.images = images;
    }

    public String getItemFrom() {
        return itemFrom;
    }

    public void setItemFrom(String itemFrom) {
        this.itemFrom = itemFrom;
    }

    public String getContactsId() {
        return contactsId;
    }

    public void setContactsId(String contactsId) {
        this.contactsId = contactsId;
    }

    public String getContactSex() {
        return contactSex;
    }

    public void setContactSex(String contactSex) {
        this.contactSex = contactSex;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public static final Parcelable.Creator<LifeInfoDetial> CREATOR = new Parcelable.Creator<LifeInfoDetial>() {
        public LifeInfoDetial createFromParcel(Parcel in) {
            LifeInfoDetial info = new LifeInfoDetial();
            info.lifeHead = in.readString();
            info.phone = in.readString();
            info.name = in.readString();
            info.webSite = in.readString();
            info.address = in.readString();
            info.salesPitch = in.readString();
            info.serviceTime = in.readString();
            info.newInfo = in.readString();
            info.itemFrom = in.readString();
            // readArrayList needs a class loader to find the Coupon class named in the parcel.
            // This passes the loader of the anonymous Creator class, which is the one that loaded
            // this package and therefore Coupon.
            info.images = in.readArrayList(getClass().getClassLoader());
            info.contactsId = in.readString();
            info.contactSex = in.readString();
            info.contactType = in.readString();
            return info;
        }

        public LifeInfoDetial[] newArray(int size) {
            return new LifeInfoDetial[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means nothing in the parcel needs special handling, such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is exactly the read order in createFromParcel: nine strings, then the image
        // list, then three more strings. Swapping any two writes would hand each reader the wrong
        // value.
        dest.writeString(lifeHead);
        dest.writeString(phone);
        dest.writeString(name);
        dest.writeString(webSite);
        dest.writeString(address);
        dest.writeString(salesPitch);
        dest.writeString(serviceTime);
        dest.writeString(newInfo);
        dest.writeString(itemFrom);
        dest.writeList(images);
        dest.writeString(contactsId);
        dest.writeString(contactSex);
        dest.writeString(contactType);
    }

}
