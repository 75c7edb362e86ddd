package app.ekyc3;

/**
 * FILE: SubmitCallback.java
 *
 * Turns a successful response into a request object handed to the fragment,
 * and passes errors on to the fragment's presenter.
 */
public final class SubmitCallback implements ResultListener9 {
    public final asia.liquidinc.ekyc.repackage.ChipVerificationFragment2 fragment;

    public SubmitCallback(asia.liquidinc.ekyc.repackage.ChipVerificationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object data) {
        // Success data must be an AddressRecord, or the cast throws. Its five fields are passed to
        // the request in this order.
        AddressRecord response = (AddressRecord) data;

        ApiRequest2 request = new ApiRequest2(
                response.first,
                response.second,
                response.third,
                response.data,
                response.fourth
        );
        asia.liquidinc.ekyc.repackage.ChipVerificationFragment2.notifyWithDelay(fragment, request);
    }

    @Override
    public final void onError(StatusCode code) {
        // Errors go to the presenter unchanged.
        fragment.presenter.onResult(code);
    }
}
