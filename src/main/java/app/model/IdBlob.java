/*
 * Pairs an integer id with a byte array; Serializable, so DocumentRecord payloads holding it can
 * be serialized whole.
 */
package app.model;

import java.io.Serializable;

public final class IdBlob implements Serializable {
  private final byte[] data;

  private final int id;

  public IdBlob(final int id, final byte[] data) {
    this.id = id;
    this.data = data;
  }

  public byte[] getData() {
    return this.data;
  }

  public int getId() {
    return this.id;
  }
}
