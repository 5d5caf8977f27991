package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

/**
 * M-Send.req 发送彩信报文 (类型 128).
 */
public class SendReq extends MultimediaMessagePdu {

    private static final long serialVersionUID = 1L;

    /**
     * Only this constructor sets the type. The package constructor keeps whatever type the headers
     * hold.
     */
    public SendReq() {
        super();
        try {
            setMessageType(128);
        } catch (InvalidHeaderValueException e) {
            // 128 是合法的报文类型, 不会走到这里
            throw new IllegalStateException(e);
        }
    }

    SendReq(PduHeaders headers, PduBody body) {
        super(headers, body);
    }

    /**
     * Replaces all recipients. A null array throws NullPointerException.
     */
    public void setTo(EncodedStringValue[] value) {
        mPduHeaders.setEncodedStringValues(value, 151);
    }
}
