/*
 * Rebuilds a ChipReadError from its fragment arguments and copies that constant's title, message
 * and button resource ids into the ChipDialogFragment fields. The positive click passes the same
 * error to the CardReadListener bound in onAttach, so attach must have succeeded before any click.
 */
package asia.liquidinc.ekyc.repackage;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ekyc3.CardReadListener;
import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ChipReadError;

/**
 * Error dialog of a chip read, for the ChipReadError named under "name". Its texts and button
 * come from the constant; OK hands the error back to the host's CardReadListener.
 */
public class ChipErrorDialogFragment extends ChipDialogFragment {
    public ChipReadError readError;
    public CardReadListener callback;

    @Override
    public final String getDialogTag() {
        return "document.chip.common.ui.ChipErrorDialogFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The fragment returned by the finder must implement CardReadListener, so a wrongly hosted
        // dialog fails here with its tag in the message, not later at the click.
        Fragment parentFragment = ChildFragmentFinder.findChildFragment(this, CardReadListener.class);
        if (!(parentFragment instanceof CardReadListener)) {
            throw new IllegalArgumentException("not implementation: " + getDialogTag());
        }
        this.callback = (CardReadListener) parentFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // An unknown name makes valueOf throw; without arguments, readError stays null and the
            // resource fields keep their defaults.
            readError = ChipReadError.valueOf(arguments.getString("name"));
            titleResId = readError.titleResId;
            messageResId = readError.messageResId;
            buttonResId = readError.buttonResId;
        }
    }

    @Override
    public final void onPositiveClick() {
        // Hands back the error named at creation, so the listener decides what follows the dialog.
        callback.onError(readError);
    }
}
