/*
 * Asks the user to confirm a retake with the base action dialog and reports the answer as a
 * fragment result rather than calling a host. The text and image ids are set in the constructor,
 * so they are in place before onCreateDialog runs. The positive button posts CONFIRM and the
 * negative button posts CANCEL, both under a fixed request key on the parent manager.
 * registerRetakeResultListener passes the choice on to a ConfirmListener. A dismissal posts
 * nothing.
 */
package asia.liquidinc.ekyc.repackage;

import res.CardLayoutConstants;
import res.DrawableIds;


import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.ekyc3.ConfirmListener;
import app.ekyc3.DialogChoice;

public class ConfirmRetakeDialogFragment extends BaseActionDialogFragment {

    /**
     * The system recreates fragments through this no-argument constructor, so the ids are restored
     * after recreation without saved state.
     */
    public ConfirmRetakeDialogFragment() {
        titleRes = CardLayoutConstants.confirmRetakeTitle;
        messageRes = CardLayoutConstants.confirmRetakeMessage;
        negativeTextRes = CardLayoutConstants.confirmRetakeNegative;
        positiveTextRes = CardLayoutConstants.confirmRetakePositive;
        imageRes = DrawableIds.cameraDialogImage;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void registerRetakeResultListener(
            FragmentManager fm,
            LifecycleOwner owner,
            ConfirmListener listener
    ) {
        // The listener is bound to owner's lifecycle. It must be registered on the same manager
        // this dialog is shown in, because results are set on the dialog's parent manager.
        fm.setFragmentResultListener(
                "common.ui.ConfirmRetakeDialogFragment.request_key",
                owner,
                (requestKey, result) -> {
                    if (!"common.ui.ConfirmRetakeDialogFragment.request_key".equals(requestKey)) {
                        return;
                    }
                    // The choice is cast from the Serializable that the positive or negative
                    // handler stored under the result key.
                    DialogChoice choice = (DialogChoice) result.getSerializable("common.ui.ConfirmRetakeDialogFragment.result_key");
                    listener.onChoice(choice);
                });
    }

    @Override
    public final String getFragmentTag() {
        return "common.ui.ConfirmRetakeDialogFragment";
    }

    @Override
    public final void onPositiveClicked() {
        DialogChoice choice = DialogChoice.CONFIRM;
        Bundle result = new Bundle();
        result.putSerializable("common.ui.ConfirmRetakeDialogFragment.result_key", choice);
        // When BaseReviewScreenFragment shows this dialog in its child manager, that child manager
        // is the one that receives the result.
        getParentFragmentManager().setFragmentResult("common.ui.ConfirmRetakeDialogFragment.request_key", result);
    }

    @Override
    public final void onNegativeClicked() {
        DialogChoice choice = DialogChoice.CANCEL;
        Bundle result = new Bundle();
        result.putSerializable("common.ui.ConfirmRetakeDialogFragment.result_key", choice);
        getParentFragmentManager().setFragmentResult("common.ui.ConfirmRetakeDialogFragment.request_key", result);
    }

    @Override
    public final void onDismissed() {
        // do nothing
    }
}
