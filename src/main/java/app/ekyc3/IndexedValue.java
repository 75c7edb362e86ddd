/*
 * Pairs a KeyValuePair with an integer index in an immutable holder.
 */
package app.ekyc3;

public final class IndexedValue {
   public final KeyValuePair value;

   public final int index;

   public IndexedValue(KeyValuePair value, int index) {
      this.value = value;
      this.index = index;
   }
}
