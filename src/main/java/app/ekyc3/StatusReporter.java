/*
 * Holds the verification flow state and records each reported status or error as a new
 * PinEntryState in its task field, which ErrorReporter2 reads and SessionStarter clears. Ordinals
 * 11 to 25 are also logged by name; others are only stored.
 */
package app.ekyc3;

public final class StatusReporter {
   public VerificationFlowState state = new VerificationFlowState();
   public final CaptureCommand logger;

   public StatusReporter(CaptureCommand logger) {
      this.logger = logger;
   }

   public final void onStatus(ChipDelegate status) {
      VerificationError2 error = (VerificationError2)status;
      this.state.task = new PinEntryState(error);
      // The cases fall through to an empty default, so only ordinals 11 to 25 log; each call
      // replaces any previous task.
      switch(error.ordinal()) {
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
            CaptureCommand command = this.logger;
            String name = error.name();
            ((AnalyticsLogger)command).logWithValue(name, "");
         default:
      }
   }

   public final void onError(ChipDelegate status, Throwable throwable) {
      VerificationError2 error = (VerificationError2)status;
      PinEntryState entry = new PinEntryState(error);
      // Input and error texts are copied from StringSource throwables only; ErrorReporter2 later
      // copies them to the session.
      if (throwable instanceof StringSource) {
         StringSource source = (StringSource)throwable;
         entry.inputText = source.getFirstValue();
         entry.errorText = source.getSecondValue();
      }

      this.state.task = entry;
      switch(error.ordinal()) {
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
            CaptureCommand command = this.logger;
            String name = error.name();
            ((AnalyticsLogger)command).logException(name, throwable);
         default:
      }
   }
}
