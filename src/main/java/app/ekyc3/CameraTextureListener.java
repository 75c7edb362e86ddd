/*
 * Drives the document-capture fragment's camera from the lifecycle of the preview surface. When
 * the surface becomes available, it sizes the preview and then starts it. On a size change, it
 * refreshes the display rotation. If the fragment has marked its preview ready, it also clears
 * that flag and reopens the camera controller in mode 2.
 */
package app.ekyc3;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public final class CameraTextureListener implements TextureView.SurfaceTextureListener {
    public final asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner;

    public CameraTextureListener(asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The preview size is set before the start call, so the preview starts with the new
        // surface's dimensions.
        this.owner.configurePreviewSize(width, height);
        this.owner.startCameraPreview();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture after this callback.
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        asia.liquidinc.ekyc.repackage.DocumentCaptureFragment2.updateDisplayRotation(this.owner);
        if (this.owner.previewReady) {
            // The flag is cleared first, so later size changes do not reopen the camera again
            // until the fragment sets the flag once more.
            this.owner.previewReady = false;
            Context context = this.owner.getContext();
            // With no attached context, the camera is not reopened, yet the flag stays cleared.
            if (context != null) {
                // The capture thread and the image thread are started (onCancel) before the camera is
                // reopened with mode 2.
                this.owner.cameraController.closing = false;
                this.owner.cameraController.workerThread.onCancel();
                this.owner.cameraController.readerListener.onCancel();
                this.owner.cameraController.openCamera(context, 2);
            }
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
