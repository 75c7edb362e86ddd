package app.ekyc3;

/**
 * プレビュー停止処理。
 */
public final class StopCaptureAction implements VoidCallback {
    public final ChipScanController controller;

    public StopCaptureAction(ChipScanController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        // Stops the camera preview and nothing else.
        controller.camera.preview.stop();
    }
}
