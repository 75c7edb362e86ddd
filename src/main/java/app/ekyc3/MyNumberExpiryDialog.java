/*
 * Shows the chip input dialog fragment for the expire-day field. It reads the expire year from the
 * held view and passes it as an argument. The dialog also gets a direct reference to the same
 * view.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;
import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;

public final class MyNumberExpiryDialog implements DialogShower {
    public final ChipMyNumberInputDataView view;

    public MyNumberExpiryDialog(ChipMyNumberInputDataView chipMyNumberInputDataView) {
        this.view = chipMyNumberInputDataView;
    }

    @Override // app.ekyc3.DialogShower
    public final void show(Activity activity, FragmentManager fm) {
        int myNumberExpireYear = this.view.getMyNumberExpireYear();
        ChipInputType chipInputType = ChipInputType.CHIP_INPUT_EXPIRE_DAY;
        int dialogType = IdDocumentInputDialogFragment.DEFAULT_STATE;
        Bundle bundle = new Bundle();
        bundle.putString("name", chipInputType.name());
        IdDocumentInputDialogFragment dialog = new IdDocumentInputDialogFragment();
        dialog.setArguments(bundle);
        // requireArguments returns the bundle set just above, so expire_year ends up next to the
        // input type name.
        Bundle arguments = dialog.requireArguments();
        arguments.putInt("expire_year", myNumberExpireYear);
        dialog.setArguments(arguments);
        dialog.myNumberDataView = this.view;
        // Only show the dialog if it is not already on screen
        if (fm.findFragmentByTag("document.chip.he.ui.InputAuthInfoDialogFragment") == null) {
            // The tag check uses the same tag, so any fragment already shown under this tag, from
            // any caller, blocks a second dialog.
            dialog.show(fm, "document.chip.he.ui.InputAuthInfoDialogFragment");
        }
    }
}
