/*
 * A Parcelable value object for one coupon: an int id, an int commonPhoneNumberId, and two strings
 * for an image and a sales pitch. writeToParcel writes the four fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two methods must always
 * change together.
 */
package com.talbenia.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable {
    private int id;
    private int commonPhoneNumberId;
    private String image;
    private String salesPitch;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCommonPhoneNumberId() {
        return commonPhoneNumberId;
    }

    public void setCommonPhoneNumberId(int commonPhoneNumberId) {
        this.commonPhoneNumberId = commonPhoneNumberId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSalesPitch() {
        return salesPitch;
    }

    public void setSalesPitch(String salesPitch) {
        this.salesPitch = salesPitch;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        
        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
        
        @Override
        public Coupon createFromParcel(Parcel source) {
            // Reads straight into the fields rather than through the setters. The two ints come
            // before the two strings, matching writeToParcel; a mismatch would shift every later
            // value.
            Coupon coupon = new Coupon();
            coupon.id = source.readInt();
            coupon.commonPhoneNumberId = source.readInt();
            coupon.image = source.readString();
            coupon.salesPitch = source.readString();
            return coupon;
        }
    };
    
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(commonPhoneNumberId);
        dest.writeString(image);
        dest.writeString(salesPitch);
    }
    
}
