package app.ekyc3;

/**
 * Holds one KeyedValue in a final field.
 */
public final class SessionHolder9 {
   public final KeyedValue session;

   public SessionHolder9(KeyedValue session) {
      this.session = session;
   }
}
