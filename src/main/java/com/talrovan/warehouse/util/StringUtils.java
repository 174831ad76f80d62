// Text helpers for list rows: null-safe text and Chinese numerals.
package com.talrovan.warehouse.util;

public class StringUtils {

    private static final String DIGITS = "零一二三四五六七八九";
    private static final String[] UNITS = {"", "十", "百", "千"};

    private StringUtils() {
    }

    /** "" for null, else the text itself. */
    public static String getText(String text) {
        return text == null ? "" : text;
    }

    /**
     * Writes a whole number below 10000 in Chinese numerals: "1" gives "一", "10" gives "十", "21"
     * gives "二十一", "105" gives "一百零五". Any other text is returned unchanged.
     */
    public static String toChinese(String number) {
        int n;
        try {
            n = Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return number;
        }
        if (n < 0 || n > 9999) {
            return number;
        }
        if (n == 0) {
            return "零";
        }
        String s = String.valueOf(n);
        StringBuilder result = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                result.append(DIGITS.charAt(0));
                zero = false;
            }
            result.append(DIGITS.charAt(d)).append(UNITS[s.length() - 1 - i]);
        }
        // 10..19 read "十", "十一", … rather than "一十"
        if (n >= 10 && n < 20) {
            result.deleteCharAt(0);
        }
        return result.toString();
    }
}
