/*
 * Opens the PIN input dialog for a chip driver licence. It builds an IdDocumentInputDialogFragment
 * whose arguments hold the input type's enum name and the PIN, and gives the fragment the data
 * view directly. The dialog is shown under a fixed tag only when no fragment with that tag is
 * present, so repeated calls do not stack dialogs.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseInputPinView;
import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;

public final class PinDialogLauncher implements DialogShower {
    public final ChipDriverLicenseInputPinView view;
    public final ChipInputType type;
    public final String pin;

    public PinDialogLauncher(ChipDriverLicenseInputPinView chipDriverLicenseInputPinView, ChipInputType chipInputType, String pin) {
        this.view = chipDriverLicenseInputPinView;
        this.type = chipInputType;
        this.pin = pin;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        ChipInputType chipInputType = this.type;
        int displayNameResId = IdDocumentInputDialogFragment.DEFAULT_STATE;

        Bundle bundle = new Bundle();
        bundle.putString("name", chipInputType.name());

        IdDocumentInputDialogFragment identityDocumentInputDialogFragment = new IdDocumentInputDialogFragment();
        identityDocumentInputDialogFragment.setArguments(bundle);

        String pin = this.pin;
        // requireArguments returns the bundle set just above, so the PIN is added beside name in
        // the same bundle.
        Bundle arguments = identityDocumentInputDialogFragment.requireArguments();
        arguments.putString("driver_license_pin", pin);
        identityDocumentInputDialogFragment.setArguments(arguments);
        // The view is handed over as a field, not through the arguments, so it is not part of the
        // saved bundle.
        identityDocumentInputDialogFragment.driverLicenseDataView = this.view;

        String fragmentTag = "document.chip.he.ui.InputAuthInfoDialogFragment";
        // The same tag string is used both for the lookup and for show.
        if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
            identityDocumentInputDialogFragment.show(fragmentManager, fragmentTag);
        }
    }
}
