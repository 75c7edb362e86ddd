package app.ekyc3;

import asia.liquidinc.ekyc.repackage.FaceCaptureFragment;

/**
 * Runnable that starts the owner fragment's flash view when run.
 */
public final class OwnerTask implements Runnable {
    public final FaceCaptureFragment owner;

    public OwnerTask(FaceCaptureFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.flashView.start();
    }
}
