package app.ekyc3;

import android.hardware.camera2.CameraDevice;

import asia.liquidinc.ekyc.repackage.PreviewException;

/**
 * Open callback of CameraController.openCamera. Every outcome returns the open permit that
 * openCamera took. An opened device is stored and the listener starts the preview on it; a
 * disconnected or failed device is closed, and a device error is reported with its native code.
 */
public final class CameraStateCallback extends CameraDevice.StateCallback {
    public final CameraController controller;

    public CameraStateCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onOpened(CameraDevice camera) {
        controller.cameraLock.release();
        controller.cameraDevice = camera;
        try {
            controller.progressListener.onFinish();
        } catch (PreviewException e) {
            controller.progressListener2.onError(9, e);
        }
    }

    @Override
    public final void onDisconnected(CameraDevice camera) {
        controller.cameraLock.release();
        camera.close();
        controller.cameraDevice = null;
    }

    @Override
    public final void onError(CameraDevice camera, int error) {
        controller.cameraLock.release();
        camera.close();
        controller.cameraDevice = null;
        controller.progressListener2.onStarted(error);
    }
}
