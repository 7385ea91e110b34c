package com.sybelia.model_lib.tools.pinyin;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names for the letter index and sorting, handed to pinyin4j.
 */
public class CharacterUtil {
    private static CharacterUtil instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CharacterUtil();
        }
        return instance;
    }

    /** One entry per character: its pinyin without tone, or the character itself in lower case. */
    public String[] getStringArray(String text) {
        String[] array = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(text.charAt(i), format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            array[i] = pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(text.charAt(i)).toLowerCase();
        }
        return array;
    }

    /** The upper-case first letter of the text's pinyin, "#" when it does not start with a letter. */
    public String getFirstAlpha(String text) {
        String[] array = getStringArray(text);
        String first = array.length > 0 ? array[0].substring(0, 1).toUpperCase() : "#";
        return first.matches("[A-Z]") ? first : "#";
    }
}
