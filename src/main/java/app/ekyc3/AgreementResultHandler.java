/*
 * Turns the outcome of a terms-of-use request into the next step of the agreement screen. Both
 * callbacks reach the presenter through flow.owner.front. On success, a non-null kind mapped from
 * the result's error code is reported to the listener and the presenter gets the current snapshot
 * back. Otherwise the returned data drives a three-way choice: show the terms, report them as
 * already agreed, or continue as agreed. On error, the exception type picks a ChipErrorKind, which
 * is reported with the throwable before progress is hidden.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAbortException;
import asia.liquidinc.ekyc.repackage.ProcessException;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;
import asia.liquidinc.ekyc.repackage.TitledException;

public final class AgreementResultHandler implements ErrorResultCallback {
    public final FlowTracker flow;

    public AgreementResultHandler(final FlowTracker flow) {
        this.flow = flow;
    }

    @Override
    public final void onSuccess(final Object obj) {
        TermsResult result = (TermsResult) obj;
        // A null kind from the mapper means no error. Any other kind ends the handling here,
        // before any consent decision is made.
        ChipErrorKind status = ChipErrorKindMapper.mapError(result.errorCode);
        if (status != null) {
            this.flow.listener.onStateChanged(status);
            TermsOfUsePresenter presenter = this.flow.owner.front;
            ((TermsOfUseHostFragment) presenter.view).hideProgress();
            presenter.handleResult(presenter.model.repository.repository.state);
        } else {
            // Stores the returned data on the listener's state. The decision below reads the
            // snapshot from the presenter's repository, not this field.
            this.flow.listener.state.output = result.data;
            TermsOfUsePresenter presenter = this.flow.owner.front;
            CaptureSnapshot snapshot = presenter.model.repository.repository.state;
            TermsData consentState = snapshot.output;
            // Three outcomes. A null output or agreementRequired true, with alreadyAgreed true,
            // reports ALREADY_AGREED and hands the snapshot back. Required but not yet agreed,
            // such as agreementRequired=true and alreadyAgreed=false, shows the terms and leaves
            // the progress indicator visible. Not required goes straight to onAgreed.
            if (consentState == null || consentState.agreementRequired) {
                if (consentState != null && consentState.alreadyAgreed) {
                    ((TermsOfUseHostFragment) presenter.view).hideProgress();
                    ResourceHolder2 holder = presenter.model.clock;
                    ChipErrorKind agreed = ChipErrorKind.ALREADY_AGREED;
                    holder.resource.onStateChanged(agreed);
                    presenter.handleResult(snapshot);
                } else {
                    presenter.showTerms(snapshot);
                }
            } else {
                ((TermsOfUseHostFragment) presenter.view).hideProgress();
                presenter.onAgreed();
            }
        }
    }

    @Override
    public final void onError(final Throwable error) {
        ChipErrorKind status;
        // The first matching type wins. Any throwable outside these four types falls through to
        // NETWORK_ERROR_INIT.
        if (error instanceof ProcessException) {
            status = ChipErrorKind.TOKEN_EXPIRED;
        } else if (error instanceof TitledException) {
            status = ChipErrorKind.MAINTENANCE;
        } else if (error instanceof ChipAbortException) {
            status = ChipErrorKind.SERVER_INVALID_REQUEST;
        } else if (error instanceof ResourceErrorException) {
            status = ChipErrorKind.MAINTENANCE_INVALID_BODY;
        } else {
            status = ChipErrorKind.NETWORK_ERROR_INIT;
        }
        this.flow.listener.onStateError(status, error);
        TermsOfUsePresenter presenter = this.flow.owner.front;
        ((TermsOfUseHostFragment) presenter.view).hideProgress();
        presenter.handleResult(presenter.model.repository.repository.state);
    }
}
