/*
 * Confirmation dialog whose texts, icon and cancelability all follow a QuitDialogType named in its
 * arguments, and which reports button presses to a listener located through ChildFragmentFinder.
 * onAttach binds that listener first, onCreate then reads the type from the "name" argument and
 * copies its resource ids into the inherited fields, and onCreateDialog adjusts cancelability and
 * the negative button on the built dialog. A positive click hands the type back through onResult,
 * while a negative click and a dismissal both end in onCancel.
 */
package asia.liquidinc.ekyc.repackage;

import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidNegativeButton;


import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.QuitDialogType;
import app.ekyc3.ChipConfirmDialogListener;

public class ChipConfirmDialogFragment extends BaseActionDialogFragment {
    public ChipConfirmDialogListener callback;
    public QuitDialogType dialogType;

    @Override
    public final String getFragmentTag() {
        return "document.chip.common.ui.ChipConfirmDialogFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The hosting fragment has to implement the listener
        Fragment parentFragment = ChildFragmentFinder.findChildFragment(this, ChipConfirmDialogListener.class);
        if (parentFragment instanceof ChipConfirmDialogListener) {
            callback = (ChipConfirmDialogListener) parentFragment;
        } else {
            // Throwing here means that once attach succeeds, callback is non-null in every click
            // and dismiss handler below.
            throw new IllegalArgumentException("not implementation: " + getFragmentTag());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null) {
            // valueOf throws if "name" is missing or matches no constant; without arguments
            // dialogType stays null, and onCreateDialog reads its ordinal, so the argument is
            // effectively required.
            dialogType = QuitDialogType.valueOf(arguments.getString("name"));
            titleRes = dialogType.titleId;
            messageRes = dialogType.messageId;
            positiveTextRes = dialogType.positiveId;
            imageRes = dialogType.iconId;
            negativeTextRes = dialogType.negativeId;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Only the first two dialog types can be cancelled
        switch (dialogType.ordinal()){
            case 0:
            case 1:
                setCancelable(true);
                break;
            default:
                setCancelable(false);
                break;
        }

        // The same rule is applied to the Dialog object itself, alongside the fragment-level flag
        // set just above.
        switch (dialogType.ordinal()){
            case 0:
            case 1:
                dialog.setCancelable(true);
                break;
            default:
                dialog.setCancelable(false);
                break;
        }

        View viewById = dialog.findViewById(ViewIds.dialogNegativeButton);
        // The cast assumes the view with this id in the dialog's layout is a LiquidNegativeButton.
        LiquidNegativeButton viewButton = (LiquidNegativeButton) viewById;
        // A negativeTextRes of 0 means this type has no negative button, so it is hidden.
        viewButton.setVisibility(negativeTextRes == 0 ? View.GONE : View.VISIBLE);

        return dialog;
    }

    @Override
    public final void onPositiveClicked() {
        callback.onResult(dialogType);
    }

    /**
     * A dismissal is reported exactly like a negative click, so the listener cannot tell the two
     * apart.
     */
    @Override
    public final void onDismissed() {
        callback.onCancel();
    }

    @Override
    public final void onNegativeClicked() {
        callback.onCancel();
    }

}
