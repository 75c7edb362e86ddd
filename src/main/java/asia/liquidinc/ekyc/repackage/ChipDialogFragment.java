/*
 * Base for full-screen error dialogs built from one fixed layout, where subclasses supply the tag
 * and the positive-button action and their fields supply the texts. onCreateDialog fills title and
 * message from either a string or a resource id, optionally relabels the button, and routes its
 * click through FrameClickListener. showDialog does nothing when a fragment with the same tag is
 * already present, so repeated calls yield a single dialog.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidPositiveButton;


import app.ekyc3.FrameClickListener;

public abstract class ChipDialogFragment extends DialogFragment {
    public String titleText;
    public String messageText;
    public int titleResId = 0;
    public int messageResId = 0;
    public int buttonResId = 0;

    public abstract void onPositiveClick();
    public abstract String getDialogTag();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity mActivity = requireActivity();
        Dialog dialog = new Dialog(mActivity);

        dialog.setContentView(LayoutIds.errorDialog);
        Window window = dialog.getWindow();

        if(window != null) {
            // -1 is MATCH_PARENT for both width and height, so the window fills the screen; the
            // transparent background removes the default window backdrop.
            window.setLayout(-1, -1);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Non-cancelable: back presses and touches outside do not dismiss it, leaving the positive
        // button as the way out.
        setCancelable(false);
        // A text set directly takes precedence over the resource id
        TextView titleView = dialog.findViewById(ViewIds.errorDialogTitle);
        if (titleText == null) {
            // Subclasses must set titleText or a non-zero titleResId before the dialog is built,
            // because 0 is not a valid resource id; the message follows the same rule.
            titleView.setText(titleResId);
        } else {
            titleView.setText(titleText);
        }

        TextView messageView = dialog.findViewById(ViewIds.errorDialogMessage);
        if (messageText == null) {
            messageView.setText(messageResId);
        } else {
            messageView.setText(messageText);
        }
        LiquidPositiveButton okButton = (LiquidPositiveButton) dialog.findViewById(ViewIds.errorDialogPositiveButton);
        // With the id left at 0 the button keeps the label defined in the layout.
        if (buttonResId != 0) {
            okButton.setText(buttonResId);
        }
        okButton.setOnClickListener(new FrameClickListener(this));

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void showDialog(FragmentManager fm) {
        // findFragmentByTag finds the dialog once it has been added under this tag, so a second
        // call while it is showing returns early.
        Fragment visibleDialog = fm.findFragmentByTag(getDialogTag());
        if (visibleDialog != null) {
            return;
        }
        show(fm, getDialogTag());
    }

}
