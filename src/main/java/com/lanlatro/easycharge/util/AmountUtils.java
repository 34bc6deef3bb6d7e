/*
 * Small text helpers, several under two names: concat behind joinText and appendAmount,
 * formatAmount behind formatMoney, isPhoneNumber behind isValidPhone, and DensityUtils.dp2px
 * behind both px helpers.
 */
package com.lanlatro.easycharge.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Text helpers: joining parts in a reused builder, money formats, phone-number check, URL encoding.
 */
public class AmountUtils {
    /**
     * Eleven digits, a 1 followed by 3 to 9: "13800138000" matches, but the spaced "138 0013 8000"
     * does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Clears the builder and returns the parts joined. */
    public static String concat(StringBuilder builder, String... parts) {
        // Emptying the builder first lets callers reuse one builder; a null part is appended as
        // "null".
        builder.setLength(0);
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String joinText(StringBuilder builder, String... parts) {
        return concat(builder, parts);
    }

    public static String appendAmount(StringBuilder builder, String... parts) {
        return concat(builder, parts);
    }

    /** URL-encodes a query value (UTF-8); null gives "". */
    public static String encodeValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Spaces become "+" and other reserved characters become %XX escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /** Two decimals, e.g. 12.5 gives "12.50". */
    public static String formatAmount(float amount) {
        return new DecimalFormat("0.00").format(amount);
    }

    public static String formatMoney(float amount) {
        return formatAmount(amount);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidPhone(String text) {
        return isPhoneNumber(text);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
