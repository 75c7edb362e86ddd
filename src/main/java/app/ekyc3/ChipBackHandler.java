/*
 * Decides whether a system back press on the chip verification screen should ask the owning
 * fragment's presenter to refresh. The callback reads the fragment's header view each time back is
 * pressed, so it follows the header's current visibility and back-button state rather than a
 * cached copy.
 */
package app.ekyc3;

import android.view.View;
import androidx.activity.OnBackPressedCallback;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipHeaderView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class ChipBackHandler extends OnBackPressedCallback {
    public final ChipVerificationFragment2 owner;

    public ChipBackHandler(ChipVerificationFragment2 fragment) {
        // Passing true registers the callback as enabled, so it intercepts back presses as soon as
        // it is added to a dispatcher.
        super(true);
        this.owner = fragment;
    }

    @Override
    public final void handleOnBackPressed() {
        ChipHeaderView headerView = this.owner.headerView;
        boolean isHeaderVisible = headerView.getVisibility() == View.VISIBLE;
        boolean isBackButtonEnabled = headerView.backButton.isEnabled();
        // Both checks must pass: a hidden header or a disabled back button makes the press do
        // nothing, and because this enabled callback has consumed it, no default back navigation
        // happens either.
        if (!isHeaderVisible || !isBackButtonEnabled) {
            return;
        }
        this.owner.presenter.requestRefresh();
    }
}
