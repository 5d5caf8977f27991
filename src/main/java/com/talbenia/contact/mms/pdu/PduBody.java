package com.talbenia.contact.mms.pdu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 彩信内容: 按顺序排列的各个附件部分.
 */
public class PduBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Parts keep insertion order. Index arguments follow ArrayList rules and throw
     * IndexOutOfBoundsException when out of range.
     */
    private final ArrayList<PduPart> mParts = new ArrayList<PduPart>();

    public PduBody() {
    }

    public boolean addPart(PduPart part) {
        return mParts.add(part);
    }

    public void addPart(int index, PduPart part) {
        mParts.add(index, part);
    }

    public int getPartsNum() {
        return mParts.size();
    }

    public PduPart getPart(int index) {
        return mParts.get(index);
    }
}
