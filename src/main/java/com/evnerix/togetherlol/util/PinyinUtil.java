package com.evnerix.togetherlol.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Chinese text to pinyin for sorting and index letters (ICU's Han-Latin transliteration).
 * getPinyin("北京") gives "BEIJING": upper case, no tones and no spaces, so its first char is the
 * index letter; text that does not start with a letter gives "#".
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    public static String getPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        String latin = transliterator().transliterate(text);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (!Character.isWhitespace(c)) {
                builder.append(c);
            }
        }
        String pinyin = builder.toString().toUpperCase(Locale.US);
        if (pinyin.isEmpty() || pinyin.charAt(0) < 'A' || pinyin.charAt(0) > 'Z') {
            return "#" + pinyin;
        }
        return pinyin;
    }

    /** The index letter of text, "A".."Z" or "#". */
    public static String getPinYinFirstLetter(String text) {
        return getPinyin(text).substring(0, 1);
    }

    /**
     * Normalises a pinyin already computed (possibly null) for index letters: upper case, and "#"
     * in front when it does not start with a letter, so charAt(0) is always "A".."Z" or "#".
     */
    public static String format(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String upper = pinyin.trim().toUpperCase(Locale.US);
        if (upper.isEmpty() || upper.charAt(0) < 'A' || upper.charAt(0) > 'Z') {
            return "#" + upper;
        }
        return upper;
    }
}
