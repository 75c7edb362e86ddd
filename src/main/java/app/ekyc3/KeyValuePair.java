/*
 * Immutable pair of two strings, a key and a value.
 */
package app.ekyc3;

public final class KeyValuePair {
  public final String key;
  public final String value;

  public KeyValuePair(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
