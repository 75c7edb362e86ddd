/*
 * Builds a full-screen action dialog that the user cannot cancel, from resource ids that each
 * subclass fills in: an optional image, a title, a message and two buttons. Subclasses must set
 * the resource fields before onCreateDialog reads them, either in their constructor or in
 * onCreate. Subclasses also supply the tag and the positive, negative and dismiss callbacks. The
 * two buttons hand this fragment to CancelClickListener and ConfirmClickListener. showIfAbsent
 * uses the tag so that a second show on the same manager does nothing.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidNegativeButton;
import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidPositiveButton;


import app.ekyc3.CancelClickListener;
import app.ekyc3.ConfirmClickListener;

public abstract class BaseActionDialogFragment extends DialogFragment {

    /**
     * Resource ids that onCreateDialog reads. A zero imageRes leaves the image view as the layout
     * has it, and a zero negativeTextRes keeps the layout's own negative button text.
     */
    @StringRes public int titleRes;
    @StringRes public int messageRes;
    @StringRes public int negativeTextRes;
    @StringRes public int positiveTextRes;
    @DrawableRes
    public int imageRes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        Dialog dialog = new Dialog(activity);

        dialog.setContentView(LayoutIds.actionDialog);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window is stretched to the whole screen with a transparent background, so the
            // inflated layout draws its own card and backdrop.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // With cancelable off, back presses and outside touches do not close the dialog. Any
        // cancel that still arrives goes through onCancel, which calls onDismissed.
        setCancelable(false);

        // The image is set and made visible only when imageRes is non-zero.
        if (imageRes != 0) {
            ImageView imageView = (ImageView) dialog.findViewById(ViewIds.dialogImage);
            imageView.setImageResource(imageRes);
            imageView.setVisibility(View.VISIBLE);
        }

        TextView titleTextView = (TextView) dialog.findViewById(ViewIds.dialogTitle);
        titleTextView.setText(titleRes);

        TextView messageTextView = (TextView) dialog.findViewById(ViewIds.dialogMessage);
        messageTextView.setText(messageRes);

        LiquidNegativeButton negativeButton = (LiquidNegativeButton) dialog.findViewById(ViewIds.dialogNegativeButton);
        // Unlike the positive button below, the negative text is replaced only when an id was
        // given.
        if (negativeTextRes != 0) {
            negativeButton.setText(negativeTextRes);
        }
        negativeButton.setOnClickListener(new CancelClickListener(this));

        LiquidPositiveButton positiveButton = (LiquidPositiveButton) dialog.findViewById(ViewIds.dialogPositiveButton);
        // The positive text is always set, so positiveTextRes must hold a valid string id.
        positiveButton.setText(positiveTextRes);
        positiveButton.setOnClickListener(new ConfirmClickListener(this));

        return dialog;
    }

    public final void showIfAbsent(FragmentManager fm) {
        // If a fragment with the same tag is already registered in this manager, the call returns,
        // so repeated taps do not stack dialogs.
        if (fm.findFragmentByTag(getFragmentTag()) != null) {
            return;
        }

        show(fm, getFragmentTag());
    }

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        onDismissed();
        super.onCancel(dialog);
    }

    public abstract void onPositiveClicked();

    public abstract void onNegativeClicked();

    public abstract void onDismissed();

    public abstract String getFragmentTag();
}
