/*
 * Shows the My Number card screen for a step. It posts the header update, makes the card view
 * visible, enables the next button, picks the panel to show and sets the button text. When the
 * step differs from the view's current one, it also records the step, scrolls to the top and tells
 * the presenter the card type changed.
 */
package app.ekyc3;

import android.app.Activity;
import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberCardView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ShowStateRunnable implements Runnable {
    public final ChipVerificationFragment fragment;
    public final ChipStepInfo state;

    public ShowStateRunnable(ChipVerificationFragment chipVerificationFragment, ChipStepInfo state) {
        this.fragment = chipVerificationFragment;
        this.state = state;
    }

    @Override
    public void run() {
        ChipVerificationFragment fragment = this.fragment;
        ScreenStep header = this.state.message;
        fragment.getClass();
        HeaderUpdateRunnable headerUpdate = new HeaderUpdateRunnable(fragment, header);
        Activity activity = fragment.getActivity();
        // The header update is posted only while the fragment has an activity; without one it is
        // skipped, but the rest of run() still goes ahead.
        if (activity != null) {
            activity.runOnUiThread(headerUpdate);
        }
        // The card view is changed directly here, so run() has to be called on the UI thread; only
        // the header goes through runOnUiThread.
        this.fragment.myNumberCardView.setVisibility(View.VISIBLE);
        ChipMyNumberCardView cardView = this.fragment.myNumberCardView;
        ChipStepInfo state = this.state;
        cardView.nextButton.setEnabled(true);
        // Ordinal 0 shows the guideline, 1 the input panel (focused), and 2 to 4 the explanation.
        // Other ordinals keep the current visibility.
        switch (state.ordinal()) {
            case 0:
                cardView.readGuidelineView.setVisibility(View.VISIBLE);
                cardView.explanationFirstView.setVisibility(View.GONE);
                cardView.inputDataView.setVisibility(View.GONE);
                break;
            case 1:
                cardView.inputDataView.setVisibility(View.VISIBLE);
                cardView.readGuidelineView.setVisibility(View.GONE);
                cardView.explanationFirstView.setVisibility(View.GONE);
                cardView.inputDataView.requestFocus();
                break;
            case 2:
            case 3:
            case 4:
                cardView.explanationFirstView.setVisibility(View.VISIBLE);
                cardView.readGuidelineView.setVisibility(View.GONE);
                cardView.inputDataView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        cardView.nextButton.setText(state.stepId);
        // The check compares references, so the scroll and the presenter call happen once per
        // change of step, not on every run.
        if (cardView.currentStep != state) {
            cardView.currentStep = state;
            cardView.scrollView.scrollTo(0, 0);
            ((ServiceAdapter) cardView.viewUpdatedListener).service.presenter.onCardTypeChanged(state);
        }
    }
}
