/*
 * On its event, forwards the camera controller's buffered frame to the controller's result
 * listener unless the controller is closing.
 */
package app.ekyc3;

public final class ReadyListener implements VoidCallback {
    public final ImageFrameListener owner;

    public ReadyListener(ImageFrameListener camera2ImagePipeline) {
        this.owner = camera2ImagePipeline;
    }

    @Override
    public final void onEvent() {
        CameraController controller = owner.camera;

        boolean closing = controller.closing;
        // Once closing is set, frames are no longer delivered.
        if (closing) {
            return;
        }

        // Hand the buffered frame to the sink
        controller.resultListener.onResult(controller.frameBuffer);
    }
}
