package com.talbenia.contact.mms.util;

/**
 * 彩信处理中的受检异常: 报文头取值不合法、存取彩信失败等.
 */
public class MmsException extends Exception {

    /**
     * Kept fixed so a serialized exception still reads back after the class changes.
     */
    private static final long serialVersionUID = -7323249827281485390L;

    public MmsException() {
        super();
    }

    public MmsException(String message) {
        super(message);
    }
}
