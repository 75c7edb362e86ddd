/*
 * Receives the result of the chip verification request and records it on the verifier's session
 * state reached through RequestFormHelper. A failed call and a response whose code maps to an
 * ErrorCode both store an ErrorResult2 in secondaryHandler; the mapped case also logs a card read
 * detail when a document type is set.
 */
package app.ekyc3;

/**
 * Stores the verification outcome on the verifier state: retryCount 4 with an error result, or 3
 * with the response's personal data.
 */
public final class ResultCallback5 implements ErrorResultCallback {
   public final RequestFormHelper host;

   public ResultCallback5(RequestFormHelper host) {
      this.host = host;
   }

   @Override
   public final void onError(Throwable error) {
      ChipVerifier verifier = this.host.verifier;
      verifier.state.retryCount = 4;
      ErrorCode code = ErrorClassifier.classify((Exception)error);
      ErrorResult2 result = new ErrorResult2(code);
      // Message and detail are copied only from StringSource errors; other errors leave them as
      // ErrorResult2 sets them.
      if (error instanceof StringSource) {
         StringSource source = (StringSource)error;
         result.message = source.getFirstValue();
         result.detail = source.getSecondValue();
      }

      verifier.state.secondaryHandler = result;
   }

   @Override
   public final void onSuccess(Object value) {
      ChipVerifyResponse response = (ChipVerifyResponse)value;
      // A non-null mapping means the response carries a failure code even though the call itself
      // succeeded.
      ErrorCode error = ErrorMapper2.fromCode(response.code);
      if (error != null) {
         RequestFormHelper owner = this.host;
         SessionStateMachine state = owner.verifier.state;
         state.retryCount = 4;
         state.secondaryHandler = new ErrorResult2(error);
         DocumentType type = state.request;
         if (type != null) {
            ComplyStep side = state.camera;
            DocumentRequest sessionInfo = state.sessionInfo;
            // Chooses the detail code from the error's ordinal: 47 gives 67 only for
            // MY_NUMBER_CARD, 66 to 68 give 62 to 64, and anything else gives 0, which logs a null
            // detail.
            int ordinal = error.ordinal();
            int detailCode;
            if (ordinal != 47) {
               switch(ordinal) {
                  case 66:
                     detailCode = 62;
                     break;
                  case 67:
                     detailCode = 63;
                     break;
                  case 68:
                     detailCode = 64;
                     break;
                  default:
                     detailCode = 0;
               }
            } else if (type == DocumentType.MY_NUMBER_CARD) {
               detailCode = 67;
            } else {
               detailCode = 0;
            }

            String detail;
            if (detailCode != 0) {
               detail = ErrorCodeMapper3.getErrorCode(detailCode);
            } else {
               detail = null;
            }

            CardEventLogger.logCardReadDetail(owner.analytics, type, side, sessionInfo, detail);
         }
      } else {
         SessionStateMachine state = this.host.verifier.state;
         state.retryCount = 3;
         state.verifyResult = response.result;
      }

   }
}
