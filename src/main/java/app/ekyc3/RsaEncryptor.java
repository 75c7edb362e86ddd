/*
 * Encrypts byte arrays with an RSA public key given as Base64 text. The constructor decodes the
 * text as an X.509 encoded key and sets up one RSA/ECB/PKCS1Padding cipher in encrypt mode, and
 * encrypt runs doFinal on that cipher for each input. Key and cipher setup failures are rethrown
 * as ChipClientException, and encryption failures as SecurityWrapException.
 */
package app.ekyc3;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import asia.liquidinc.ekyc.repackage.ChipClientException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

public final class RsaEncryptor {
    public final Cipher cipher;

    public RsaEncryptor(String publicKey) throws ChipClientException {
        // Flag 0 is Base64.DEFAULT; malformed Base64 throws IllegalArgumentException, which is not
        // wrapped.
        byte[] decoded = Base64.decode(publicKey, 0);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decoded);
        try {
            PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);
            this.cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            this.cipher.init(1, generatePublic);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | InvalidKeyException e) {
            throw new ChipClientException(e);
        }
    }

    public final byte[] encrypt(byte[] data) throws SecurityWrapException {
        try {
            // With PKCS#1 v1.5 padding, one call accepts at most the key size in bytes minus 11,
            // for example 245 bytes for a 2048-bit key; longer input fails with
            // IllegalBlockSizeException.
            return this.cipher.doFinal(data);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            throw new SecurityWrapException(e);
        }
    }
}
