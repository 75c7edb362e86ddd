/*
 * Sends the system back press to the owning fragment's presenter while this callback is enabled.
 * The presenter then schedules a cancel check rather than leaving the screen at once.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

import asia.liquidinc.ekyc.repackage.ChipIdentificationFragment;

public final class BackPressHandler extends OnBackPressedCallback {
    public final ChipIdentificationFragment owner;

    public BackPressHandler(ChipIdentificationFragment fragment) {
        // Starts enabled, so back presses are caught as soon as this is registered.
        super(true);
        this.owner = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        owner.presenter.scheduleCancelCheck();
    }
}
