package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 彩信报文头: 以头编号 (133 日期, 137 发件人, 139 Message-ID, 140 报文类型, 143 优先级,
 * 146 响应状态, 149 状态, 150 主题, 151 收件人, 152 Transaction-ID, 155 已读状态) 为键存值.
 */
public class PduHeaders implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One entry per header number. The value type depends on the setter used: Integer for octets,
     * byte[] for text, Long, EncodedStringValue, or an ArrayList of them for multi-value headers.
     * Reading with a different getter throws ClassCastException.
     */
    private final HashMap<Integer, Object> mHeaderMap = new HashMap<Integer, Object>();

    /**
     * 单字节头的值, 未设置时为 0.
     */
    int getOctet(int field) {
        Integer value = (Integer) mHeaderMap.get(field);
        return value == null ? 0 : value;
    }

    /**
     * 单字节头的取值都带最高位, 即 128 到 255, 其余值不合法.
     */
    void setOctet(int value, int field) throws InvalidHeaderValueException {
        // For example 0x80 is accepted and 0x7F is rejected. When this throws, the header keeps
        // its old value.
        if (value < 0x80 || value > 0xFF) {
            throw new InvalidHeaderValueException("Invalid octet value " + value + " for header " + field);
        }
        mHeaderMap.put(field, value);
    }

    byte[] getTextString(int field) {
        return (byte[]) mHeaderMap.get(field);
    }

    void setTextString(byte[] value, int field) {
        mHeaderMap.put(field, value);
    }

    /**
     * 长整型头的值, 未设置时为 -1.
     */
    long getLongInteger(int field) {
        Long value = (Long) mHeaderMap.get(field);
        return value == null ? -1 : value;
    }

    void setLongInteger(long value, int field) {
        mHeaderMap.put(field, value);
    }

    EncodedStringValue getEncodedStringValue(int field) {
        return (EncodedStringValue) mHeaderMap.get(field);
    }

    void setEncodedStringValue(EncodedStringValue value, int field) {
        mHeaderMap.put(field, value);
    }

    /**
     * 多值头 (如收件人) 的全部值, 未设置时为 null.
     */
    @SuppressWarnings("unchecked")
    EncodedStringValue[] getEncodedStringValues(int field) {
        ArrayList<EncodedStringValue> list = (ArrayList<EncodedStringValue>) mHeaderMap.get(field);
        // Returns a new array on each call, so changing it does not change the stored list.
        return list == null ? null : list.toArray(new EncodedStringValue[list.size()]);
    }

    void setEncodedStringValues(EncodedStringValue[] value, int field) {
        // Replaces any earlier values. A null array throws NullPointerException.
        ArrayList<EncodedStringValue> list = new ArrayList<EncodedStringValue>();
        for (EncodedStringValue v : value) {
            list.add(v);
        }
        mHeaderMap.put(field, list);
    }

    @SuppressWarnings("unchecked")
    void appendEncodedStringValue(EncodedStringValue value, int field) {
        ArrayList<EncodedStringValue> list = (ArrayList<EncodedStringValue>) mHeaderMap.get(field);
        // The first append creates the list and later ones add to it, so duplicate addresses are
        // kept.
        if (list == null) {
            list = new ArrayList<EncodedStringValue>();
            mHeaderMap.put(field, list);
        }
        list.add(value);
    }
}
