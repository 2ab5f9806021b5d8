/*
 * Maps a pinyin string to its uppercase first letter, so "zhang" gives "Z"; null, empty or
 * non-letter input gives "#".
 */
package com.obvolia.blinddate.Utils;

//拼音工具
public class PinyinUtils {

    //拼音的首字母 (大写), 不是字母时为 "#"
    public static String getFirstLetter(String pinyin) {
        char letter = pinyin == null || pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }
}
