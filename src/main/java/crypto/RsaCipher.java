/*
 * Encrypts the bytes given at construction with RSA under the public key string. The key is
 * Base64-decoded and parsed again on each encrypt call, and security errors or malformed Base64
 * come back as an IOException.
 */
package crypto;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA (PKCS #1 v1.5) encryption of data under a Base64 X.509 public key. */
public final class RsaCipher {
    private final String publicKey;
    private final byte[] data;

    public RsaCipher(String publicKey, byte[] data) {
        this.publicKey = publicKey;
        this.data = data;
    }

    public byte[] encrypt() throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // PKCS #1 v1.5 padding takes 11 bytes, so a 2048-bit key accepts at most 245 bytes of
            // data.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
