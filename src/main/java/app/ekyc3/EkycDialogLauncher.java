/*
 * Shows a CameraPermissionDialogFragment through the given fragment manager, using showIfAbsent.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import asia.liquidinc.ekyc.repackage.CameraPermissionDialogFragment;

public final class EkycDialogLauncher implements DialogShower {

    @Override
    public final void show(Activity activity, FragmentManager manager) {
        CameraPermissionDialogFragment fragment = new CameraPermissionDialogFragment();
        fragment.showIfAbsent(manager);
    }
}
