package com.talbenia.contact.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 把名字转成搜索用的拼音串：每个字一个元素，元素里每种读音写成 ",全拼,首字母"，
 * 例如 "张三" -> {",zhang,z", ",san,s"}；字母和数字写成 ",a"、",1"。
 */
public class PinyinHelper {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** 手机键盘上 a-z 对应的数字 */
    private static final String KEYPAD = "22233344455566677778889999";

    public static String[] toPinYin(String name) {
        if (name == null) name = "";
        String[] result = new String[name.length()];
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] spells = null;
            try {
                spells = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (spells == null || spells.length == 0) {
                result[i] = "," + Character.toLowerCase(c);
                continue;
            }
            // 多音字的每种读音都写进去，去掉只差声调的重复读音
            StringBuilder sb = new StringBuilder();
            for (String spell : spells) {
                String unit = "," + spell + "," + spell.charAt(0);
                if (sb.indexOf(unit + ",") < 0 && !sb.toString().endsWith(unit)) {
                    sb.append(unit);
                }
            }
            result[i] = sb.toString();
        }
        return result;
    }

    /** 同 toPinYin，但字母换成拨号键盘上的数字，例如 "张" -> ",94264,9" */
    public static String[] toPinYinDigits(String name) {
        String[] result = toPinYin(name);
        for (int i = 0; i < result.length; i++) {
            char[] chars = result[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                if (chars[j] >= 'a' && chars[j] <= 'z') {
                    chars[j] = KEYPAD.charAt(chars[j] - 'a');
                }
            }
            result[i] = new String(chars);
        }
        return result;
    }
}
