/*
 * Checks an entered key through CryptoUtil's shared instance, passing the AppConstants secret key.
 */
package app.config;

import app.crypto.CryptoUtil;

public class KeyVerifier {

    public static boolean verify(String key, String enteredKey){
        return CryptoUtil.instance.verify(key, enteredKey, AppConstants.secretKey);
    }
}
