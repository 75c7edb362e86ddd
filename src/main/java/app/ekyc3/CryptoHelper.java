/*
 * Builds the payloads for a key-wrapped challenge exchange around one AES context from
 * createCipher. wrapKey and encryptChallenge both RSA-encrypt that context's key bytes, and
 * decrypt reuses its decryptor and secret key for the reply. encryptChallenge hashes userid
 * followed by challenge with SHA-512 and RSA-encrypts the hash. It AES-encrypts the challenge
 * alone and puts the cipher's IV in front of the ciphertext. decrypt reads the mirrored layout, a
 * Base64 blob whose first 16 bytes are the IV. The SHA-512 digest is created lazily and kept in a
 * field, so one instance shares it across calls.
 */
package app.ekyc3;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

import asia.liquidinc.ekyc.repackage.AlgorithmUnavailableException;
import asia.liquidinc.ekyc.repackage.ChipMessageException2;
import asia.liquidinc.ekyc.repackage.ChipSecurityException;
import asia.liquidinc.ekyc.repackage.CryptoWrapException;
import asia.liquidinc.ekyc.repackage.SecurityWrapException;

/**
 * 暗号化・復号モジュール
 */
public final class CryptoHelper implements ChipEvent {
    /**
     * Null until the first sha512() call creates it; reused by every later call on this instance.
     */
    public MessageDigest sha512Digest;

    /**
     * AES鍵ラップ処理
     */
    public final String wrapKey(RsaEncryptor rsa, AesCipher aes) throws SecurityWrapException {
        // NO_WRAP keeps the Base64 text on a single line with no trailing newline.
        return Base64.encodeToString(rsa.encrypt(aes.keyBytes), Base64.NO_WRAP); // aes.keyBytesが鍵
    }

    /**
     * AES暗号化のために必要なコンテキストを作成する
     */
    public final AesCipher createCipher() throws ChipSecurityException {
        return new AesCipher();
    }

    /**
     * AES暗号化 & RSA暗号化
     */
    public final EncryptionResult encryptChallenge(RsaEncryptor rsa, AesCipher aes, byte[] challenge, byte[] userid) throws ChipMessageException2 {
        try {
            // userid + challenge を連結する
            byte[] fullChallenge = new byte[userid.length + challenge.length];
            // Example: a 4-byte userid and a 16-byte challenge give a 20-byte buffer, with userid
            // at 0..3 and challenge at 4..19. Only this combined buffer is hashed; the AES step
            // below encrypts the challenge alone.
            System.arraycopy(userid, 0, fullChallenge, 0, userid.length);
            System.arraycopy(challenge, 0, fullChallenge, userid.length, challenge.length);

            // SHA-512を取得してRSA暗号化する
            byte[] encryptedHash = rsa.encrypt(this.sha512(fullChallenge));

            // AES鍵をRSA暗号化する
            byte[] encryptedKey = rsa.encrypt(aes.keyBytes);

            // AESで暗号化する
            byte[] encryptedChallenge = aes.encrypt(challenge);

            // rdataを作成する (IV + 暗号文)
            byte[] rdata = new byte[aes.iv.length + encryptedChallenge.length];
            // The IV goes first, matching the layout decrypt below reads back, where the first 16
            // bytes are taken as the IV.
            System.arraycopy(aes.iv, 0, rdata, 0, aes.iv.length);
            System.arraycopy(encryptedChallenge, 0, rdata, aes.iv.length, encryptedChallenge.length);

            return new EncryptionResult(rdata, encryptedHash, encryptedKey, userid);
        } catch (AlgorithmUnavailableException | SecurityWrapException exception) {
            // Hashing or RSA failures reach callers only as ChipMessageException2.
            throw new ChipMessageException2(exception);
        }
    }


    /**
     * AES復号
     */
    public final byte[] decrypt(AesCipher encryptor, String challengeHex) throws CryptoWrapException {
        // Base64入力（改行なし）
        byte[] data = Base64.decode(challengeHex.getBytes(), Base64.NO_WRAP);

        // challengeRand: 最初の16バイト（IV）
        byte[] challengeRand = Arrays.copyOfRange(data, 0, 0x10);

        // challengeEnc: 残り（暗号化されたデータ）
        byte[] challengeEnc = Arrays.copyOfRange(data, 0x10, data.length);

        // IV付きAES復号
        try {
            // The decryptor is re-initialised with the received IV on every call, so one AesCipher
            // can decrypt several replies. Input shorter than 16 bytes has already failed above:
            // copyOfRange with a start of 16 past the end throws IllegalArgumentException, which
            // is not wrapped.
            encryptor.decryptor.init(Cipher.DECRYPT_MODE, encryptor.secretKey, new IvParameterSpec(challengeRand));
            return encryptor.decryptor.doFinal(challengeEnc);
        } catch (InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException exception) {
            // All four JCE failures reach callers as one CryptoWrapException that keeps the cause.
            throw new CryptoWrapException(exception);
        }
    }

    /**
     * 暗号化に利用するSHA-512値算出
     */
    public final byte[] sha512(byte[] data) throws AlgorithmUnavailableException {
        // The first call creates the digest. NoSuchAlgorithmException becomes
        // AlgorithmUnavailableException, which encryptChallenge in turn rewraps as
        // ChipMessageException2.
        if (this.sha512Digest == null) {
            try {
                this.sha512Digest = MessageDigest.getInstance("SHA-512");
            } catch (NoSuchAlgorithmException exception) {
                throw new AlgorithmUnavailableException(exception);
            }
        }

        // reset() discards any partial state left in the shared digest. digest() then returns the
        // 64-byte SHA-512 value and resets the digest again.
        this.sha512Digest.reset();
        this.sha512Digest.update(data);
        return this.sha512Digest.digest();
    }
}
