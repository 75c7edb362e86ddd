/*
 * Callback that writes two counts fixed at construction: the first to the host's camera, the
 * second to its analyzer.
 */
package app.ekyc3;

public final class ChipSetValueAction implements VoidCallback {

    public final DocumentCaptureHandler host;
    public final int value;
    public final int other;

    public ChipSetValueAction(DocumentCaptureHandler host, int value, int other) {
        this.host = host;
        this.value = value;
        this.other = other;
    }

    @Override
    public final void onEvent() {
        this.host.camera.count = this.value;
        this.host.analyzer.count = this.other;
    }
}
