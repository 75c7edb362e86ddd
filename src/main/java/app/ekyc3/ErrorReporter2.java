/*
 * Turns the current verification failure into a result code and status on the capture session. The
 * failure comes from the PinEntryState that StatusReporter stores in the shared flow state, so
 * reportFailure reflects the last onStatus or onError call; with no stored task it reports the
 * UNEXPECTED error. It also cancels the dispatcher's pending runner and, when a document type is
 * known, logs a KPI event carrying the code.
 */
package app.ekyc3;

import app.result.ResultStatus;

public final class ErrorReporter2 {
   public final CardSource session;
   public final StatusReporter status;
   public final CaptureCommand logger;
   public final EventDispatcher handler;

   public ErrorReporter2(CardSource session, StatusReporter status, CaptureCommand logger) {
      this.session = session;
      this.status = status;
      this.logger = logger;
      this.handler = SharedHandlerHolder.getInstance(logger);
   }

   public final void reportFailure() {
      VerificationFlowState state = this.status.state;
      PinEntryState task = state.task;
      VerificationError2 error;
      if (task == null) {
         error = VerificationError2.UNEXPECTED;
      } else {
         error = task.owner;
      }

      ResultStatus kind;
      String code;
      // Maps the error's ordinal to a code and status; for example ordinal 15 gives SE10021 with
      // SCREEN_TIMEOUT, 12 and 24 both give SE10002, and unlisted ordinals such as 17 give SE90000
      // with ERROR.
      switch(error.ordinal()) {
         case 11:
            code = "SE10001";
            kind = ResultStatus.MAINTENANCE;
            break;
         case 12:
         case 24:
            code = "SE10002";
            kind = ResultStatus.MAINTENANCE;
            break;
         case 13:
            code = "SE10012";
            kind = ResultStatus.PERMISSION_NOT_ALLOWED;
            break;
         case 14:
            code = "SE10011";
            kind = ResultStatus.PERMISSION_NOT_ALLOWED;
            break;
         case 15:
            code = "SE10021";
            kind = ResultStatus.SCREEN_TIMEOUT;
            break;
         case 16:
            code = "SE10022";
            kind = ResultStatus.SESSION_TIMEOUT;
            break;
         case 18:
            code = "SE90001";
            kind = ResultStatus.ERROR;
            break;
         case 19:
            code = "SE94002";
            kind = ResultStatus.ERROR;
            break;
         case 20:
            code = "SE94003";
            kind = ResultStatus.ERROR;
            break;
         case 21:
            code = "SE94004";
            kind = ResultStatus.ERROR;
            break;
         case 22:
            code = "SE99999";
            kind = ResultStatus.UNSUPPORTED_DEVICE;
            break;
         case 23:
            code = "SE90006";
            kind = ResultStatus.ERROR;
            break;
         case 25:
            code = "SE90003";
            kind = ResultStatus.ERROR;
            break;
         default:
            code = "SE90000";
            kind = ResultStatus.ERROR;
      }

      EventDispatcher dispatcher = this.handler;
      // Removes any pending post of the dispatcher's runner from its handler before the failure is
      // recorded.
      dispatcher.handler.removeCallbacks(dispatcher.runner);
      DocumentType type = state.reader;
      ComplyStep side = state.camera;
      if (type != null) {
         VerifyRequest request = new VerifyRequest(5, type, side);
         CaptureCommand command = this.logger;
         NameValue2 result = request.makeResult(code);
         EventPayload payload = new EventPayload("eventId", request.getKey(), result);
         ((AnalyticsLogger)command).logKpi(payload);
      }

      ((CaptureState)this.session).reset();
      // After the reset above, the session is filled with this failure's values; both casts
      // require the session to be a CaptureState.
      CaptureState captureState = (CaptureState)this.session;
      captureState.status = kind;
      captureState.message = code;
      // Texts are copied only when a task exists; with the UNEXPECTED fallback they keep whatever
      // the reset left.
      if (task != null) {
         captureState.primaryText = task.inputText;
         captureState.secondaryText = task.errorText;
      }
   }
}
