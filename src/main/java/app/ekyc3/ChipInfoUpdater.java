/*
 * Runnable that brings a chip verification screen in line with a ChipGuideStep2 step. It posts a
 * header update for the step's guide type to the UI thread while the fragment has an activity,
 * then shows the residence card view. It shows exactly one of four sub-views chosen by the step's
 * ordinal. It also enables the next button and sets its text. When the step differs from the
 * view's current one, it stores the step, scrolls to the top and tells the presenter through the
 * view's listener, cast to ServiceHolder5.
 */
package app.ekyc3;

import android.app.Activity;
import android.view.View;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipResidenceCardView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.LiquidChipResidenceCardInputDataView;
import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class ChipInfoUpdater implements Runnable {

    public final ChipVerificationFragment fragment;

    public final ChipGuideStep2 step;

    public ChipInfoUpdater(ChipVerificationFragment fragment, ChipGuideStep2 request) {
        this.fragment = fragment;
        this.step = request;
    }

    @Override
    public final void run() {
        ChipVerificationFragment fragment = this.fragment;
        ScreenStep guidelineType = step.guideType;
        int DEFAULT_STATE_MESSAGE = ChipVerificationFragment.DEFAULT_STATE;

        HeaderUpdateRunnable runnable = new HeaderUpdateRunnable(fragment, guidelineType);
        Activity activity = fragment.getActivity();
        // getActivity returns null once the fragment is detached. The header update is then
        // skipped, but the card view updates below still run.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }

        this.fragment.residenceCardView.setVisibility(View.VISIBLE);
        ChipResidenceCardView view = this.fragment.residenceCardView;
        ChipGuideStep2 step = this.step;

        // Enabled for every step before the switch. The input step then reports through its own
        // listener whether the prefix field has text.
        view.nextButton.setEnabled(true);
        // Shows the one sub-view that belongs to the step's position.
        switch (step.ordinal()) {
            case 0:
                view.readingGuidelineView.setVisibility(View.VISIBLE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.inputDataView.setVisibility(View.GONE);
                view.captureGuidelineView.setVisibility(View.GONE);
                break;
            case 1:
                view.inputDataView.setVisibility(View.VISIBLE);
                view.readingGuidelineView.setVisibility(View.GONE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.captureGuidelineView.setVisibility(View.GONE);
                LiquidChipResidenceCardInputDataView inputDataView = view.inputDataView;
                // Reports true only when the prefix field holds at least one character, e.g. empty
                // text gives false.
                inputDataView.changeNextButtonStatusListener.onResult(inputDataView.prefixText.getText().length() > 0);
                break;
            // Ordinals 2, 3 and 4 share the explanation view.
            case 2:
            case 3:
            case 4:
                view.explanationFirstView.setVisibility(View.VISIBLE);
                view.readingGuidelineView.setVisibility(View.GONE);
                view.inputDataView.setVisibility(View.GONE);
                view.captureGuidelineView.setVisibility(View.GONE);
                break;
            case 5:
                view.captureGuidelineView.setVisibility(View.VISIBLE);
                view.readingGuidelineView.setVisibility(View.GONE);
                view.explanationFirstView.setVisibility(View.GONE);
                view.inputDataView.setVisibility(View.GONE);
                break;
        }
        // A step with an ordinal above 5 matches no case and leaves sub-view visibility as it was,
        // but still gets its button text here.
        view.nextButton.setText(step.textRes);
        // Compares references, so the scroll reset and presenter notification happen only when the
        // step actually changes, not on repeated runs with the same step.
        if (view.step != step) {
            view.step = step;
            view.scrollView.scrollTo(0, 0);
            ((ServiceHolder5) view.viewUpdatedListener).service.presenter.onStepChanged(step);
        }
    }

}
