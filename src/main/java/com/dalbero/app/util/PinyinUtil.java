/*
 * Converts Chinese text to pinyin with pinyin4j, either as uppercase initials or as lowercase full
 * syllables without tones. Only the first reading that pinyin4j returns is used, so a character
 * with several readings always takes its first one.
 */
package com.dalbero.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * 得到中文首字母
     */
    public static String toPinyinInitials(String str) {
        char[] chars = str.toCharArray();
        String pinyinName = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);//输出拼音全部大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < chars.length; i++) {
            // Only chars above 128 go to pinyin4j, and a null result keeps the char as it is.
            // Example: "中a" → "Za". If the format exception is thrown, that char is dropped from
            // the output.
            if (chars[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyinName += pinyin != null ? pinyin[0].charAt(0) : chars[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += chars[i];
            }
        }
        return pinyinName;
    }

    /**
     * 汉字转为小写全拼，其他字符原样保留
     */
    public static String toPinyin(String inHanzi) {
        String outHanzi = "";
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 输出拼音全部小写
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        // The input is trimmed first, and only chars in U+4E00 to U+9FA5 are converted, with ü
        // written as v. Example: " 李a " → "lia". A format exception stops the loop, and the text
        // built so far is returned.
        char[] strArray = inHanzi.trim().toCharArray();
        try {
            for (int i = 0; i < strArray.length; i++) {
                if (Character.toString(strArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    outHanzi += PinyinHelper.toHanyuPinyinStringArray(strArray[i], outputFormat)[0];
                } else {
                    outHanzi += Character.toString(strArray[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return outHanzi;
    }


    /**
     * Follows the same steps as toPinyinInitials with the same format, so both give the same
     * output for every input.
     */
    public static String toPinyinFirstLetters(String str) {
        char[] chars = str.toCharArray();
        String pinyinName = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);//输出拼音全部大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyinName += pinyin != null ? pinyin[0].charAt(0) : chars[i];
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += chars[i];
            }
        }
        return pinyinName;
    }
}
