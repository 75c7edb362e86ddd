/*
 * Full-screen, non-cancelable dialog that shows one ReadState2 at a time as title, message, image
 * and button visibility. A state can be set before the views exist: updateView stores it and only
 * applies it once onCreateDialog has looked up the views and set viewReady. The state's enum name
 * travels through the fragment arguments at creation and through the saved instance state across
 * recreation. Button clicks go to a NextStepClickListener built with this fragment, and onAttach
 * requires a child fragment implementing ChipCallback2.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ChipCallback2;
import app.ekyc3.NextStepClickListener;
import app.ekyc3.ReadState2;

public class ChipReadingDialogFragment extends DialogFragment {
    public Button actionButton;
    public ImageView iconView;
    public ChipCallback2 listener;

    public TextView messageView;
    public TextView titleView;
    /**
     * viewReady is true from onCreateDialog until onDestroyView; while it is false, updateView
     * only records the state.
     */
    public boolean viewReady = false;
    public ReadState2 viewModel;

    public ChipReadingDialogFragment() {
    }

    public final void updateView(ReadState2 state) {
        viewModel = state;
        // The state is stored before this check so that onCreateDialog can apply the latest one
        // once the views exist.
        if (!viewReady) {
            return;
        }
        titleView.setText(state.titleRes);
        messageView.setText(state.messageRes);
        iconView.setImageResource(state.colorRes);
        // progressValue goes straight to setVisibility, so it has to hold a View visibility
        // constant such as VISIBLE or GONE.
        actionButton.setVisibility(state.progressValue);
    }

    @Override
    public final void onViewStateRestored(Bundle bundle) {
        // A saved bundle overrides the state taken from the arguments; the name written by
        // onSaveInstanceState is turned back into the enum constant.
        if (bundle != null) {
            viewModel = ReadState2.valueOf(bundle.getString("viewModel"));
            updateView(viewModel);
        }
        super.onViewStateRestored(bundle);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with IllegalArgumentException when no child fragment implements
        // ChipCallback2.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, ChipCallback2.class);
        if (!(childFragment instanceof ChipCallback2)) {
            throw new IllegalArgumentException("not implementation: document.chip.wa.ui.ChipReadingDialogFragment");
        }
        listener = (ChipCallback2) childFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(requireActivity());
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView, and
        // the call order here keeps that.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(1);
        dialog.setContentView(LayoutIds.CHIP_READING_DIALOG);
        dialog.getWindow().setFlags(1024, 256);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(-1, -1);
        // Cancelability is turned off on the Dialog itself and on the fragment, so back presses
        // and outside touches do not close it.
        dialog.setCancelable(false);
        setCancelable(false);
        titleView = dialog.findViewById(ViewIds.TITLE_VIEW);
        messageView = dialog.findViewById(ViewIds.MESSAGE_VIEW);
        iconView = dialog.findViewById(ViewIds.ICON_VIEW);
        Button button = dialog.findViewById(ViewIds.ACTION_BUTTON);
        this.actionButton = button;
        button.setOnClickListener(new NextStepClickListener(this));
        // viewReady is set only after every view field is assigned, because updateView
        // dereferences all of them.
        viewReady = true;
        updateView(this.viewModel);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            viewModel = ReadState2.valueOf(arguments.getString("viewModel"));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, later updateView calls only store the state until a new
        // dialog is created.
        viewReady = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saving needs a non-null viewModel, set from the arguments, from a restore or by
        // updateView; name() is what onViewStateRestored and onCreate read back with valueOf.
        bundle.putString("viewModel", viewModel.name());
        super.onSaveInstanceState(bundle);
    }
}
