/*
 * Full-screen, non-cancelable dialog that shows a ReadState as title, message, image and button
 * visibility, and for one state posts a delayed ProgressAnimator on the main thread. showViewModel
 * records the state and only touches views once onCreateDialog has set viewReady. A Handler and
 * task pair tracks the pending animator; a new state, onDestroyView and onDismiss each remove the
 * pending task and clear both fields, so every new post replaces any earlier one. onAttach
 * requires a child fragment implementing ViewListener, and button clicks go to a
 * ContinueClickListener.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ProgressLevels;
import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ContinueClickListener;
import app.ekyc3.ProgressAnimator;
import app.ekyc3.ReadState;
import app.ekyc3.ViewListener;

public class ChipReadingProgressDialogFragment extends DialogFragment {

    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public ProgressBar progressBar;
    public Button actionButton;

    public ViewListener presenter;
    /**
     * True from onCreateDialog until onDestroyView; while false, showViewModel only stores the
     * state.
     */
    public boolean viewReady = false;
    public ReadState viewModel;

    /**
     * timeoutHandler and timeoutTask are set together in showViewModel and cleared together, so a
     * non-null handler always pairs with the task it was given.
     */
    public Handler timeoutHandler;
    public ProgressAnimator timeoutTask;

    public ChipReadingProgressDialogFragment() {
    }

    /**
     * The state is stored before the readiness check so that onCreateDialog can apply it later.
     */
    public final void showViewModel(ReadState state) {
        this.viewModel = state;
        if (!this.viewReady) {
            return;
        }
        titleView.setText(state.headerType);
        messageView.setText(state.messageType);
        iconView.setImageResource(state.dataType);
        actionButton.setVisibility(state.level);
        // The progress bar is hidden for every state, before any delayed task is posted.
        progressBar.setVisibility(View.GONE);
        // A task posted for an earlier state is removed first, so a state change within the 1500
        // ms delay keeps the old task from running.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
            timeoutHandler = null;
        }
        // The third state sets the icon level and posts the delayed progress task
        if (state.ordinal() == 2) {
            // ordinal() 2 is the third constant declared in ReadState, so reordering the constants
            // changes which state posts the task. The image level comes from the MAX_LEVEL integer
            // resource and is set before posting.
            iconView.setImageLevel(getResources().getInteger(ProgressLevels.MAX_LEVEL));
            timeoutHandler = new Handler(Looper.getMainLooper());
            timeoutTask = new ProgressAnimator(this);
            // The task runs on the main looper 1500 ms later unless a state change, onDestroyView
            // or onDismiss removes it first.
            timeoutHandler.postDelayed(timeoutTask, 1500L);
        }
    }

    @Override
    public final void onViewStateRestored(Bundle bundle) {
        if (bundle != null) {
            // A saved bundle overrides the state from the arguments; the stored enum name is
            // turned back into the constant.
            viewModel = ReadState.valueOf(bundle.getString("viewModel"));
            showViewModel(viewModel);
        }
        super.onViewStateRestored(bundle);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with IllegalArgumentException when no child fragment implements
        // ViewListener.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, ViewListener.class);
        if (!(childFragment instanceof ViewListener)) {
            throw new IllegalArgumentException("not implementation: document.chip.he.ui.ChipReadingDialogFragment");
        }
        this.presenter = (ViewListener) childFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(requireActivity());
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(1);
        dialog.setContentView(LayoutIds.CHIP_READING_DIALOG);
        dialog.getWindow().setFlags(1024, 256);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(-1, -1);
        dialog.setCancelable(false);
        setCancelable(false);
        titleView = dialog.findViewById(ViewIds.TITLE_VIEW);
        messageView = dialog.findViewById(ViewIds.MESSAGE_VIEW);
        iconView = dialog.findViewById(ViewIds.ICON_VIEW);
        progressBar = dialog.findViewById(ViewIds.PROGRESS_BAR);
        Button button = dialog.findViewById(ViewIds.ACTION_BUTTON);
        this.actionButton = button;
        button.setOnClickListener(new ContinueClickListener(this));
        this.viewReady = true;
        // Applies the state stored by onCreate, by a restore or by showViewModel calls made before
        // the views existed.
        showViewModel(this.viewModel);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.viewModel = ReadState.valueOf(arguments.getString("viewModel"));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewReady = false;
        // A pending task is removed when the views go away, so no task posted for these views runs
        // after they are destroyed.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
            timeoutHandler = null;
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Dismissal removes the pending task too; the null check makes this a no-op when it was
        // already cleared.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
            timeoutHandler = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Saving needs a non-null viewModel; its name is what onViewStateRestored and onCreate
        // read back with valueOf.
        bundle.putString("viewModel", this.viewModel.name());
        super.onSaveInstanceState(bundle);
    }
}
