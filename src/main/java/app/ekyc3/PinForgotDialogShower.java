/*
 * DialogShower that creates a new ChipPinForgotDialog on each call and leaves it to showIfAbsent
 * whether it appears through the given fragment manager. The activity is not used.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.ChipPinForgotDialog;

public final class PinForgotDialogShower implements DialogShower {
    @Override
    public void show(@NonNull Activity activity,
                     @NonNull FragmentManager fragmentManager) {
        ChipPinForgotDialog fr = new ChipPinForgotDialog();
        fr.showIfAbsent(fragmentManager);
    }
}
