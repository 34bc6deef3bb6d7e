package com.lanlatro.easycharge.util;

import java.util.regex.Pattern;

/**
 * Format checks of the invoice form: mobile number, taxpayer number and e-mail address.
 */
public class ValidateUtil {

    /** A taxpayer identification number: 15, 18 or 20 digits and capital letters. */
    private static final Pattern TAX_NUMBER = Pattern.compile("^[0-9A-Z]{15}$|^[0-9A-Z]{18}$|^[0-9A-Z]{20}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String text) {
        return AmountUtils.isValidPhone(text);
    }

    public static boolean isTaxNumber(String text) {
        return text != null && TAX_NUMBER.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
