package com.talbenia.contact;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Number-address lookup. Other classes use only netWorkMap: the first three digits of a mobile
 * number to its carrier, "0" 中国移动, "1" 中国联通, "2" 中国电信.
 */
public class NumberAddressSearchActivity extends Activity {

    /**
     * Filled once when the class loads. Keys are exactly three digits.
     */
    public static Map<String, String> netWorkMap = new HashMap<String, String>();

    static {
        String[][] prefixes = {
                // 移动
                { "134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159",
                        "182", "183", "184", "187", "188" },
                // 联通
                { "130", "131", "132", "155", "156", "185", "186" },
                // 电信
                { "133", "153", "180", "181", "189" } };
        for (int i = 0; i < prefixes.length; i++) {
            for (String prefix : prefixes[i]) {
                // The value is the row index as a string, so "186" maps to "1". Each prefix
                // appears in one row only, so nothing is overwritten.
                netWorkMap.put(prefix, String.valueOf(i));
            }
        }
    }
}
