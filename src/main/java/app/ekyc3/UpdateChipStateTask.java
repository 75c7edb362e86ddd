/*
 * Moves a ChipVerificationFragment's driver license view to a ChipReadingStep. It posts a header
 * update with the step's guideline to the UI thread, re-enables the next button, shows the panel
 * that matches the step's ordinal and sets the button text from the step. A real change of step
 * also scrolls to the top and notifies the presenter.
 */
package app.ekyc3;

import android.app.Activity;
import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class UpdateChipStateTask implements Runnable {
    public final ChipVerificationFragment fragment;
    public final ChipReadingStep state;

    public UpdateChipStateTask(ChipVerificationFragment fragment, ChipReadingStep state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public final void run() {
        ChipVerificationFragment fragment = this.fragment;
        HeaderUpdateRunnable screenStepTask = new HeaderUpdateRunnable(fragment, this.state.guideline);
        Activity activity = fragment.getActivity();
        // Without an attached Activity the header update is skipped, but the view is still updated
        // below.
        if (activity != null) {
            activity.runOnUiThread(screenStepTask);
        }
        this.fragment.driverLicenseView.setVisibility(View.VISIBLE);
        ChipDriverLicenseView view = this.fragment.driverLicenseView;
        ChipReadingStep state = this.state;
        // The button is re-enabled on every run, whatever the step.
        view.nextButton.setEnabled(true);
        // Ordinal 0 shows the reading guideline, 1 shows the PIN input and focuses it, and 2 to 4
        // share the explanation panel; any other ordinal leaves the panels as they were.
        switch (state.ordinal()) {
            case 0: {
                view.readGuidelineView.setVisibility(View.VISIBLE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.inputPinView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                view.inputPinView.setVisibility(View.VISIBLE);
                view.readGuidelineView.setVisibility(View.GONE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.inputPinView.requestFocus();
                break;
            }
            case 2:
            case 3:
            case 4: {
                view.explanationFirstView.setVisibility(View.VISIBLE);
                view.readGuidelineView.setVisibility(View.GONE);
                view.inputPinView.setVisibility(View.GONE);
                break;
            }
        }

        view.nextButton.setText(state.messageRes);
        // The scroll reset and the presenter call run only on an actual step change; the listener
        // must be a SessionRepository for the cast.
        if (view.currentStep != state) {
            view.currentStep = state;
            view.scrollView.scrollTo(0, 0);
            ((SessionRepository) view.viewUpdatedListener).fragment.presenter.onPassportChanged(view.currentStep);
        }
    }
}
