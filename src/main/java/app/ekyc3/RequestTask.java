/*
 * When run, reads a driver license from the owner's card service on the calling thread and reports
 * the outcome to the callback. If the read's status maps to a non-null code, that code goes to
 * onError. Otherwise the result is converted to a person record and passed to onSuccess. The
 * listed exceptions raised during the conversion are mapped to a code and reported through onError
 * instead.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.KycException;
import asia.liquidinc.ekyc.repackage.KycMessageException;
import asia.liquidinc.ekyc.repackage.MessageException;
import asia.liquidinc.ekyc.repackage.NoticeException;
import asia.liquidinc.ekyc.repackage.UnsupportedRawDataException;
import license.ReadResult;

public final class RequestTask implements VoidCallback {
   public final NfcPinController owner;

   public final ResultListener9 callback;

   /**
    * The listener is stored as a ResultListener9, so PersonalInfoReadListener must be assignable
    * to that type.
    */
   public RequestTask(NfcPinController owner, PersonalInfoReadListener callback) {
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public final void onEvent() {
      // getClass throws a NullPointerException when the guard is null, which stops the read before
      // it starts.
      this.owner.guard.getClass();
      ReadResult result = this.owner.cardService.readDriverLicense();
      StatusCode errorCode = ErrorCodeMapper.toResultCode(result.getStatusCode(), this.owner.session);
      // A null mapping means the status is not an error.
      if (errorCode != null) {
         this.callback.onError(errorCode);
      } else {
         try {
            // lets the checked exceptions below be caught although the call does not declare them
            if (false) {
               throw (UnsupportedRawDataException) null;
            }
            if (false) {
               throw (KycException) null;
            }
            this.callback.onSuccess(this.owner.settings.toPersonRecord(result));
         } catch (MessageException | KycMessageException | NoticeException | KycException | UnsupportedRawDataException e) {
            // Only the listed exception types are caught here; any other exception propagates to
            // the caller of onEvent.
            this.callback.onError(ErrorCodeMapper.fromException(e));
         }
      }
   }
}
