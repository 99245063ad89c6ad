package com.quatelix.jack.airconditioning.utils;

import java.util.regex.Pattern;

/**
 * 输入校验.
 */
public class RegUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern LETTER_AND_NUM_6_20 = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** The product number printed (and bar-coded) on the AC: letters, digits and dashes. */
    private static final Pattern PRODUCT_NO = Pattern.compile("^[A-Za-z0-9-]{6,32}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * 6 to 20 letters or digits, e.g. a password.
     */
    public static boolean is6To20LetterAndNum(String text) {
        return text != null && LETTER_AND_NUM_6_20.matcher(text).matches();
    }

    public static boolean isRightProductNo(String text) {
        return text != null && PRODUCT_NO.matcher(text).matches();
    }
}
