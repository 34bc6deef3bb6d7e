package com.synedex.encryption.cipher;

import com.synedex.encryption.core.BaseEncryption;

/**
 * The cipher helper EncryptionManager hands out; the base's members as they are.
 */
public class CipherEncryption extends BaseEncryption {
}
