package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

/**
 * M-Delivery.ind 彩信送达报告报文
 */
public class DeliveryInd extends GenericPdu {
    /**
     * New indications get message type 134, set after super() has built the headers. The headers
     * constructor below does not set the type.
     */
    public DeliveryInd() throws InvalidHeaderValueException {
        super();

        setMessageType(134);
    }

    /**
     * Constructor, used when composing a M-Delivery.ind.
     *
     * @param headers Headers for this PDU.
     */
    DeliveryInd(PduHeaders headers) {
        // Keeps whatever message type the given headers already carry; nothing here checks that it
        // is 134.
        super(headers);
    }

    /**
     * Get Date Value.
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
     * 得到彩信状态
     */
    public int getStatus() {
        return mPduHeaders.getOctet(149);
    }

    /**
     * Set Status Value.
     */
    public void setStatus(int value) throws InvalidHeaderValueException {
        // The value is passed through unchanged; any rejection comes from PduHeaders as
        // InvalidHeaderValueException.
        mPduHeaders.setOctet(value, 149);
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
        // Replaces all To values at once, whereas MultimediaMessagePdu.addTo appends one.
        mPduHeaders.setEncodedStringValues(value, 151);
    }

}
