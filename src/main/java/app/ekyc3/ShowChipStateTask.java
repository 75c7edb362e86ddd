/*
 * Runnable that hides the fragment header, shows the driver license view and moves that view to
 * the given ChipReadingStep. Only when the step differs from the view's current one does it store
 * the step and notify the presenter, reached through the view's SettingsBridge listener. Rerunning
 * with the same step therefore makes no second notification.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ExtraneousChipDriverLicenseView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class ShowChipStateTask implements Runnable {

    public final ChipVerificationFragment2 fragment;
    public final ChipReadingStep state;

    public ShowChipStateTask(ChipVerificationFragment2 fragment, ChipReadingStep state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public final void run() {
        this.fragment.hideHeader();
        this.fragment.driverLicenseView.setVisibility(View.VISIBLE);
        ExtraneousChipDriverLicenseView view = this.fragment.driverLicenseView;
        ChipReadingStep state = this.state;
        // The view's listener must be a SettingsBridge, or the cast inside this branch throws.
        if (view.state != state) {
            view.state = state;
            ((SettingsBridge) view.viewUpdatedListener).settings.presenter.onPassportChanged(view.state);
        }
    }
}
