package app.ekyc3;

public final class AuthResultCallback implements ErrorResultCallback {
   public final AuthRequestContext owner;

   public AuthResultCallback(AuthRequestContext owner) {
      this.owner = owner;
   }

   @Override
   public final void onError(Throwable error) {
      ErrorCode errorCode = ErrorClassifier.classify((Exception)error);
      this.owner.errorReporter.reportException(errorCode, error);
      CardReadPresenter presenter = this.owner.presenterHolder.presenter;
      presenter.view.finishRequest();
      presenter.updateScreen(presenter.hub.flow.current.screen);
   }

   @Override
   public final void onSuccess(Object it) {
      // A non-null mapped code means failure and takes the same path as onError. Only a null code
      // lets the view proceed.
      ErrorCode errorCode = ErrorMapper2.fromCode(((AuthResponse)it).resultCode);
      if (errorCode != null) {
         this.owner.errorReporter.reportError(errorCode);
         CardReadPresenter presenter = this.owner.presenterHolder.presenter;
         presenter.view.finishRequest();
         presenter.updateScreen(presenter.hub.flow.current.screen);
      } else {
         CardReadPresenter presenter = this.owner.presenterHolder.presenter;
         presenter.view.finishRequest();
         presenter.view.proceed();
      }
   }
}
