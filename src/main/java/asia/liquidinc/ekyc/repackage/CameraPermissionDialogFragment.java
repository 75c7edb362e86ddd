/*
 * Asks the user to allow camera access through the base action dialog. It fills the dialog's text
 * and image ids in onCreate and forwards the buttons to a host. The host is the fragment that
 * ChildFragmentFinder returns for Lifecycle, and attaching fails when that fragment does not
 * implement it. The positive button asks the host to request camera permission, and the negative
 * button reports the decline. A dismissal does nothing.
 */
package asia.liquidinc.ekyc.repackage;

import res.CardLayoutConstants;
import res.DrawableIds;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;


import app.ekyc3.Lifecycle;
import app.ekyc3.ChildFragmentFinder;

public class CameraPermissionDialogFragment extends BaseActionDialogFragment {

    public Lifecycle host;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These ids are set in onCreate, which runs before onCreateDialog reads them.
        titleRes = CardLayoutConstants.cameraPermissionTitle;
        messageRes = CardLayoutConstants.cameraPermissionMessage;
        negativeTextRes = CardLayoutConstants.cameraPermissionNegative;
        positiveTextRes = CardLayoutConstants.cameraPermissionPositive;
        imageRes = DrawableIds.cameraDialogImage;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = ChildFragmentFinder.findChildFragment(this, Lifecycle.class);
        // A null result also fails this check. Because attach fails here, the button callbacks can
        // use host without a null check.
        if (!(parent instanceof Lifecycle)) {
            throw new IllegalArgumentException("not implementation: common.ui.camera.CameraPermissionDialogFragment");
        }
        host = (Lifecycle) parent;
    }

    @Override
    public final String getFragmentTag() {
        return "common.ui.camera.CameraPermissionDialogFragment";
    }

    @Override
    public final void onPositiveClicked() {
        host.requestCameraPermission();
    }

    @Override
    public final void onNegativeClicked() {
        host.onCameraPermissionDeclined();
    }

    @Override
    public final void onDismissed() {
        // do nothing
    }
}
