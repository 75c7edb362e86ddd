package app.ekyc3;

import asia.liquidinc.ekyc.repackage.PreviewException;

/**
 * Reports progress as current of total; onFinish starts the preview on the opened camera and may
 * throw PreviewException (the capture fragments hand on CameraController.onSurfaceUpdated's).
 */
public interface ProgressListener {

    void onProgress(int current, int total);

    void onFinish()
            throws PreviewException;
}
