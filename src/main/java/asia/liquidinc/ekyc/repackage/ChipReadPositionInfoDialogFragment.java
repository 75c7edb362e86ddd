/*
 * Shows a non-cancelable information dialog about the chip-reading position, filled from a
 * PositionMode constant whose name arrives in the arguments. onAttach must first locate the
 * enclosing ChipReaderMarker, because every button handler casts it to
 * ChipReadPositionDetectionFragment to reach its presenter and the presenter's StepState. The
 * positive button acts on the current step's PositionKind. It either records the remembered
 * position and updates, or clears the step and finishes the activity. The negative button and
 * dismissal share one path: clear the step and, if the stage was the second value, step it back
 * and redraw.
 */
package asia.liquidinc.ekyc.repackage;

import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidNegativeButton;
import asia.liquidinc.ekyc.applicant.document.chip.support.ChipReadPositionDetectionActivity;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ChipReaderMarker;
import app.ekyc3.ChipReadPositionPresenter;
import app.ekyc3.PositionKind;
import app.ekyc3.PositionMode;
import app.ekyc3.StepState;

public class ChipReadPositionInfoDialogFragment extends BaseActionDialogFragment {
    public PositionMode scenario;
    public ChipReaderMarker parentFragment;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        TextView title = dialog.findViewById(ViewIds.title);
        // An empty title is hidden so no blank row takes space above the message.
        if (TextUtils.isEmpty(title.getText())) title.setVisibility(View.GONE);

        // Cancelling is turned off on both the fragment and the already-built dialog, so only a
        // button closes it.
        setCancelable(false);
        dialog.setCancelable(false);

        LiquidNegativeButton negative = dialog.findViewById(ViewIds.negativeButton);
        // A scenario with a zero value here gets no negative button.
        negative.setVisibility(negativeTextRes != 0 ? View.VISIBLE : View.GONE);

        return dialog;
    }

    @Override
    public final void onPositiveClicked() {
        // The cast assumes the marker found in onAttach is this fragment type; any other
        // implementation throws ClassCastException.
        ChipReadPositionDetectionFragment chipReaderFragment = (ChipReadPositionDetectionFragment) parentFragment;
        ChipReadPositionPresenter presenter = chipReaderFragment.controller;
        StepState state = presenter.model.navigator.value.request;

        // With no step, or no provider on it, a positive click does nothing.
        PositionKind event = state.step != null ? state.step.provider : null;
        if (event != null) {
            switch (event.ordinal()) {
                case 0:
                    // The remembered position becomes the pending step before updatePosition runs.
                    presenter.model.presenter.config.bindResult(PositionKind.POSITION_REMEMBERED);

                    presenter.updatePosition();
                    break;

                case 1:
                    // The step is cleared before the activity finishes.
                    state.step = null;

                    ChipReadPositionDetectionActivity activity = (ChipReadPositionDetectionActivity) presenter.activity;
                    activity.finish();
                    break;
            }
        }
    }

    @Override
    public final void onDismissed() {
        ChipReadPositionDetectionFragment chipReaderFragment = (ChipReadPositionDetectionFragment) parentFragment;
        ChipReadPositionPresenter presenter = chipReaderFragment.controller;

        StepState state = presenter.model.navigator.value.request;
        state.step = null;

        // stage holds an ordinal plus one; zero means unset
        if (state.stage == 0) {
            // An unset stage ends in a NullPointerException, since throw null throws one.
            throw null;
        }

        // Example: stage 2 gives 1, which resets stage to 1 and redraws; stage 1 gives 0 and
        // changes nothing; any larger stage throws IllegalStateException.
        int previousState = state.stage - 1;

        boolean show;
        switch (previousState) {
            case 1:
                show = true;
                break;
            case 0:
                show = false;
                break;
            default:
                throw new IllegalStateException();
        }

        if (show) {
            state.stage = 1;

            // State is applied before the header is shown, so the header reflects the reset stage.
            presenter.applyState(state);
            presenter.showHeader(state);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = ChildFragmentFinder.findChildFragment(this, ChipReaderMarker.class);
        if (!(parent instanceof ChipReaderMarker)) {
            // The message reuses the same text that getFragmentTag returns.
            throw new IllegalArgumentException("not implementation: " + "document.chip.support.ui.ChipReadPositionDetectionInformationDialogFragment");
        }

        parentFragment = (ChipReaderMarker) parent;
    }

    @Override
    public final void onNegativeClicked() {
        // Same logic as onDismissed, so a negative click and a dismissal leave the same state.
        ChipReadPositionDetectionFragment chipReaderFragment = (ChipReadPositionDetectionFragment) parentFragment;
        ChipReadPositionPresenter presenter = chipReaderFragment.controller;

        StepState state = presenter.model.navigator.value.request;
        state.step = null;

        // stage holds an ordinal plus one; zero means unset
        if (state.stage == 0) {
            throw null;
        }

        int previousState = state.stage - 1;

        boolean show;
        switch (previousState) {
            case 1:
                show = true;
                break;
            case 0:
                show = false;
                break;
            default:
                throw new IllegalStateException();
        }

        if (show) {
            state.stage = 1;

            presenter.applyState(state);
            presenter.showHeader(state);
        }
    }

    @Override
    public final String getFragmentTag() {
        return "document.chip.support.ui.ChipReadPositionDetectionInformationDialogFragment";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, scenario stays null and the resource fields keep their inherited
        // values.
        if (bundle != null) {
            // valueOf throws if the string matches no PositionMode constant or is null.
            scenario = PositionMode.valueOf(bundle.getString("name"));

            titleRes = scenario.iconRes;
            messageRes = scenario.titleRes;
            positiveTextRes = scenario.subtitleRes;
            imageRes = scenario.soundRes;
            negativeTextRes = scenario.colorRes;
        }
    }
}
