package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

/**
 * M-Read-Orig.ind 彩信已读报告报文
 */
public class ReadOrigInd extends GenericPdu {
    /**
     * 构造函数
     *
     * @throws InvalidHeaderValueException if error occurs.
     */
    public ReadOrigInd() throws InvalidHeaderValueException {
        super();

        // Same order as in DeliveryInd: type 136 is set only after super() has created the
        // headers.
        setMessageType(136);
    }

    /**
     * Constructor, used when composing a M-Read-Orig.ind pdu.
     *
     * @param headers Headers for this PDU.
     */
    ReadOrigInd(PduHeaders headers) {
        // Keeps whatever message type the given headers already carry.
        super(headers);
    }

    /**
     * 获取日期
     */
    public long getDate() {
        return mPduHeaders.getLongInteger(133);
    }

    /**
     * Set Date Value.
     */
    public void setDate(long value) {
        mPduHeaders.setLongInteger(value, 133);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EncodedStringValue getFrom() {
        // Overrides the inherited accessor and reads header 137 directly.
        return mPduHeaders.getEncodedStringValue(137);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFrom(EncodedStringValue value) {
        mPduHeaders.setEncodedStringValue(value, 137);
    }

    /**
     * Get Message-id Value.
     */
    public byte[] getMessageId() {
        return mPduHeaders.getTextString(139);
    }

    /**
     * Set Message-id Value.
     */
    public void setMessageId(byte[] value) {
        mPduHeaders.setTextString(value, 139);
    }

    /**
     * Get Read-status Value.
     */
    public int getReadStatus() {
        return mPduHeaders.getOctet(155);
    }

    /**
     * Set Read-status Value.
     */
    public void setReadStatus(int value) throws InvalidHeaderValueException {
        // The value is not checked here; PduHeaders may reject it with
        // InvalidHeaderValueException.
        mPduHeaders.setOctet(value, 155);
    }

    /**
     * Get To value.
     */
    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStringValues(151);
    }

    /**
     * Set To value.
     */
    public void setTo(EncodedStringValue[] value) {
        // Replaces all To values, so passing a one-element array drops any recipients set earlier.
        mPduHeaders.setEncodedStringValues(value, 151);
    }
}
