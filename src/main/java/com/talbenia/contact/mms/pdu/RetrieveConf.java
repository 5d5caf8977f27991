package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

/**
 * M-Retrieve.conf 下载到的彩信报文 (类型 132).
 */
public class RetrieveConf extends MultimediaMessagePdu {

    private static final long serialVersionUID = 1L;

    public RetrieveConf() throws InvalidHeaderValueException {
        super();
        setMessageType(132);
    }

    RetrieveConf(PduHeaders headers, PduBody body) {
        super(headers, body);
    }

    /**
     * 彩信中心给的 Message-ID (头 139).
     */
    public void setMessageId(byte[] value) {
        mPduHeaders.setTextString(value, 139);
    }
}
