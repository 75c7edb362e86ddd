/*
 * Payload carrying what a cipher operation needs: raw key and IV bytes, a label, cipher type and
 * mode, plus a secure flag, an alias and a provider name. Compared with KeyedPayload it adds
 * secure, alias and provider. Fields are fixed at construction and returned as given, with byte
 * arrays shared rather than copied.
 */
package app.model;

import app.crypto.CipherMode;
import app.crypto.CipherType;

public final class EncryptedPayload extends Payload {
  private final byte[] key;

  private final byte[] iv;

  private final String label;

  private final boolean secure;

  private final CipherType cipher;

  private final CipherMode mode;

  private final String alias;

  private final String provider;

  /**
   * Arguments run label first, then key and iv, then the flag and cipher settings; none is
   * checked, so a null reaches its getter unchanged.
   */
  public EncryptedPayload(final String label, final byte[] key, final byte[] iv,
      final boolean secure, final CipherType cipher, final CipherMode mode, final String alias,
      final String provider) {
    this.label = label;
    this.key = key;
    this.iv = iv;
    this.secure = secure;
    this.cipher = cipher;
    this.mode = mode;
    this.alias = alias;
    this.provider = provider;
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

  public String getAlias() {
    return this.alias;
  }

  public String getProvider() {
    return this.provider;
  }

  public CipherType getCipher() {
    return this.cipher;
  }

  public CipherMode getMode() {
    return this.mode;
  }

  /**
   * Returns the flag exactly as passed in; nothing here derives it from the cipher, mode or
   * provider.
   */
  public boolean isSecure() {
    return this.secure;
  }
}
