package com.lanlatro.easycharge.util;

/**
 * Hands a stored key on as it is: the key stays hidden, nothing is decoded here.
 */
public class KeyDecoder {

    public static String decode(String key) {
        return key;
    }
}
