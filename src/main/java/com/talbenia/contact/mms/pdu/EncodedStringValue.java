package com.talbenia.contact.mms.pdu;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 报文头里的字符串值 (主题, 地址), 以 UTF-8 (MIBenum 106) 编码保存.
 */
public class EncodedStringValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Always the UTF-8 bytes of the string given to the constructor, so getString decodes them
     * back to that text.
     */
    private final byte[] mData;

    public EncodedStringValue(String data) {
        try {
            // Throws NullPointerException on null data. Every Java platform must support UTF-8, so
            // the catch never runs in practice.
            mData = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getString() {
        try {
            return new String(mData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把号码数组转成报文头的值, 数组为空时返回 null.
     */
    public static EncodedStringValue[] encodeStrings(String[] array) {
        // A null or empty array gives null, not an empty array, so callers must check for null.
        if (array == null || array.length == 0) {
            return null;
        }
        EncodedStringValue[] values = new EncodedStringValue[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = new EncodedStringValue(array[i]);
        }
        return values;
    }
}
