/*
 * Routes the outcome of a personal info read back to the chip verification fragment. A success
 * value goes to postReadingResult, and an error goes to the presenter's onResult.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class PersonalInfoReadListener implements ResultListener9 {
    public final ChipVerificationFragment fragment;

    public PersonalInfoReadListener(ChipVerificationFragment chipVerificationFragment) {
        this.fragment = chipVerificationFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Success values must be PersonalInfoRequest; any other type fails the cast with
        // ClassCastException.
        ChipVerificationFragment.postReadingResult(this.fragment, (PersonalInfoRequest) obj);
    }

    @Override
    public final void onError(StatusCode readError) {
        // Errors go straight to the fragment's presenter rather than through the fragment.
        this.fragment.presenter.onResult(readError);
    }
}
