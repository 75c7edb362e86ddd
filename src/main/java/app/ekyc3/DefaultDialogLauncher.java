/*
 * Shows the camera permission dialog by passing the fragment manager to
 * CameraPermissionDialogFragment.showIfAbsent; the Activity argument is unused.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.CameraPermissionDialogFragment;

public final class DefaultDialogLauncher implements DialogShower {

    @Override
    public final void show(Activity owner, FragmentManager fm) {
        CameraPermissionDialogFragment dialog = new CameraPermissionDialogFragment();
        dialog.showIfAbsent(fm);
    }
}
