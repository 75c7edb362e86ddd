/*
 * Receives the verification outcome for ChipVerificationFragment2. A success value is built into a
 * payload and passed to the fragment's delayed notification, and an error status goes to the
 * fragment's presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class ResultReceiver implements ResultListener9 {
    public final ChipVerificationFragment2 fragment;

    public ResultReceiver(ChipVerificationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // A success result must be a PersonalInfoRequest; errors go straight to the presenter.
        PersonalInfoRequest payload = DescriptorFactory.buildPayload((PersonalInfoRequest) result);
        // notifyWithDelay receives the built payload, not the raw result.
        ChipVerificationFragment2.notifyWithDelay(fragment, payload);
    }

    @Override
    public final void onError(StatusCode error) {
        fragment.presenter.onResult(error);
    }
}
