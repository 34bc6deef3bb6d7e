package app.crypto;

import com.lanlatro.easycharge.util.Md5Utils;

/**
 * One-way digest of texts (MD5, hex) and checking an entered key against it.
 */
public class CryptoUtil {
    public static final CryptoUtil instance = new CryptoUtil();

    public String encrypt(String text) {
        return Md5Utils.md5(text);
    }

    /** True when entered is the digest of key followed by secret. */
    public boolean verify(String key, String entered, String secret) {
        return encrypt(key + secret).equals(entered);
    }
}
