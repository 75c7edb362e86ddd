/*
 * Shows a ChipConfirmDialogFragment for QUIT_VERIFY_CHIP, the quit type fixed by the no-argument
 * constructor. The type is passed as its enum name under the "name" argument key, so renaming the
 * constant changes the argument value. showIfAbsent is what decides whether a new dialog is
 * actually shown.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipConfirmDialogFragment;

public final class QuitDialogShower implements DialogShower {

    public final QuitDialogType quitType;

    public QuitDialogShower() {
        this.quitType = QuitDialogType.QUIT_VERIFY_CHIP;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        QuitDialogType quitType = this.quitType;
        ChipConfirmDialogFragment dialogFragment = new ChipConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", quitType.name());
        dialogFragment.setArguments(bundle);
        dialogFragment.showIfAbsent(fragmentManager);
    }
}
