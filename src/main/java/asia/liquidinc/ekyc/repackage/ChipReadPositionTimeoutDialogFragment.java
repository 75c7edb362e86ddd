/*
 * Full-screen, non-cancelable dialog shown after read-position detection times out. An optional
 * icon and the button label come from a FlowCategory named in the arguments. onAttach binds a
 * child fragment implementing EmptyMarker2, which onPositiveClick casts to
 * ChipReadPositionDetectionFragment to reach its presenter. The click clears the pending step of
 * the StepState held by the presenter's navigator, may move its stage back, and then the dialog is
 * dismissed.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidPositiveButton;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ChipReadPositionPresenter;
import app.ekyc3.EmptyMarker2;
import app.ekyc3.FlowCategory;
import app.ekyc3.StepState;

public class ChipReadPositionTimeoutDialogFragment extends ChipDialogFragment {
    public EmptyMarker2 listener;
    public int iconResId;

    public ChipReadPositionTimeoutDialogFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with IllegalArgumentException when no child fragment implements
        // EmptyMarker2.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, EmptyMarker2.class);
        if (!(childFragment instanceof EmptyMarker2)) {
            throw new IllegalArgumentException("not implementation: " + getDialogTag());
        }
        this.listener = (EmptyMarker2) childFragment;
    }

    @Override
    public final String getDialogTag() {
        return "document.chip.support.ui.ChipReadPositionDetectionTimeoutDialogFragment";
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(LayoutIds.READ_POSITION_TIMEOUT_DIALOG);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT, so the dialog window covers the whole screen over a transparent
            // background.
            window.setLayout(-1, -1);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(false);
        // iconResId comes from FlowCategory.category; a value of 0 skips the icon.
        if (this.iconResId != 0) {
            ImageView iconView = dialog.findViewById(ViewIds.POSITION_TIMEOUT_ICON);
            iconView.setImageResource(this.iconResId);
            iconView.setVisibility(View.VISIBLE);
        }
        LiquidPositiveButton actionButton = dialog.findViewById(ViewIds.POSITION_TIMEOUT_BUTTON);
        actionButton.setText(this.buttonResId);
        actionButton.setOnClickListener(view -> {
            onPositiveClick();
            dismiss();
        });
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The FlowCategory's category field is used as the icon resource and its flags field
            // as the button label resource; a missing or unknown name makes valueOf throw.
            FlowCategory flowCategory = FlowCategory.valueOf(arguments.getString("name"));
            this.iconResId = flowCategory.category;
            this.buttonResId = flowCategory.flags;
        }
    }

    @Override
    public final void onPositiveClick() {
        EmptyMarker2 marker2 = this.listener;
        if (marker2 != null) {
            // The cast requires the EmptyMarker2 found in onAttach to be a
            // ChipReadPositionDetectionFragment; any other implementation ends in
            // ClassCastException.
            ChipReadPositionPresenter presenter = ((ChipReadPositionDetectionFragment) marker2).controller;
            StepState state = presenter.model.navigator.value.request;
            // The pending step is cleared on every click, even when the stage stays the same.
            state.step = null;
            int phase = state.stage;
            // Stage 0 ends in a NullPointerException from throw null, after the step has already
            // been cleared.
            if (phase == 0) {
                throw null;
            }
            // Goes back from the second phase to the first one; the first phase stays as it is
            int nextPhase = 1;
            // Trace: stage 1 gives index 0 and nextPhase 0, so nothing more changes; stage 2 gives
            // index 1 and nextPhase stays 1; stage 3 or higher, or a negative stage such as -1
            // (index -2), gives IllegalStateException.
            int index = phase - 1;
            if (index != 0) {
                if (index != 1) {
                    throw new IllegalStateException();
                }
            } else {
                nextPhase = 0;
            }
            // The header is updated before the state is applied, and only when the stage moves
            // from 2 to 1 (the same step back as ChipReadPositionPresenter.onBackPressed).
            if (nextPhase != 0) {
                // The stage is set to 1 first, so showHeader and applyState both receive the state
                // already moved back.
                state.stage = nextPhase;
                presenter.showHeader(state);
                presenter.applyState(state);
            }
        }
    }
}
