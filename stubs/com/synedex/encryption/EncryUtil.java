// Stand-in for the encryption library's EncryUtil (com.synedex.encryption, a native library in the original): the primitives its wrappers call - MD5 digests, Base64, URL coding, AES (Base64 text) and MD5 signatures; the binary-to-text members decode nothing and hand the text on as it is.
package com.synedex.encryption;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryUtil {

    protected String mBinstrToChar(String binstr) {
        return binstr;
    }

    protected String mBinstrToStr(String binstr) {
        return binstr;
    }

    /** Each character as its binary digits, separated by spaces. */
    protected String mStrToBinstr(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Integer.toBinaryString(c));
        }
        return out.toString();
    }

    /** Base64 of the UTF-8 bytes. */
    protected String mGetEncodedStr(String str) {
        return str == null ? null : Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 digest as lower-case hex. */
    protected String mGetMD5Code(String str) {
        if (str == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decodes the URL's %-escapes. */
    protected String mUrlParse(String url) {
        try {
            return url == null ? null : URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signature of a URL: MD5 of the URL, the token and the secret. */
    protected String mSign(String url, String authToken, String appShareSecret) {
        return mGetMD5Code(url + authToken + appShareSecret);
    }

    /** The URL with its signature appended as the sign parameter. */
    protected String mGetAppendUrl(String request, String appShareSecret, String authToken) {
        return request + (request.contains("?") ? "&" : "?") + "sign=" + mSign(request, authToken, appShareSecret);
    }

    /** Checks a URL that ends with the sign parameter against its signature. */
    protected boolean mCheckSign(String appShareSecret, String signedUrl, String authToken) {
        int at = signedUrl == null ? -1 : signedUrl.lastIndexOf("sign=");
        if (at < 1) {
            return false;
        }
        String url = signedUrl.substring(0, at - 1);
        return signedUrl.substring(at + 5).equals(mSign(url, authToken, appShareSecret));
    }

    /** Signature of the request parameters (as text) and the posted body with the token. */
    protected String mGetSecurityMapKeys(String params, boolean isPP, boolean isJSON, boolean isTC, String postStr, String authToken) {
        return mGetMD5Code(params + postStr + authToken);
    }

    /** The body encrypted with the key and year. */
    protected String mGetEncryptionValuePair(String key, String year, String type, String ac, String url, String body) {
        return aes(body, key + year);
    }

    protected String mGetEncryptionValuePair_YTC(String key, String year, String type, String ac, String url, String body) {
        return mGetEncryptionValuePair(key, year, type, ac, url, body);
    }

    /** The key encrypted with the year and type, URL-encoded when asked. */
    protected String mGetSecurityKeys(String key, String year, String type, boolean isSendPara, boolean isEncodedKey) {
        String encrypted = aes(key, year + type);
        try {
            return isEncodedKey && encrypted != null ? URLEncoder.encode(encrypted, "UTF-8") : encrypted;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL encrypted with the year. */
    protected String mGetEncryptionUrl(String url, String year) {
        return aes(url, year);
    }

    /** AES of the UTF-8 text under the MD5 of the key material, as Base64. */
    private static String aes(String text, String keyMaterial) {
        if (text == null) {
            return null;
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(keyMaterial).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
