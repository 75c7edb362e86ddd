/*
 * Drives the camera of a DocumentCaptureFragment3 from the surface events of its preview
 * TextureView. When the surface becomes available it sizes the preview and opens the camera with
 * argument 2, but only if the fragment still has a Context. On a size change it updates the
 * texture rotation, and only when the fragment has flagged previewMismatch does it clear the flag
 * and restart the controller. The destroyed and updated events do no work.
 */
package app.ekyc3;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment3;

public final class CameraSurfaceListener implements TextureView.SurfaceTextureListener {

    public final DocumentCaptureFragment3 fragment;

    public CameraSurfaceListener(DocumentCaptureFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.fragment.configurePreviewSize(width, height);
        DocumentCaptureFragment3 target = this.fragment;
        Context context = target.getContext();
        // getContext is null when the fragment is detached; the camera is then not opened, though
        // the preview size has already been configured.
        if (context != null) {
            target.cameraController.openCamera(context, 2);
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        DocumentCaptureFragment3.updateTextureRotation(this.fragment);
        DocumentCaptureFragment3 target = this.fragment;
        // The flag is cleared before reopening, so later size changes reopen the camera only if
        // previewMismatch is set again.
        if (target.previewMismatch) {
            target.previewMismatch = false;
            Context context = target.getContext();
            if (context != null) {
                CameraController controller = target.cameraController;
                // As in DocumentCaptureFragment3.onProgress, the closing flag is cleared and both handles are
                // started before openCamera.
                controller.closing = false;
                controller.workerThread.onCancel();
                controller.readerListener.onCancel();
                controller.openCamera(context, 2);
            }
        }

    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
