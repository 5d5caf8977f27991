/*
 * Typed view over a PDU header set. The no-argument constructor stamps message type 129, while the
 * package-private one wraps headers supplied by a caller. Each accessor reads or writes one
 * numbered header in the mPduHeaders inherited from GenericPdu.
 */
package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

public class SendConf extends GenericPdu {
    /**
     * 构造函数
     *
     * @throws InvalidHeaderValueException if error occurs.
     */
    public SendConf() throws InvalidHeaderValueException {
        super();
        setMessageType(129);
    }

    /**
     * Does not set a message type; the instance keeps whatever type the given headers already
     * carry.
     */
    SendConf(PduHeaders headers) {
        super(headers);
    }

    /**
     * 返回Message-ID
     */
    public byte[] getMessageId() {
        return mPduHeaders.getTextString(139);
    }

    /**
     * 设置Message-ID
     */
    public void setMessageId(byte[] value) {
        mPduHeaders.setTextString(value, 139);
    }

    /**
     * 返回Response-Status
     */
    public int getResponseStatus() {
        return mPduHeaders.getOctet(146);
    }

    /**
     * 定义Response-Status
     */
    public void setResponseStatus(int value) throws InvalidHeaderValueException {
        // setOctet is declared to throw InvalidHeaderValueException, and this setter passes that
        // exception on to its caller.
        mPduHeaders.setOctet(value, 146);
    }

    /**
     * 返回Transaction-Id
     */
    public byte[] getTransactionId() {
        return mPduHeaders.getTextString(152);
    }

    /**
     * 定义Transaction-Id
     */
    public void setTransactionId(byte[] value) {
        mPduHeaders.setTextString(value, 152);
    }
}
