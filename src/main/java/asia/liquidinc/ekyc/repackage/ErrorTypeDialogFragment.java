package asia.liquidinc.ekyc.repackage;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.Completable;
import app.ekyc3.ErrorType2;

/**
 * Error dialog of the chip steps for an ErrorType2. Title and message come from the type, or
 * from the text and detail the server sent with it; OK ends the step through the host's
 * Completable.
 */
public class ErrorTypeDialogFragment extends ChipDialogFragment {
    public ErrorType2 errorType;
    public Completable callback;

    public static ErrorTypeDialogFragment newInstance(ErrorType2 errorType) {
        Bundle arguments = new Bundle();
        // The type is stored by name and read back with valueOf, so it survives recreation.
        arguments.putString("name", errorType.name());
        arguments.putString("additional_data_title", errorType.text);
        arguments.putString("additional_data_message", errorType.detail);
        ErrorTypeDialogFragment fragment = new ErrorTypeDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final String getDialogTag() {
        return "document.chip.common.ui.ErrorTypeDialogFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = ChildFragmentFinder.findChildFragment(this, Completable.class);
        if (!(parentFragment instanceof Completable)) {
            throw new IllegalArgumentException("not implementation: " + getDialogTag());
        }
        this.callback = (Completable) parentFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            errorType = ErrorType2.valueOf(arguments.getString("name"));
            titleText = arguments.getString("additional_data_title");
            messageText = arguments.getString("additional_data_message");
            titleResId = errorType.titleId;
            messageResId = errorType.messageId;
        }
    }

    @Override
    public final void onPositiveClick() {
        callback.onComplete();
    }
}
