/*
 * Creates a new camera-permission dialog fragment and passes the given fragment manager to its
 * showIfAbsent call.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.CameraPermissionDialogFragment;

public final class PermissionDialogLauncher implements DialogShower {
    @Override
    public final void show(Activity activity, FragmentManager fragmentManager) {
        new CameraPermissionDialogFragment().showIfAbsent(fragmentManager);
    }
}
