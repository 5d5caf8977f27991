package com.talbenia.contact.mms.data;

/**
 * 彩信的限制与彩信中心地址.
 */
public class MmsConfig {
    /** 彩信总大小上限: 300KB */
    private static final int MAX_MESSAGE_SIZE = 300 * 1024;
    /**
     * Image limits in pixels, width by height.
     */
    private static final int MAX_IMAGE_WIDTH = 640;
    private static final int MAX_IMAGE_HEIGHT = 480;
    /** 运营商彩信中心 (MMSC) 的地址, TransactionService 经 HTTP 向它收发彩信 */
    private static final String MMSC_URL = "http://mmsc.example/mms";

    /**
     * 300 * 1024 = 307200 bytes.
     */
    public static int getMaxMessageSize() {
        return MAX_MESSAGE_SIZE;
    }

    public static int getMaxImageWidth() {
        return MAX_IMAGE_WIDTH;
    }

    public static int getMaxImageHeight() {
        return MAX_IMAGE_HEIGHT;
    }

    public static String getMmscUrl() {
        return MMSC_URL;
    }
}
