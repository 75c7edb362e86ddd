/*
 * Back-press callback that hands a ChipQuitTask for the fragment's presenter to the presenter's
 * scope, cast to HandlerThreadRunner.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment2;

public final class BackPressHandler2 extends OnBackPressedCallback {

    public final ChipIdentificationFragment2 fragment;

    public BackPressHandler2(ChipIdentificationFragment2 fragment) {
        // Passing true enables the callback from construction, so it intercepts back presses once
        // added.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        // While the header back button is disabled, the press is swallowed: the callback stays
        // enabled but does nothing.
        if (!fragment.headerView.backButton.isEnabled()) {
            return;
        }
        KycFlowPresenter presenter = fragment.presenter;
        AppScope scope = presenter.scope;
        ChipQuitTask task = new ChipQuitTask(presenter);
        ((HandlerThreadRunner) scope).onStart(task);
    }
}
