/*
 * Result listener for chip verification. A success value is wrapped into a request descriptor and
 * posted to the fragment, while an error status goes straight to the fragment's presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ChipResultListener2 implements ResultListener9 {
    public final ChipVerificationFragment owner;

    public ChipResultListener2(ChipVerificationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast throws ClassCastException unless the success value is an ApiRequest.
        final ApiRequest readResult = (ApiRequest) result;
        // The descriptor is built for a single item.
        final int size = 1;
        final BaseRequest delegate = DescriptorFactory.buildDescriptor(readResult, size);
        // Posting goes through the fragment's static helper, with the fragment passed in
        // explicitly.
        ChipVerificationFragment.postReadingResult(this.owner, delegate);
    }

    @Override
    public final void onError(StatusCode result) {
        this.owner.presenter.onResult(result);
    }
}
