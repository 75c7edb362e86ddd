package app.ekyc3;

   /**
    * Immutable holder for one ChipStatusReporter; the constructor does not reject null.
    */
   public final class ResultHolder4 {
      public final ChipStatusReporter result;

      public ResultHolder4(ChipStatusReporter result) {
         this.result = result;
      }
   }
