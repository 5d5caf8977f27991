package com.talbenia.contact.model;

/**
 * One entry of the help FAQ: its number, the question and the answer.
 */
public class SettingFaqInfo {
    public String num;// 序号
    public String question;// 问题
    /**
     * Spelled asnwer; code reading the answer must use that name.
     */
    public String asnwer;// 答案
}
