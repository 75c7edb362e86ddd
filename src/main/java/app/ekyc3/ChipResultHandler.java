/*
 * Routes a chip read result back to its fragment: a successful result is turned into a request
 * descriptor and handed to the fragment's delayed notification, while an error status goes
 * straight to the fragment's presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class ChipResultHandler implements ResultListener9 {
    public final ChipVerificationFragment2 owner;

    public ChipResultHandler(ChipVerificationFragment2 fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The argument must be an ApiRequest, or the cast throws ClassCastException.
        BaseRequest descriptor = DescriptorFactory.buildDescriptor((ApiRequest) obj, 1);
        // The owner is passed explicitly because notifyWithDelay is static; the descriptor was
        // built with the fixed second argument 1.
        ChipVerificationFragment2.notifyWithDelay(this.owner, descriptor);
    }

    @Override
    public final void onError(StatusCode statusCode) {
        // Forwards the status code unchanged; no descriptor is built on this path.
        this.owner.presenter.onResult(statusCode);
    }
}
