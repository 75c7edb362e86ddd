/*
 * Opens the chip read position timeout dialog, with the held flow category named in its arguments.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public final class NameDialogLauncher implements DialogShower {
    public final FlowCategory docType;

    public NameDialogLauncher(FlowCategory flowCategory) {
        this.docType = flowCategory;
    }

    @Override // app.ekyc3.DialogShower
    public final void show(Activity activity, FragmentManager fm) {
        FlowCategory flowCategory = this.docType;
        asia.liquidinc.ekyc.repackage.ChipReadPositionTimeoutDialogFragment dialog =
                new asia.liquidinc.ekyc.repackage.ChipReadPositionTimeoutDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog receives only the enum constant's name, under "name". The Activity parameter
        // is not used.
        bundle.putString("name", flowCategory.name());
        dialog.setArguments(bundle);
        dialog.showDialog(fm);
    }
}
