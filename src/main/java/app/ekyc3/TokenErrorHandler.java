/*
 * Handles the result of a request made from the terms-of-use screen. A failure is classed by
 * exception type and a success by mapping its response, both into a ChipErrorKind; the owner's
 * listener is told of any kind, and the progress indicator is hidden in every case. Only a success
 * that maps to no kind continues with onAgreed; every other outcome hands the repository state to
 * handleResult.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;

public final class TokenErrorHandler implements ErrorResultCallback {
    public final FlowCache owner;

    public TokenErrorHandler(FlowCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable e) {
        ChipErrorKind kind;
        // The first matching instanceof wins; any other throwable is classed as
        // NETWORK_ERROR_INIT.
        if (e instanceof asia.liquidinc.ekyc.repackage.ProcessException) {
            kind = ChipErrorKind.TOKEN_EXPIRED;
        } else if (e instanceof asia.liquidinc.ekyc.repackage.TitledException) {
            kind = ChipErrorKind.MAINTENANCE;
        } else if (e instanceof asia.liquidinc.ekyc.repackage.ChipAbortException) {
            kind = ChipErrorKind.SERVER_INVALID_REQUEST;
        } else if (e instanceof asia.liquidinc.ekyc.repackage.ResourceErrorException) {
            kind = ChipErrorKind.MAINTENANCE_INVALID_BODY;
        } else {
            kind = ChipErrorKind.NETWORK_ERROR_INIT;
        }
        owner.listener.onStateError(kind, e);
        TermsOfUsePresenter presenter = this.owner.owner.face;
        ((TermsOfUseHostFragment) presenter.view).hideProgress();
        presenter.handleResult(presenter.model.repository.repository.state);
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be an ErrorResult, or this cast throws ClassCastException.
        ChipErrorKind kind = ChipErrorKindMapper.mapError(((ErrorResult) result).response);
        // A null kind means the response carries no error, so the agreement goes ahead.
        if (kind == null) {
            TermsOfUsePresenter presenter = this.owner.owner.face;
            ((TermsOfUseHostFragment) presenter.view).hideProgress();
            presenter.onAgreed();
        } else {
            this.owner.listener.onStateChanged(kind);
            TermsOfUsePresenter presenter = this.owner.owner.face;
            ((TermsOfUseHostFragment) presenter.view).hideProgress();
            presenter.handleResult(presenter.model.repository.repository.state);
        }
    }
}
