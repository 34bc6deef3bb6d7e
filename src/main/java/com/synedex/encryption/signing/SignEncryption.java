/*
 * Makes the inherited sign wrapper public and delegates unchanged, so a null result still comes
 * back as an empty string.
 */
package com.synedex.encryption.signing;

import com.synedex.encryption.core.BaseEncryption;

public class SignEncryption extends BaseEncryption {
    @Override
    public String sign(String aUrl, String aAuthToken, String aAppShareSec) {
        return super.sign(aUrl, aAuthToken, aAppShareSec);
    }
}
