/*
 * Shows the chip read position info dialog for the held position mode, passing the mode to the
 * dialog through its arguments.
 */
package app.ekyc3;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public final class FragmentDialogShower implements DialogShower {
    public final PositionMode owner;

    public FragmentDialogShower(PositionMode owner) {
        this.owner = owner;
    }

    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        PositionMode info = this.owner;
        asia.liquidinc.ekyc.repackage.ChipReadPositionInfoDialogFragment chipReadPositionInfoDialogFragment = new asia.liquidinc.ekyc.repackage.ChipReadPositionInfoDialogFragment();
        Bundle bundle = new Bundle();
        // The enum constant's name is stored under "name", so the dialog can rebuild the mode from
        // its arguments bundle as a string.
        bundle.putString("name", info.name());
        chipReadPositionInfoDialogFragment.setArguments(bundle);
        // showIfAbsent receives the fragment manager to decide whether the dialog gets added.
        chipReadPositionInfoDialogFragment.showIfAbsent(fragmentManager);
    }
}
