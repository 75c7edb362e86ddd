/*
 * Callback that forwards each onEvent to the controller's processCapture and holds no state of its
 * own.
 */
package app.ekyc3;

import androidx.annotation.NonNull;

public final class StopAction implements VoidCallback {
    public final CardCaptureController controller;

    public StopAction(@NonNull CardCaptureController controller) {
        this.controller = controller;
    }

    @Override
    public final void onEvent() {
        controller.processCapture();
    }
}
