/*
 * Finishes setting up the camera preview once a capture session is ready: it stores the session on
 * the shared CameraController, applies the default modes to the controller's request builder,
 * builds the request and starts it as a repeating request on the worker thread's handler. A failed
 * configuration only closes the session.
 */
package app.ekyc3;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

public final class CameraSessionCallback extends CameraCaptureSession.StateCallback {
    public final CameraController controller;

    public CameraSessionCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        session.close();
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        // With no camera device on the controller, the session is neither stored nor started.
        if (controller.cameraDevice == null) return;
        controller.captureSession = session;
        try {
            CameraController.applyDefaultModes(controller, controller.characteristics, controller.requestBuilder);
            controller.captureRequest = controller.requestBuilder.build();
            HandlerThreadRunner runner = controller.workerThread;
            Handler handler;
            // The worker's handler field is read under the runner's own monitor.
            synchronized (runner) {
                handler = runner.handler;
            }
            controller.captureSession.setRepeatingRequest(controller.captureRequest, null, handler);
        } catch (CameraAccessException e) {
            controller.progressListener2.onError(8, e);
        }
    }
}
