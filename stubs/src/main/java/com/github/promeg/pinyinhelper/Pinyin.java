// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.Pinyin): hands Chinese characters to ICU4J's Han-Latin
// transliterator, then writes ü as V and drops the tones (Latin-ASCII), as TinyPinyin spells pinyin.
package com.github.promeg.pinyinhelper;

import com.ibm.icu.text.Transliterator;

import java.util.Locale;

public final class Pinyin {

    private static Transliterator sHanToAscii;

    private Pinyin() {
    }

    /** 汉字返回大写、无声调的拼音（如 "ZHONG"、"LV"），其他字符原样返回 */
    public static String toPinyin(char c) {
        if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
            return String.valueOf(c);
        }
        String latin;
        synchronized (Pinyin.class) {
            if (sHanToAscii == null) {
                sHanToAscii = Transliterator.createFromRules("Han-Pinyin",
                        ":: Han-Latin; [üǖǘǚǜ] > v; :: Latin-ASCII;", Transliterator.FORWARD);
            }
            latin = sHanToAscii.transliterate(String.valueOf(c));
        }
        return latin.trim().toUpperCase(Locale.ROOT);
    }
}
