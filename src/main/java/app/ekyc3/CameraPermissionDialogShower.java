/*
 * Shows the camera-permission dialog fragment through the given fragment manager; the activity
 * argument is not used.
 */
package app.ekyc3;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public final class CameraPermissionDialogShower implements DialogShower {
    @Override
    public void show(Activity activity, FragmentManager fm) {
        new asia.liquidinc.ekyc.repackage.CameraPermissionDialogFragment().showIfAbsent(fm);
    }
}
