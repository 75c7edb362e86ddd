/*
 * Tells the user that camera access was refused, using the base action dialog. It forwards the
 * buttons to a host that implements CaptureCallback. The ids are filled in onCreate, and the host
 * is found at attach time through ChildFragmentFinder; attaching throws when no such fragment is
 * found. The positive button opens the app settings through the host and the negative button calls
 * the host's onCancel. A dismissal does nothing.
 */
package asia.liquidinc.ekyc.repackage;

import res.CardLayoutConstants;
import res.DrawableIds;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;


import app.ekyc3.CaptureCallback;
import app.ekyc3.ChildFragmentFinder;

public class CameraPermissionRefusedDialogFragment extends BaseActionDialogFragment {

    public CaptureCallback host;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateDialog runs, which reads them to build the views.
        titleRes = CardLayoutConstants.cameraPermissionRefusedTitle;
        messageRes = CardLayoutConstants.cameraPermissionRefusedMessage;
        negativeTextRes = CardLayoutConstants.cameraPermissionRefusedNegative;
        positiveTextRes = CardLayoutConstants.cameraPermissionRefusedPositive;
        imageRes = DrawableIds.cameraRefusedDialogImage;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = ChildFragmentFinder.findChildFragment(this, CaptureCallback.class);
        // A null from the finder fails too, so host is never null once attach completes.
        if (!(parent instanceof CaptureCallback)) {
            throw new IllegalArgumentException(
                    "not implementation: common.ui.camera.CameraPermissionRefusedDialogFragment"
            );
        }
        host = (CaptureCallback) parent;
    }

    @Override
    public final String getFragmentTag() {
        return "common.ui.camera.CameraPermissionRefusedDialogFragment";
    }

    @Override
    public final void onPositiveClicked() {
        host.openAppSettings();
    }

    @Override
    public final void onNegativeClicked() {
        host.onCancel();
    }

    @Override
    public final void onDismissed() {
        // do nothing
    }
}
