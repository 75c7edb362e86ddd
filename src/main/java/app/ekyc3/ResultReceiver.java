package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ResultReceiver implements ResultListener9 {
    public final ChipVerificationFragment fragment;

    public ResultReceiver(ChipVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // A success result must be a ScanDescriptor; errors go straight to the presenter.
        VerificationPayload payload = DescriptorFactory.buildPayload((ScanDescriptor) result);
        ChipVerificationFragment.notifyWithDelay(fragment, payload);
    }

    @Override
    public final void onError(StatusCode error) {
        fragment.presenter.handleError(error);
    }
}
