/*
 * Converts Chinese text, one character at a time, to lowercase pinyin without tones using
 * pinyin4j, through one shared instance whose output format is set once in the constructor.
 */
package com.valrovio.smartbrand.bbx.com.xunyun.classmanage.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于按首字母排序与索引
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 汉字换成拼音，其他字符原样保留，如 "张三A" 得 "zhangsanA"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null. Each char is looked up on its own, so the surrounding word is
        // never used to pick a reading.
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // For a character with several readings, only the first one listed is used.
                buffer.append(pinyin[0]);
            } else {
                // Characters that pinyin4j has no reading for, such as letters, digits and
                // punctuation, return null and are copied unchanged.
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
