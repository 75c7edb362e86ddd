/*
 * Applies one chip-guide step to the residence card screen. It sets the header, chooses whether
 * the progress view or the guideline with its next button is visible, and sets the button text.
 * When the step changes, it also resets the scroll and notifies the presenter.
 */
package app.ekyc3;

import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ExtraneousChipResidenceCardView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment2;

public final class ChipGuidelineRunner implements Runnable {
    public final ChipVerificationFragment2 activity;
    public final ChipGuideStep2 step;

    public ChipGuidelineRunner(ChipVerificationFragment2 activity, ChipGuideStep2 step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void run() {
        // Only the CHIP_CAPTURE_GUIDELINE step shows the header, labelled with its guide type;
        // every other step hides it.
        if (this.step == ChipGuideStep2.CHIP_CAPTURE_GUIDELINE) {
            this.activity.showHeaderOnUi(this.step.guideType);
        } else {
            this.activity.hideHeader();
        }
        // The card view is made visible on every run, whatever the step.
        this.activity.residenceCardView.setVisibility(View.VISIBLE);
        ExtraneousChipResidenceCardView cardView = this.activity.residenceCardView;
        ChipGuideStep2 step = this.step;
        int ordinal = step.ordinal();
        // Steps 0-4 show the progress view, step 5 shows the capture guideline and next button instead
        if (ordinal != 0 && ordinal != 1 && ordinal != 2 && ordinal != 3 && ordinal != 4) {
            // Ordinals above 5 leave all three views as they were, though the button text below is
            // still set.
            if (ordinal == 5) {
                cardView.captureGuidelineView.setVisibility(View.VISIBLE);
                cardView.nextButton.setVisibility(View.VISIBLE);
                cardView.progressView.setVisibility(View.GONE);
            }
        } else {
            cardView.captureGuidelineView.setVisibility(View.GONE);
            // INVISIBLE keeps the text's space in the layout while hiding it.
            cardView.nextButton.setVisibility(View.INVISIBLE);
            cardView.progressView.setVisibility(View.VISIBLE);
        }
        cardView.nextButton.setText(step.textRes);
        // Comparing with the view's current step means running the same step again neither scrolls
        // to the top nor notifies the presenter a second time.
        if (cardView.step != step) {
            cardView.step = step;
            cardView.scrollView.scrollTo(0, 0);
            ((ResidenceCardListener) cardView.viewUpdatedListener).fragment.presenter.onStepChanged(step);
        }
    }
}
