/*
 * Hands a ChipDriverLicenseInputPinView to an input dialog that is already shown. show looks up
 * the fragment by its tag and sets the dialog's driverLicenseDataView to this binder's view only
 * when that fragment is an IdDocumentInputDialogFragment.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseInputPinView;

public final class InputAuthDialogBinder implements DialogShower {

    public final ChipDriverLicenseInputPinView pinView;

    public InputAuthDialogBinder(ChipDriverLicenseInputPinView chipDriverLicenseInputPinView) {
        this.pinView = chipDriverLicenseInputPinView;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        int i = asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment.DEFAULT_STATE;
        Fragment fragment = fragmentManager.findFragmentByTag("document.chip.he.ui.InputAuthInfoDialogFragment");
        // instanceof is false for null, so a missing fragment and a fragment of another class both
        // lead to the early return without changing anything.
        asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment idDocumentInputDialogFragment =
                fragment instanceof asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment
                        ? (asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment) fragment
                        : null;
        if (idDocumentInputDialogFragment == null) {
            return;
        }
        idDocumentInputDialogFragment.driverLicenseDataView = this.pinView;
    }
}
