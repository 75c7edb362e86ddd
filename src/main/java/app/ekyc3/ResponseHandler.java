package app.ekyc3;

/**
 * FILE: ResponseHandler.java
 *
 * Builds a descriptor from a successful result and hands it to the fragment;
 * errors are passed on to the fragment's presenter.
 */
public final class ResponseHandler implements ResultListener9 {
    public final asia.liquidinc.ekyc.repackage.ChipVerificationFragment2 fragment;

    public ResponseHandler(asia.liquidinc.ekyc.repackage.ChipVerificationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object objResult) {
        // Result must be an ApiRequest, or the cast throws.
        ApiRequest result = (ApiRequest) objResult;
        BaseRequest descriptor = DescriptorFactory.buildDescriptor(result, 2);
        asia.liquidinc.ekyc.repackage.ChipVerificationFragment2.notifyWithDelay(fragment, descriptor);
    }

    @Override
    public final void onError(StatusCode code) {
        // Errors go to the presenter unchanged.
        fragment.presenter.onResult(code);
    }
}
