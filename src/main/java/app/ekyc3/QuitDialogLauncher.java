/*
 * Shows a chip confirm dialog whose type is always QUIT_IDENTIFY_CHIP, set by the no-argument
 * constructor. show() passes that constant's name as the "name" argument and calls showIfAbsent
 * with the fragment manager; the Activity is unused.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipConfirmDialogFragment;

public final class QuitDialogLauncher implements DialogShower {

    public QuitDialogLauncher() {
        type = QuitDialogType.QUIT_IDENTIFY_CHIP;
    }

    public final QuitDialogType type;

    @Override
    public final void show(Activity owner, FragmentManager fm) {
        QuitDialogType type = this.type;
        ChipConfirmDialogFragment confirmDialogFragment = new ChipConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("name", type.name());
        confirmDialogFragment.setArguments(args);
        confirmDialogFragment.showIfAbsent(fm);
    }
}
