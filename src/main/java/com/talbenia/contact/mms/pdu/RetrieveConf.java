package com.talbenia.contact.mms.pdu;

/**
 * M-Retrieve.conf 下载到的彩信报文 (类型 132).
 */
public class RetrieveConf extends MultimediaMessagePdu {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private. Instances come from PduPersister.load or from deserialized replies.
     */
    RetrieveConf(PduHeaders headers, PduBody body) {
        super(headers, body);
    }
}
