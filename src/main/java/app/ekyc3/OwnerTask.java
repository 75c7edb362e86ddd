package app.ekyc3;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

/**
 * Runnable that ends the owner fragment's flash: the flash view's layout and draw listeners are
 * removed, so the last flash mode is no longer reported on each draw.
 */
public final class OwnerTask implements Runnable {
    public final FaceCaptureFragment owner;

    public OwnerTask(FaceCaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.flashView.removeListeners();
    }
}
