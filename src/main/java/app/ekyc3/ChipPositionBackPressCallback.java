/*
 * Back-press handler for the chip position screen, enabled from construction. It forwards the
 * press to the fragment's controller only when the header is visible and its back button is
 * enabled.
 */
package app.ekyc3;

import androidx.activity.OnBackPressedCallback;

import asia.liquidinc.ekyc.applicant.document.chip.support.ui.ChipHeaderView;
import asia.liquidinc.ekyc.repackage.ChipReadPositionDetectionFragment;

public final class ChipPositionBackPressCallback extends OnBackPressedCallback {
    public final ChipReadPositionDetectionFragment host;

    public ChipPositionBackPressCallback(ChipReadPositionDetectionFragment chipReadPositionDetectionFragment) {
        super(true);
        this.host = chipReadPositionDetectionFragment;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        ChipHeaderView chipHeaderView = this.host.headerView;
        boolean visible = chipHeaderView.getVisibility() == 0;
        boolean isEnabled = chipHeaderView.backButton.isEnabled();
        // Otherwise the press is absorbed here and does nothing, since an enabled callback stops
        // the default back handling.
        if (visible && isEnabled) {
            this.host.controller.onBackPressed();
        }
    }
}
