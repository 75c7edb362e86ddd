/*
 * Click listener that reports the click to VTHook, then posts the next info from the fragment's
 * driver license view through its presenter.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;
import io.karte.android.visualtracking.internal.VTHook;

public final class NextClickListener implements View.OnClickListener {
    public final ChipVerificationFragment owner;

    public NextClickListener(ChipVerificationFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The hook runs before the presenter call, so the click is reported even if posting then
        // fails.
        VTHook.hookDynamicInvoke(new Object[]{view});
        ChipVerificationFragment chipVerificationFragment = this.owner;
        chipVerificationFragment.presenter.postSafely(chipVerificationFragment.driverLicenseView.getNextInfo());
    }
}
