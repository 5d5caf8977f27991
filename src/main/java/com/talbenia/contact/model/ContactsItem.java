package com.talbenia.contact.model;

import android.graphics.Bitmap;

/**
 * One Data row of a contact in the editor: data1..data4 as in ContactsContract, the label shown,
 * and the edit flags that tell the save which rows to update or delete.
 */
public class ContactsItem {
    private String id;// Data表_id,新增时为空
    /**
     * The meaning of data1..data4 depends on mimetype, as in the ContactsContract Data table; for
     * a phone, data1 is the number, data2 the type and data3 the custom label.
     */
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String tag;// 显示的标签
    private String mimetype;// 类别,如phone、email
    private boolean isprimary;// 是否默认
    /**
     * update and delete are separate flags; a row may carry either, both or none.
     */
    private boolean update;// 是否修改过
    private boolean delete;// 是否删除
    private int flag;// 1表示有待写入的新数据
    private Bitmap photo;// 头像

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    /**
     * The getter keeps the field's is prefix, hence isIsprimary.
     */
    public boolean isIsprimary() {
        return isprimary;
    }

    public void setIsprimary(boolean isprimary) {
        this.isprimary = isprimary;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
