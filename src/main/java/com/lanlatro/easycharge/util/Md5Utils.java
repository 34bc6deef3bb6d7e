/*
 * Hashes UTF-8 text with MD5 and writes each of the 16 digest bytes as two lower-case hex digits,
 * giving 32 characters; digest is the same call under another name.
 */
package com.lanlatro.easycharge.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits.
 */
public class Md5Utils {

    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The masks drop sign bits: byte 0xA3 is -93, (b >> 4) & 0xf gives 0xa and b & 0xf
                // gives 3, so it is written as "a3".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String text) {
        return md5(text);
    }
}
