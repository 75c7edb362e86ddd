/*
 * Rebuilds an ErrorKind from its arguments and gives the dialog base both the kind's resource ids
 * and the optional title and message strings sent with it. The positive button reports completion
 * through the DoneCallback bound in onAttach. Unlike the chip error dialog, no button resource id
 * is set here.
 */
package asia.liquidinc.ekyc.repackage;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.DoneCallback;
import app.ekyc3.ErrorKind;

/**
 * Error dialog of the document capture screen for an ErrorKind, with the failure's own title and
 * message when given. Its button ends the capture through the host's DoneCallback.
 */
public class ErrorAlertDialogFragment extends ChipDialogFragment {
    public static final int DEFAULT_ID = 0;
    public ErrorKind errorKind;
    public DoneCallback callback;

    @Override
    public final String getDialogTag() {
        return "document.common.ui.ErrorAlertDialogFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a DoneCallback fails on attach, naming the dialog tag, so
        // onPositiveClick can use callback without a null check.
        Fragment fragment = ChildFragmentFinder.findChildFragment(this, DoneCallback.class);
        if (!(fragment instanceof DoneCallback)) {
            throw new IllegalArgumentException("not implementation: " + getDialogTag());
        }
        this.callback = (DoneCallback) fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.errorKind = ErrorKind.valueOf(arguments.getString("name"));
            // Either string may be missing from the arguments, and getString then gives null; the
            // resource ids are set beside them either way.
            this.titleText = arguments.getString("additional_data_title");
            this.messageText = arguments.getString("additional_data_message");
            this.titleResId = errorKind.titleId;
            this.messageResId = errorKind.messageId;
        }
    }

    @Override
    public final void onPositiveClick() {
        callback.onDone();
    }
}
