/*
 * Bridges a chip read result back to the chip verification fragment. A success repackages the read
 * record into an ApiRequest2 and posts it through the fragment, while an error status goes
 * straight to the fragment's presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class BasicInfoReadListener implements ResultListener9 {
    public final ChipVerificationFragment host;

    public BasicInfoReadListener(ChipVerificationFragment chipVerificationFragment) {
        this.host = chipVerificationFragment;
    }

    @Override // app.ekyc3.ResultListener9
    public final void onSuccess(Object obj) {
        // obj must be an AddressRecord, or the cast throws.
        AddressRecord resultFields = (AddressRecord) obj;
        String first = resultFields.first;
        String second = resultFields.second;
        String third = resultFields.third;
        String fourth = resultFields.fourth;
        byte[] data = resultFields.data;
        // The record's fourth value goes last, after the data bytes, to match ApiRequest2's
        // parameter order.
        ApiRequest2 apiRequest2 = new ApiRequest2(first, second, third, data, fourth);
        ChipVerificationFragment.postReadingResult(this.host, apiRequest2);
    }

    @Override // app.ekyc3.ResultListener9
    public final void onError(StatusCode statusCode) {
        this.host.presenter.onResult(statusCode);
    }
}
