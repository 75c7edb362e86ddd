/*
 * Updates the chip header for a step: sets the title from the step's message resource, hides the
 * divider and enables the back button.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipHeaderView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class HeaderUpdateRunnable implements Runnable {
    public final ChipVerificationFragment fragment;
    public final ScreenStep state;

    public HeaderUpdateRunnable(ChipVerificationFragment chipVerificationFragment, ScreenStep step) {
        this.fragment = chipVerificationFragment;
        this.state = step;
    }

    @Override
    public void run() {
        ChipHeaderView chipHeaderView = this.fragment.headerView;
        ScreenStep step = this.state;
        // setText with an int looks messageResId up as a string resource, so an id that is not
        // found makes Android throw.
        chipHeaderView.titleView.setText(step.messageResId);
        chipHeaderView.divider.setVisibility(View.GONE);
        chipHeaderView.backButton.setEnabled(true);
    }
}
