/*
 * Mutable step record starting at stage 1 with zero retries and no step until one is assigned.
 */
package app.ekyc3;

public final class StepState {
   public ProviderHolder step;
   public int stage;
   public int retries;

   public StepState() {
      this.stage = 1;
      this.retries = 0;
   }
}
