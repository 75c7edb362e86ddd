/*
 * Builds a one-off AES key by running PBKDF2 over a random UUID string with an 8-byte random salt,
 * pairs it with a random 16-byte IV, and encrypts byte arrays with AES in CBC mode with PKCS7
 * padding. The constructor fixes the key and IV for the object's lifetime, so every encrypt call
 * on one instance uses the same pair.
 */
package app.ekyc3;

import android.os.Build;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

public final class AesCipher {

    public final SecretKeySpec secretKey;

    public final Cipher encryptor;
    public final Cipher decryptor;
    public final byte[] iv;
    public final byte[] keyBytes;

    public AesCipher() throws ChipSecurityException {
        String password = UUID.randomUUID().toString();
        String algo;
        int iteration;

        iv = generateIv();

        // On API 28 (Android P) and later, PBKDF2 uses HMAC-SHA256 with 30000 iterations; older
        // releases use HMAC-SHA1 with 5000 iterations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            algo = "PBKDF2WithHmacSHA256";
            iteration = 30000;
        } else {
            algo = "PBKDF2WithHmacSHA1";
            iteration = 5000;
        }

        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(algo);
            byte[] salt = new SecureRandom().generateSeed(8);
            // 256 is the derived key length in bits, which gives a 32-byte AES key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iteration, 256);

            secretKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
            keyBytes = secretKey.getEncoded();

            encryptor = Cipher.getInstance("AES/CBC/PKCS7Padding");
            decryptor = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException e) {
            throw new ChipSecurityException(e);
        }
    }

    public static byte[] generateIv() {
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }

    public final byte[] encrypt(byte[] data) throws SecurityWrapException {
        try {
            Cipher c = decryptor;
            // Init runs on every call and resets the cipher to the stored IV, so the same input
            // always yields the same ciphertext. Output is padded up to the next multiple of 16,
            // so a 20-byte input gives 32 bytes.
            c.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            throw new SecurityWrapException(e);
        }
    }
}
