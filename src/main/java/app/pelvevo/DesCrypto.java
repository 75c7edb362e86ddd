package app.pelvevo;

import java.io.ByteArrayOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for the DES and two-key triple DES operations. Every cipher here runs CBC with no
 * padding, so inputs must already be whole 8-byte blocks.
 */
public final class DesCrypto {
  /**
   * This array is shared by every call. With a zero IV and a single block per call, CBC gives the
   * same result as plain DES on that block.
   */
  private static byte[] zeroIv = { 0, 0, 0, 0, 0, 0, 0, 0 };
  
  // Appends 0x80 and fills with zeros up to a multiple of 8 bytes.
  public static byte[] pad(byte[] data, int length) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byteArrayOutputStream.write(data, 0, length);
    byteArrayOutputStream.write(128);
    while (byteArrayOutputStream.size() % 8 != 0)
      byteArrayOutputStream.write(0); 
    return byteArrayOutputStream.toByteArray();
  }
  
  // DES CBC chain with the left key half, then a padding block, finished by decrypting with the right half and encrypting with the left half.
  public static byte[] cbcMac(byte[] data, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] leftKey = new byte[8];
    byte[] rightKey = new byte[8];
    ByteUtil.bytesToHex(key);
    System.arraycopy(key, 0, leftKey, 0, 8);
    System.arraycopy(key, 8, rightKey, 0, 8);
    byte[] iv = zeroIv;
    byte[] blockKey = new byte[8];
    byte[] block = new byte[8];
    byte[] chain = new byte[8];
    byte[] input = new byte[8];
    System.arraycopy(key, 0, blockKey, 0, 8);
    new SecretKeySpec(blockKey, "DES");
    new IvParameterSpec(iv);
    Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
    cipher.init(1, new SecretKeySpec(blockKey, "DES"), new IvParameterSpec(zeroIv));
    // Integer division ignores any trailing partial block. If data is shorter than 8 bytes, the
    // loop never runs and the doFinal below uses the cipher initialized above.
    for (int i = 0; i < data.length / 8; i++) {
      System.arraycopy(data, i * 8, block, 0, 8);
      ByteUtil.bytesToHex(block);
      for (int j = 0; j < 8; j++)
        input[j] = (byte)(block[j] ^ chain[j]); 
      ByteUtil.bytesToHex(input);
      SecretKeySpec secretKeySpec = new SecretKeySpec(blockKey, "DES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(zeroIv);
      cipher = Cipher.getInstance("DES/CBC/NoPadding");
      cipher.init(1, secretKeySpec, ivParameterSpec);
      // Each call encrypts one block under a zero IV, so chaining happens through the manual XOR
      // with this result.
      chain = cipher.doFinal(input);
      ByteUtil.bytesToHex(chain);
    } 
    byte[] padding = { -128, 0, 0, 0, 0, 0, 0, 0 };
    for (int i = 0; i < 8; i++)
      input[i] = (byte)(padding[i] ^ chain[i]); 
    // This reuses the cipher from the last loop pass (or the one initialized before the loop), which
    // is in encrypt mode under the first key half.
    byte[] mac = cipher.doFinal(input);
    ByteUtil.bytesToHex(mac);
    SecretKeySpec secretKeySpec = new SecretKeySpec(rightKey, "DES");
    IvParameterSpec ivParameterSpec = new IvParameterSpec(zeroIv);
    Cipher decryptCipher = Cipher.getInstance("DES/CBC/NoPadding");
    decryptCipher.init(2, secretKeySpec, ivParameterSpec);
    byte[] decrypted = decryptCipher.doFinal(mac);
    SecretKeySpec finalKeySpec = new SecretKeySpec(leftKey, "DES");
    IvParameterSpec finalIvSpec = new IvParameterSpec(ivParameterSpec.getIV() == null ? zeroIv : zeroIv);
    Cipher encryptCipher = Cipher.getInstance("DES/CBC/NoPadding");
    encryptCipher.init(1, finalKeySpec, finalIvSpec);
    return encryptCipher.doFinal(decrypted);
  }
  
  /**
   * mode is a Cipher mode constant (1 encrypts, 2 decrypts). The data length must be a multiple of
   * 8, or doFinal throws IllegalBlockSizeException.
   */
  public static byte[] tripleDesCrypt(byte[] data, byte[] key, int mode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] tripleKey = new byte[24];
    if (key.length != 16)
      throw new IllegalArgumentException("鍵長が不正です。鍵の長さは " + key.length); 
    // Two-key triple DES: the first half is reused as the third key.
    System.arraycopy(key, 0, tripleKey, 0, 16);
    // For example, key K1|K2 becomes K1|K2|K1.
    System.arraycopy(key, 0, tripleKey, 16, 8);
    SecretKeySpec secretKeySpec = new SecretKeySpec(tripleKey, "DESede");
    IvParameterSpec ivParameterSpec = new IvParameterSpec(zeroIv);
    Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
    cipher.init(mode, secretKeySpec, ivParameterSpec);
    byte[] result = cipher.doFinal(data);
    ByteUtil.bytesToHex(result);
    return result;
  }
}
