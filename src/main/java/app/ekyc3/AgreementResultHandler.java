package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipAbortException;
import asia.liquidinc.ekyc.repackage.ProcessException;
import asia.liquidinc.ekyc.repackage.ResourceErrorException;
import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;
import asia.liquidinc.ekyc.repackage.TitledException;

/**
 * Handles the chip session result for the terms-of-use flow and moves the presenter to its next
 * state.
 */
public final class AgreementResultHandler implements ResultListener {
    public final AgreementFlow flow;

    public AgreementResultHandler(final AgreementFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void onSuccess(final Object obj) {
        ChipSessionInfo result = (ChipSessionInfo) obj;
        // A non-null status means the reader reported an error. The session is then not stored,
        // and the presenter gets the current snapshot.
        AgreementStatus status = ErrorCodeMapper2.mapError(result.reader);
        if (status != null) {
            this.flow.reporter.setStatus(status);
            TermsOfUsePresenter presenter = this.flow.screen.presenter;
            ((TermsOfUseHostFragment) presenter.view).hideLoading();
            presenter.handleResult(presenter.model.stateRef.holder.snapshot);
        } else {
            // Stored before the consent branches, so every later step sees the new session.
            this.flow.reporter.context.session = result.session;
            TermsOfUsePresenter presenter = this.flow.screen.presenter;
            CaptureSnapshot snapshot = presenter.model.stateRef.holder.snapshot;
            ConsentState consentState = snapshot.output;
            // With no consent output, or one still waiting, an earlier agreement is recorded or
            // the terms are shown. Otherwise the user has agreed, so the flow finishes.
            if (consentState == null || consentState.waiting) {
                if (consentState != null && consentState.agreed) {
                    ((TermsOfUseHostFragment) presenter.view).hideLoading();
                    ResourceHolder2 holder = presenter.model.resourceHolder;
                    AgreementStatus agreed = AgreementStatus.ALREADY_AGREED;
                    holder.resource.accept(agreed);
                    presenter.handleResult(snapshot);
                } else {
                    presenter.showTerms(snapshot);
                }
            } else {
                ((TermsOfUseHostFragment) presenter.view).hideLoading();
                presenter.onAgreed();
            }
        }
    }

    @Override
    public final void onError(final Throwable error) {
        AgreementStatus status;
        // The first matching type wins. Any other throwable is reported as NETWORK_ERROR_INIT.
        if (error instanceof ProcessException) {
            status = AgreementStatus.TOKEN_EXPIRED;
        } else if (error instanceof TitledException) {
            status = AgreementStatus.MAINTENANCE;
        } else if (error instanceof ChipAbortException) {
            status = AgreementStatus.SERVER_INVALID_REQUEST;
        } else if (error instanceof ResourceErrorException) {
            status = AgreementStatus.MAINTENANCE_INVALID_BODY;
        } else {
            status = AgreementStatus.NETWORK_ERROR_INIT;
        }
        this.flow.reporter.report(status, error);
        TermsOfUsePresenter presenter = this.flow.screen.presenter;
        ((TermsOfUseHostFragment) presenter.view).hideLoading();
        presenter.handleResult(presenter.model.stateRef.holder.snapshot);
    }
}
