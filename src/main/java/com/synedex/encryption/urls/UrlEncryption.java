/*
 * Republishes three inherited helpers as public, each delegating unchanged to BaseEncryption.
 * parseUrl still returns the raw inherited result, while the other two turn null into an empty
 * string.
 */
package com.synedex.encryption.urls;

import com.synedex.encryption.core.BaseEncryption;

public class UrlEncryption extends BaseEncryption {
    @Override
    public String encryptionValuePairYtc(String aKey, String aYear, String aType, String aAC, String aUrl, String aStrBody) {
        return super.encryptionValuePairYtc(aKey, aYear, aType, aAC, aUrl, aStrBody);
    }

    @Override
    public String parseUrl(String aStr) {
        return super.parseUrl(aStr);
    }

    @Override
    public String encryptionUrl(String aUrl, String aYear) {
        return super.encryptionUrl(aUrl, aYear);
    }
}
