/*
 * Shows the confirmation dialog for quitting chip identification. The dialog type's enum name is
 * passed under the "name" argument, and the dialog is shown through the given fragment manager.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipConfirmDialogFragment;

public final class QuitChipIdentifyDialog implements DialogShower {

    public final QuitDialogType type = QuitDialogType.QUIT_IDENTIFY_CHIP;

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        QuitDialogType type = this.type;
        ChipConfirmDialogFragment dialog = new ChipConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", type.name());
        dialog.setArguments(bundle);
        dialog.showIfAbsent(fragmentManager);
    }

}
