package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

import java.io.Serializable;

/**
 * 所有彩信报文的基类, 只持有报文头. 可序列化: TransactionService 与彩信中心之间传的就是报文对象.
 */
public class GenericPdu implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 报文头, 同包的报文子类直接读写.
     */
    PduHeaders mPduHeaders = null;

    public GenericPdu() {
        mPduHeaders = new PduHeaders();
    }

    /**
     * Keeps the given headers object itself, so changes made through this PDU show in the caller's
     * object too.
     */
    GenericPdu(PduHeaders headers) {
        mPduHeaders = headers;
    }

    /**
     * 设置报文类型 (头 140, X-Mms-Message-Type).
     */
    public void setMessageType(int value) throws InvalidHeaderValueException {
        // Throws unless value is within 128 to 255; see PduHeaders.setOctet.
        mPduHeaders.setOctet(value, 140);
    }

    public EncodedStringValue getFrom() {
        return mPduHeaders.getEncodedStringValue(137);
    }

    public void setFrom(EncodedStringValue value) {
        mPduHeaders.setEncodedStringValue(value, 137);
    }
}
