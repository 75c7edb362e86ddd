/*
 * Deferred dialog action that shows a ChipErrorDialogFragment for one fixed ChipReadError.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipErrorDialogFragment;

public final class DialogLauncher3 implements DialogShower {
    public final ChipReadError readError;

    public DialogLauncher3(ChipReadError step) {
        this.readError = step;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        ChipReadError step = readError;

        ChipErrorDialogFragment dialogFragment = new ChipErrorDialogFragment();

        Bundle args = new Bundle();
        // Only the constant's name goes into the arguments Bundle, so renaming a ChipReadError
        // constant changes the value the dialog receives.
        args.putString("name", step.name()); // エラー種別の名前

        dialogFragment.setArguments(args);
        dialogFragment.showDialog(fragmentManager);
    }
}
