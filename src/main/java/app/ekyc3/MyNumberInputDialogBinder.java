/*
 * Dialog hook that attaches a ChipMyNumberInputDataView to an input dialog that has already been
 * added under a fixed tag. It does not show anything itself, and the activity is not used.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;
import asia.liquidinc.ekyc.repackage.IdDocumentInputDialogFragment;

public final class MyNumberInputDialogBinder implements DialogShower {

    public final ChipMyNumberInputDataView view;

    public MyNumberInputDialogBinder(@NonNull ChipMyNumberInputDataView view) {
        this.view = view;
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull FragmentManager fragmentManager) {
        // The lookup is by tag only. If no fragment has that tag, or the tagged fragment is of
        // another type, the view is not attached and the method returns quietly.
        Fragment fragment = fragmentManager.findFragmentByTag("document.chip.he.ui.InputAuthInfoDialogFragment");
        IdDocumentInputDialogFragment fr = fragment instanceof IdDocumentInputDialogFragment
                ? (IdDocumentInputDialogFragment) fragment : null;
        if (fr == null) return;
        fr.myNumberDataView = view;
    }
}
