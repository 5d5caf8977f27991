package com.talbenia.contact.mms.pdu;

import com.talbenia.contact.mms.util.InvalidHeaderValueException;

/**
 * The body is held here, apart from the headers. It is null unless it is given to the two-argument
 * constructor or to setBody. This class never sets the message type header itself.
 */
public class MultimediaMessagePdu extends GenericPdu {
    /**
     * 此封包的内容部分
     */
    private PduBody mMessageBody;

    /**
     * 空白构造器
     */
    public MultimediaMessagePdu() {
        super();
    }

    /**
     * Constructor.
     * 构造一个彩信报文,第一个构造函数
     *
     * @param headers A PduHeaders value
     * @param body    A PduBody value
     */
    public MultimediaMessagePdu(PduHeaders headers, PduBody body) {
        super(headers);
        mMessageBody = body;
    }

    /**
     * Constructor.
     * 构造一个彩信报文,第二个构造函数
     *
     * @param headers 报文头
     */
    MultimediaMessagePdu(PduHeaders headers) {
        // Leaves the body null, so getBody returns null until setBody is called.
        super(headers);
    }

    /**
     * 获取此彩信的PDUBody
     *
     * @return A PduBody corresponding to the message parts.
     * @see PduBody
     */
    public PduBody getBody() {
        return mMessageBody;
    }

    /**
     * 设置彩信内容
     *
     * @param body
     */
    public void setBody(PduBody body) {
        mMessageBody = body;
    }

    /**
     * 得到彩信subject
     *
     * @return An EncodedStringValue describing the message subject.
     * @see EncodedStringValue
     */
    public EncodedStringValue getSubject() {
        return mPduHeaders.getEncodedStringValue(150);
    }

    /**
     * 设置彩信Subject
     *
     * @param value An EncodedStringValue describing the message subject.
     * @see EncodedStringValue
     */
    public void setSubject(EncodedStringValue value) {
        mPduHeaders.setEncodedStringValue(value, 150);
    }

    /**
     * 得到彩信接收人的数组
     *
     * @return An EncodedStringValue's array of the To field.
     * @see EncodedStringValue
     */
    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStringValues(151);
    }

    /**
     * 添加一个彩信接收人
     * EncodedStringValue.
     */
    public void addTo(EncodedStringValue value) {
        // Appends to the existing To values instead of replacing them; nothing in this class
        // removes a recipient.
        mPduHeaders.appendEncodedStringValue(value, 151);
    }

    /**
     * @return 获取彩信的优先级,定义在:PduHeaders
     */
    public int getPriority() {
        return mPduHeaders.getOctet(143);
    }

    /**
     * Set the priority of message.
     *
     * @param value The value to set.
     * @throws InvalidHeaderValueException if value is invalid.
     */
    public void setPriority(int value) throws InvalidHeaderValueException {
        // The value is not checked here; PduHeaders decides whether to reject it.
        mPduHeaders.setOctet(value, 143);
    }

    /**
     * Uses header 133, the same key that DeliveryInd and ReadOrigInd use for their dates.
     */
    public long getDate() {
        return mPduHeaders.getLongInteger(133);
    }

    public void setDate(long value) {
        mPduHeaders.setLongInteger(value, 133);
    }
}
