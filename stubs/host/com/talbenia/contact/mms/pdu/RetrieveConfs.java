// Test-side helper beside the MMS centre stand-in (standin.MmscServer): builds the M-Retrieve.conf (type 132) that a
// carrier's MMS centre sends, with the Message-ID it gives, through RetrieveConf's package-private constructor; the
// app itself only reads such confs.
package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

public final class RetrieveConfs {
    private RetrieveConfs() {
    }

    /** A new M-Retrieve.conf with the Message-ID and an empty body. */
    public static RetrieveConf withMessageId(byte[] messageId) throws InvalidHeaderValueException {
        PduHeaders headers = new PduHeaders();
        headers.setOctet(132, 140);
        headers.setTextString(messageId, 139);
        return new RetrieveConf(headers, new PduBody());
    }
}
