/*
 * Shows a confirm dialog for QUIT_VERIFY_CHIP. The dialog type is passed as its enum constant name
 * under the "name" argument, and the dialog is shown through showIfAbsent on the given
 * FragmentManager. The activity argument is not read.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipConfirmDialogFragment;

public final class QuitDialogPresenter implements DialogShower {
    public final QuitDialogType quitType = QuitDialogType.QUIT_VERIFY_CHIP;

    @Override
    public final void show(Activity ignored, FragmentManager fm) {
        QuitDialogType quitDialogType = this.quitType;
        ChipConfirmDialogFragment confirmDialog = new ChipConfirmDialogFragment();
        Bundle args = new Bundle();
        // The enum travels in the Bundle as its constant name string, so renaming the constant
        // changes the stored value.
        args.putString("name", quitDialogType.name());
        confirmDialog.setArguments(args);
        confirmDialog.showIfAbsent(fm);
    }
}
