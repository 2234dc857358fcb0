/*
 * Looks up a character's upper-case pinyin initial from its GB2312 code, using the ranges in
 * SEC_POS.
 */
package com.ixlezo.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字的拼音首字母，按 GB2312 一级汉字的区位码范围查表。
 */
public class Pinyin {
    /** 各声母第一个汉字的区位码，最后一项是一级汉字的结尾 */
    private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
    private static final char[] FIRST_LETTER = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

    /**
     * 返回大写首字母；字母返回其大写，其他字符和二级汉字原样返回。
     */
    public static char pinyinFirstLetter(char c) {
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        byte[] gb;
        try {
            gb = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (gb.length != 2) {
            return c;
        }
        // Each byte minus 160 gives a row and a column; row times 100 plus column is the code
        // compared with SEC_POS.
        int code = ((gb[0] & 0xff) - 160) * 100 + ((gb[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTER.length; i++) {
            // SEC_POS has one more entry than FIRST_LETTER, so i + 1 stays in range. A code of
            // 1700 falls in [1637, 1833) and gives 'B'. Codes below 1601 or from 5590 up return
            // the character unchanged.
            if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
                return FIRST_LETTER[i];
            }
        }
        return c;
    }
}
