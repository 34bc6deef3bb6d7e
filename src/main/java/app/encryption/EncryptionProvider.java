/*
 * Declares four accessors that each return an EncryUtil helper, implemented by EncryptionManager.
 */
package app.encryption;

import com.synedex.encryption.EncryUtil;

public interface EncryptionProvider {
    public abstract EncryUtil sign();
    public abstract EncryUtil hash();
    public abstract EncryUtil key();
    public abstract EncryUtil cipher();
}
