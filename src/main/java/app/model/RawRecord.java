/*
 * Serializable payload holding a name, a type string and raw content bytes, all fixed at
 * construction. The constructor takes name, type, then content, and keeps content by reference.
 */
package app.model;

public final class RawRecord extends Payload {

  private final byte[] content;

  private final String name;

  private final String type;

  public RawRecord(final String name, final String type, final byte[] content) {
    this.name = name;
    this.type = type;
    this.content = content;
  }

  public String getType() {
    return this.type;
  }

  public byte[] getContent() {
    return this.content;
  }

  public String getName() {
    return this.name;
  }
}
