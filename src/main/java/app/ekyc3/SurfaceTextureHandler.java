/*
 * Drives the document-capture preview from TextureView surface events. When the surface becomes
 * available, it sizes the preview area and then starts the preview. On a size change, it applies
 * the captured-image rotation and, only if the fragment flagged a pending change, restarts the
 * camera.
 */
package app.ekyc3;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import asia.liquidinc.ekyc.repackage.DocumentCaptureFragment;

/**
 * SurfaceTexture リスナー
 */
public final class SurfaceTextureHandler implements TextureView.SurfaceTextureListener {

    @NonNull
    public final DocumentCaptureFragment owner;

    public SurfaceTextureHandler(@NonNull DocumentCaptureFragment owner) {
        this.owner = owner;
    }

    @UiThread
    @Override
    public final void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // プレビューエリアのサイズを決定
        owner.configurePreviewSize(width, height);
        // プレビュー開始
        owner.startPreview();
    }

    @Override
    public final void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        // プレビューエリアのサイズ変更
        DocumentCaptureFragment.applyCapturedImageRotation(owner, width, height);
        // The flag is cleared before the camera reopens, so later size changes reopen it only if
        // the fragment sets the flag again.
        if (owner.previewSizeChanged) {
            owner.previewSizeChanged = false;
            Context context = owner.getContext();
            // Without a context the fragment is detached; the flag has already been consumed, so
            // the camera is not reopened for this change.
            if (context != null) {
                CameraController controller = owner.previewController;
                // The running flag is cleared and both threads are started (onCancel) before the
                // camera is opened again.
                controller.running = false;
                controller.workerThread.onCancel();
                controller.readerListener.onCancel();
                // リストア
                controller.openCamera(context, 2);
            }
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself, leaving its
        // release to the surface's owner.
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

}
