package com.talbenia.contact.mms.pdu;

import java.io.Serializable;

/**
 * 彩信的一个部分: 类型、位置、ID、名称、字符集与数据.
 */
public class PduPart implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Arrays are stored and returned as given, not copied, so later changes by the caller show
     * here. Any of them may be null.
     */
    private byte[] mContentType;
    private byte[] mContentLocation;
    private byte[] mContentId;
    private byte[] mName;
    /**
     * Zero until setCharset is called.
     */
    private int mCharset;
    private byte[] mData;

    public PduPart() {
    }

    public byte[] getContentType() {
        return mContentType;
    }

    public void setContentType(byte[] contentType) {
        mContentType = contentType;
    }

    public byte[] getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(byte[] contentLocation) {
        mContentLocation = contentLocation;
    }

    public byte[] getContentId() {
        return mContentId;
    }

    public void setContentId(byte[] contentId) {
        mContentId = contentId;
    }

    public byte[] getName() {
        return mName;
    }

    public void setName(byte[] name) {
        mName = name;
    }

    public int getCharset() {
        return mCharset;
    }

    public void setCharset(int charset) {
        mCharset = charset;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }
}
