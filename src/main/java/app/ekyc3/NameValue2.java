/*
 * Immutable name and value pair that EventReporter builds its entries from; either part may be
 * null.
 */
package app.ekyc3;

public final class NameValue2 {
   public final String name;

   public final String value;

   public NameValue2(String name, String value) {
      this.name = name;
      this.value = value;
   }
}
