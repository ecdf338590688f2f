/*
 * Turns text into toneless lowercase pinyin, tests a string for CJK ideographs or ASCII letters,
 * and maps a string's first character to an index letter. Each static helper stands alone, and no
 * state is shared between calls.
 */
package cn.melvirio.haidaisi.utils.slider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYin {

    /**
     * Each character of the trimmed input that falls in U+4E00–U+9FA5 is replaced by the first
     * reading pinyin4j returns for it, in lowercase, without tone and with ü written as v. Any
     * other character is copied unchanged, so "中a1" becomes "zhonga1". Null, empty or the literal
     * text "null" returns "*".
     */
    public static String getPingYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        if (src != null && src.length() > 0 && !"null".equals(src)) {
            char[] t1 = null;
            t1 = src.trim().toCharArray();
            String[] t2 = new String[t1.length];
            String t4 = "";
            int t0 = t1.length;
            try {
                for (int i = 0; i < t0; i++) {
                    if (Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")) {
                        t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], format);
                        t4 += t2[0];
                    } else
                        t4 += Character.toString(t1[i]);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A rejected format combination stops the loop, and the text built up to that
                // point is returned.
                e.printStackTrace();
            }
            return t4;
        } else {
            return "*";
        }
    }

    /**
     * 匹配中文
     *
     * @param string
     * @return
     */
    public static boolean isChinese(String string) {
        // find() succeeds on any one matching character, so mixed text such as "a中" also returns
        // true.
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    /**
     * 匹配A-Z
     *
     * @param string
     * @return
     */
    public static boolean isA2Z(String string) {
        // As with isChinese, one ASCII letter anywhere in the string is enough for true.
        String regex = "[A-Za-z]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }

    /**
     * 返回拼音首字母
     */
    public static String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        // Only the first character after trimming is checked. An ASCII letter comes back
        // uppercased, so " b" gives "B", while a Chinese character, digit or symbol gives "#".
        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        String reg = "^[A-Za-z]{1}";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(c + "");
        if (matcher.matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
