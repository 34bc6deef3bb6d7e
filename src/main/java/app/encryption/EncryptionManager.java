/*
 * Supplies the four encryption helpers through one process-wide instance, creating each helper on
 * its first request and returning that same object afterwards. getInstance also writes
 * DebugFlags.enabled on every call, before its null check, so the most recent caller's flag wins
 * even when the instance already exists.
 */
package app.encryption;

import com.synedex.encryption.cipher.CipherEncryption;
import com.synedex.encryption.pairs.EncryptionPairs;
import com.synedex.encryption.signing.SignEncryption;
import com.synedex.encryption.urls.UrlEncryption;

import app.debug.DebugFlags;

public class EncryptionManager implements EncryptionProvider {
    private static EncryptionManager instance;
    // Utility declarations
    private SignEncryption keyUtil;
    private UrlEncryption signUtil;
    private EncryptionPairs hashUtil;
    private CipherEncryption cipherUtil;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private EncryptionManager() {}

    public static EncryptionManager getInstance(boolean showDebugInfo){
        DebugFlags.enabled = showDebugInfo;
        if (instance == null)
            instance = new EncryptionManager();
        return instance;
    }

    /**
     * These return types narrow the EncryUtil declared by EncryptionProvider to the concrete
     * helper classes.
     */
    @Override
    public SignEncryption key() {
        if (this.keyUtil == null)
            this.keyUtil = new SignEncryption();
        return keyUtil;
    }

    @Override
    public UrlEncryption sign() {
        if (this.signUtil == null)
            this.signUtil = new UrlEncryption();
        return this.signUtil;
    }

    @Override
    public EncryptionPairs hash() {
        if (this.hashUtil == null)
            this.hashUtil = new EncryptionPairs();
        return this.hashUtil;
    }

    @Override
    public CipherEncryption cipher() {
        if (this.cipherUtil == null)
            this.cipherUtil = new CipherEncryption();
        return this.cipherUtil;
    }
}
