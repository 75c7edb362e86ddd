/*
 * Reports the outcome of an authentication request to the card read result screen. On failure, or
 * on a chip result that maps to an error code, it records the error on the owner's verifier,
 * cancels through the navigator and redraws the screen from the verifier's state. Otherwise it
 * cancels and refreshes the UI.
 */
package app.ekyc3;

public final class AuthResultCallback implements ErrorResultCallback {
   public final RequestHelper owner;

   public AuthResultCallback(RequestHelper owner) {
      this.owner = owner;
   }

   @Override
   public final void onError(Throwable error) {
      // The Throwable must be an Exception, or this cast throws a ClassCastException.
      ErrorCode errorCode = ErrorClassifier.classify((Exception)error);
      this.owner.verifier.onStateFailed(errorCode, error);
      CardReadPresenter presenter = this.owner.owner.resultPresenter;
      presenter.navigator.onCancel3();
      presenter.updateScreen(this.owner.verifier.state);
   }

   @Override
   public final void onSuccess(Object it) {
      ErrorCode errorCode = ErrorMapper2.fromCode(((ChipIssueInfo)it).result);
      // A null mapping means the chip result carries no error, so only the plain refresh runs.
      if (errorCode != null) {
         this.owner.verifier.onStateEntered(errorCode);
         CardReadPresenter presenter = this.owner.owner.resultPresenter;
         presenter.navigator.onCancel3();
         presenter.updateScreen(this.owner.verifier.state);
      } else {
         CardReadPresenter presenter = this.owner.owner.resultPresenter;
         presenter.navigator.onCancel3();
         presenter.refreshUi();
      }
   }
}
