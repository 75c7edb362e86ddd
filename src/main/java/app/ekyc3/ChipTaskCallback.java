/*
 * Bridges a task's outcome to a ChipVerificationFragment. On success, the result is turned into a
 * descriptor by DescriptorFactory and posted as the reading result. On error, the status code goes
 * to the fragment presenter's onResult.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ChipTaskCallback implements ResultListener9 {

    public final ChipVerificationFragment screen;

    public ChipTaskCallback(ChipVerificationFragment chipVerificationFragment) {
        this.screen = chipVerificationFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The cast requires the success value to be an ApiRequest.
        BaseRequest descriptor = DescriptorFactory.buildDescriptor((ApiRequest) obj, 2);
        ChipVerificationFragment.postReadingResult(this.screen, descriptor);
    }

    @Override
    public final void onError(StatusCode statusCode) {
        this.screen.presenter.onResult(statusCode);
    }
}
