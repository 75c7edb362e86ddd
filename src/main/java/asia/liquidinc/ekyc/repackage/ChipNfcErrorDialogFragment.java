/*
 * Full-screen, non-cancelable error dialog whose title, optional icon and button label come from a
 * CardType named in the fragment arguments. onAttach finds a child fragment implementing
 * FinishCallback and keeps it, onCreate reads the CardType's resource ids, and onCreateDialog
 * builds the views from them. Pressing the button calls onFinished on that callback and then
 * dismisses the dialog.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.ViewIds;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import asia.liquidinc.ekyc.applicant.common.ui.customizable.widget.LiquidPositiveButton;

import app.ekyc3.CardType;
import app.ekyc3.ChildFragmentFinder;
import app.ekyc3.FinishCallback;

public class ChipNfcErrorDialogFragment extends ChipDialogFragment {
    public int iconResId;
    public FinishCallback listener;

    public ChipNfcErrorDialogFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // If no child fragment implementing FinishCallback is found, attaching fails with
        // IllegalArgumentException naming the dialog tag.
        Fragment childFragment = ChildFragmentFinder.findChildFragment(this, FinishCallback.class);
        if (!(childFragment instanceof FinishCallback)) {
            throw new IllegalArgumentException("not implementation: " + getDialogTag());
        }
        this.listener = (FinishCallback) childFragment;
    }

    @Override
    public final String getDialogTag() {
        return "document.chip.common.ui.ChipNfcErrorDialogFragment";
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(LayoutIds.NFC_ERROR_DIALOG);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for width and height, so the window fills the screen over a
            // transparent background.
            window.setLayout(-1, -1);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(false);
        TextView titleView = dialog.findViewById(ViewIds.NFC_ERROR_TITLE);
        titleView.setText(this.titleResId);
        // An icon resource of 0 means no icon: setImageResource is skipped and the icon view is
        // left as the layout defines it.
        if (this.iconResId != 0) {
            ImageView iconView = dialog.findViewById(ViewIds.NFC_ERROR_ICON);
            iconView.setImageResource(this.iconResId);
            iconView.setVisibility(View.VISIBLE);
        }
        LiquidPositiveButton actionButton = dialog.findViewById(ViewIds.NFC_ERROR_BUTTON);
        actionButton.setText(this.buttonResId);
        actionButton.setOnClickListener(view -> {
            onPositiveClick();
            dismiss();
        });
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // valueOf throws IllegalArgumentException for a name that matches no CardType
            // constant, and NullPointerException when the "name" argument is missing. Without
            // arguments, iconResId stays 0 and no icon is shown.
            CardType cardType = CardType.valueOf(arguments.getString("name"));
            this.titleResId = cardType.layoutId;
            this.iconResId = cardType.iconId;
            this.buttonResId = cardType.labelId;
        }
    }

    @Override
    public final void onPositiveClick() {
        // listener is null only before onAttach has run; the click then just dismisses the dialog.
        FinishCallback finishCallback = this.listener;
        if (finishCallback != null) {
            finishCallback.onFinished();
        }
    }
}
