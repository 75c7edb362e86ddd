/*
 * Opens a ChipErrorDialogFragment through the given FragmentManager, passing the error's enum
 * constant name under the key "name".
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * FILE: DialogPresenter.java
 *
 * Shows an error dialog for the given chip read error.
 */
public final class DialogPresenter implements DialogShower {
    public final ChipReadError error;

    public DialogPresenter(ChipReadError error) {
        this.error = error;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        ChipReadError error = this.error;
        asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment errDialog = new asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment();
        Bundle args = new Bundle();
        // Only the constant's name string goes into the Bundle, not the enum object.
        args.putString("name", error.name());
        errDialog.setArguments(args);
        errDialog.showDialog(fragmentManager);
    }
}
