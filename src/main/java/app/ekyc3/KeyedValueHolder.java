/*
 * Wraps a single KeyedValue reference in an immutable holder.
 */
package app.ekyc3;

public final class KeyedValueHolder {
   public final KeyedValue session;

   public KeyedValueHolder(KeyedValue session) {
      this.session = session;
   }
}
