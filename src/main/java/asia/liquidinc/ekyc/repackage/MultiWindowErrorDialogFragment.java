/*
 * Error dialog bound to one MultiWindowState and built on ChipDialogFragment's shared layout.
 * newInstance stores the state's name in the arguments; onCreate turns it back into the constant
 * and copies its title and message ids into the inherited fields before the dialog is created. The
 * positive click hands that same state back to the listener bound in onAttach.
 */
package asia.liquidinc.ekyc.repackage;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.MultiWindowState;
import app.ekyc3.MultiWindowErrorDialogListener;

/**
 * Error dialog for one MultiWindowState; the hosting fragment must implement MultiWindowErrorDialogListener or
 * attaching throws.
 */
public class MultiWindowErrorDialogFragment extends ChipDialogFragment {
    public MultiWindowState errorType;
    public MultiWindowErrorDialogListener callback;

    public static final MultiWindowErrorDialogFragment newInstance(MultiWindowState errorType) {
        Bundle arguments = new Bundle();
        // Only the constant's name is stored; onCreate restores it with valueOf, which also works
        // when the fragment is recreated from its saved arguments.
        arguments.putString("name", errorType.name());

        MultiWindowErrorDialogFragment fragment = new MultiWindowErrorDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final String getDialogTag() {
        return "common.ui.MultiWindowErrorDialogFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The hosting fragment has to implement the listener
        Fragment parentFragment = ChildFragmentFinder.findChildFragment(this, MultiWindowErrorDialogListener.class);
        if (parentFragment instanceof MultiWindowErrorDialogListener) {
            callback = (MultiWindowErrorDialogListener) parentFragment;
        } else {
            throw new IllegalArgumentException("not implementation: " + getDialogTag());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null) {
            // Without arguments errorType stays null and both resource ids stay 0, so instances
            // are expected to come from newInstance.
            errorType = MultiWindowState.valueOf(arguments.getString("name"));
            titleResId = errorType.titleRes;
            messageResId = errorType.messageRes;
        }
    }

    @Override
    public final void onPositiveClick() {
        // The only call back to the host: the dialog is non-cancelable, so there is no cancel path
        // to report.
        callback.onResult(errorType);
    }

}
