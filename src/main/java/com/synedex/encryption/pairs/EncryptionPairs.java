/*
 * Widens encryptionValuePair from protected to public so code outside the package can call the
 * inherited wrapper, which still turns null into an empty string.
 */
package com.synedex.encryption.pairs;

import com.synedex.encryption.core.BaseEncryption;

public class EncryptionPairs extends BaseEncryption {
    @Override
    public String encryptionValuePair(String aKey, String aYear, String aType, String aAC, String aURLString, String aStrBody) {
        return super.encryptionValuePair(aKey, aYear, aType, aAC, aURLString, aStrBody);
    }
}
