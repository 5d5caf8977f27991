package com.talbenia.contact.mms.transcation;

import android.net.Uri;

import com.talbenia.contact.mms.util.MmsException;

/**
 * 发送一条短信或彩信.
 */
public interface MessageSender {

    /**
     * 发送; 返回 false 表示这条信息发不出去.
     */
    boolean sendMessage(long threadId) throws MmsException;

    /**
     * 重发 uri 所指的已存信息.
     */
    void repeatSendMsg(Uri uri) throws MmsException;
}
