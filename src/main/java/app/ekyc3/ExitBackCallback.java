/*
 * Back-press callback that clears the presenter's timer state source and then shows the
 * terms-of-use presenter's error.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;

public final class ExitBackCallback extends OnBackPressedCallback {

    public final TermsOfUseHostFragment activity;

    public ExitBackCallback(TermsOfUseHostFragment termsOfUseHostFragment) {
        // Passing true makes the callback enabled from the start, so it handles back presses as
        // soon as it is registered.
        super(true);
        this.activity = termsOfUseHostFragment;
    }

    @Override
    public final void handleOnBackPressed() {
        TermsOfUsePresenter termsOfUsePresenter = this.activity.presenter;
        termsOfUsePresenter.model.timer.wrapper.state.source = null;
        termsOfUsePresenter.showError();
    }
}
