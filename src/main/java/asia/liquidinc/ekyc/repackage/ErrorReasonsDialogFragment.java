/*
 * Reads a CardError and a list of reason strings from its arguments, then maps the constant's
 * resources onto the action dialog's title, message, both buttons and image. Once the base dialog
 * is built, each reason is appended to the message view on its own line. The ScanListener bound in
 * onAttach receives the retake or cancel outcome.
 */
package asia.liquidinc.ekyc.repackage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.ekyc3.CardError;
import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.ScanListener;
import res.ViewIds;

/**
 * Tells that a captured document was not accepted, with the server's reasons listed under the
 * message. The positive button retakes (onRetakeSelected); the negative button or dismissal cancels
 * (cancelCapture), as DocumentRestartDialogFragment does.
 */
public class ErrorReasonsDialogFragment extends BaseActionDialogFragment {
    public CardError cardError;
    public ArrayList<String> reasons;
    public ScanListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a ScanListener fails on attach, naming the fragment tag.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, ScanListener.class);
        if (!(childFragment instanceof ScanListener)) {
            throw new IllegalArgumentException("not implementation: " + getFragmentTag());
        }
        this.listener = (ScanListener) childFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.cardError = CardError.valueOf(arguments.getString("name"));
            // Null when the key is absent; onCreateDialog then leaves the message as the base set
            // it.
            this.reasons = arguments.getStringArrayList("reasons");
            this.titleRes = cardError.titleRes;
            this.messageRes = cardError.messageRes;
            this.positiveTextRes = cardError.buttonRes;
            this.negativeTextRes = cardError.actionRes;
            // categoryRes, not a separate image field of the error, is the picture shown in the
            // dialog.
            this.imageRes = cardError.categoryRes;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The base dialog must already hold a TextView with ViewIds.dialogMessage. Reasons are
        // appended after the base's message: message "M" with reasons "a" and "b" becomes
        // "M\na\nb".
        Dialog dialog = super.onCreateDialog(bundle);
        if (reasons != null) {
            TextView messageView = (TextView) dialog.findViewById(ViewIds.dialogMessage);
            for (String reason : reasons) {
                messageView.append("\n" + reason);
            }
        }
        return dialog;
    }

    @Override
    public final String getFragmentTag() {
        return "document.common.ui.ErrorReasonsDialogFragment";
    }

    @Override
    public final void onDismissed() {
        // Same outcome as the negative button, so leaving without a choice counts as cancelling.
        this.listener.cancelCapture();
    }

    @Override
    public final void onNegativeClicked() {
        this.listener.cancelCapture();
    }

    @Override
    public final void onPositiveClicked() {
        this.listener.onRetakeSelected();
    }
}
