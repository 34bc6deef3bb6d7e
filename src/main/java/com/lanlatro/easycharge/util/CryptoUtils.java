package com.lanlatro.easycharge.util;

import android.content.Context;
import android.util.Base64;

import com.lanlatro.easycharge.global.base.AppManager;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the password stored for auto-login: AES with a key of this install, as
 * Base64 text. decrypt(encrypt(s)) gives s back.
 */
public class CryptoUtils {

    /** This install's own random key, made at the first use and kept in the app's private storage. */
    private static SecretKeySpec key() throws Exception {
        Context app = AppManager.getInstance().application;
        String key = (String) PreferenceUtils.get(app, "cryptoKey", "");
        if (key.isEmpty()) {
            key = Base64.encodeToString(KeyGenerator.getInstance("AES").generateKey().getEncoded(), Base64.NO_WRAP);
            PreferenceUtils.put(app, "cryptoKey", key);
        }
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key());
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key());
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }
}
