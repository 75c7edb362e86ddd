/*
 * Payload with a label, key and IV bytes, cipher type and mode: the shape of EncryptedPayload
 * without secure, alias and provider. Values are set once and returned as given, arrays by
 * reference.
 */
package app.model;

import app.crypto.CipherMode;
import app.crypto.CipherType;

public final class KeyedPayload extends Payload {
  private final byte[] key;

  private final byte[] iv;

  private final String label;

  private final CipherType cipher;

  private final CipherMode mode;

  /**
   * No checks are made: a null key, iv, cipher or mode is accepted and returned later unchanged.
   */
  public KeyedPayload(final String label, final byte[] key, final byte[] iv,
      final CipherType cipher, final CipherMode mode) {
    this.label = label;
    this.key = key;
    this.iv = iv;
    this.cipher = cipher;
    this.mode = mode;
  }

  public byte[] getIv() {
    return this.iv;
  }

  public byte[] getKey() {
    return this.key;
  }

  public String getLabel() {
    return this.label;
  }

  public CipherType getCipher() {
    return this.cipher;
  }

  public CipherMode getMode() {
    return this.mode;
  }
}
