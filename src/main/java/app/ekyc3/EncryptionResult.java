package app.ekyc3;

import android.util.Base64;

/**
 * Output of the hybrid encryption in CryptoHelper: the AES data (IV then ciphertext), the
 * RSA-encrypted SHA-512 hash, the RSA-wrapped AES key and the server challenge it was bound to.
 * The text forms are Base64 without line breaks, as the multipart requests send them.
 */
public final class EncryptionResult {
    public final byte[] data;
    public final byte[] encryptedHash;
    public final byte[] wrappedKey;
    public final byte[] challenge;

    public EncryptionResult(byte[] data, byte[] encryptedHash, byte[] wrappedKey, byte[] challenge) {
        this.data = data;
        this.encryptedHash = encryptedHash;
        this.wrappedKey = wrappedKey;
        this.challenge = challenge;
    }

    public final String hash() {
        return Base64.encodeToString(this.encryptedHash, Base64.NO_WRAP);
    }

    public final String oneTimeKey() {
        return Base64.encodeToString(this.wrappedKey, Base64.NO_WRAP);
    }

    public final String challengeCode() {
        return Base64.encodeToString(this.challenge, Base64.NO_WRAP);
    }
}
