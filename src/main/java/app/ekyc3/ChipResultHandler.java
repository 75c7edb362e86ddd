package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

/**
 * Routes chip read results to the fragment and errors to its presenter.
 */
public final class ChipResultHandler implements ResultListener9 {
    public final ChipVerificationFragment2 owner;

    public ChipResultHandler(ChipVerificationFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The argument must be a ReadResult, or the cast throws ClassCastException.
        Descriptor descriptor = DescriptorFactory.buildDescriptor((ReadResult) obj, 1);
        ChipVerificationFragment2.randomCapture(this.owner, descriptor);
    }

    @Override
    public final void onError(StatusCode statusCode) {
        // Errors bypass the fragment and go straight to the presenter.
        this.owner.presenter.handleError(statusCode);
    }
}
