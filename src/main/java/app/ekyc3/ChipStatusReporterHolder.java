/*
 * Wraps a single ChipStatusReporter in a final field so it can be passed as one value.
 */
package app.ekyc3;

   public final class ChipStatusReporterHolder {
      public final ChipStatusReporter result;

      public ChipStatusReporterHolder(ChipStatusReporter result) {
         this.result = result;
      }
   }
