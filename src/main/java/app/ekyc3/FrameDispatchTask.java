/*
 * A Runnable that wraps a captured frame in a DetectionResultHandler and queues it on the
 * dispatcher of the fragment's presenter.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipVerificationFragment;

public final class FrameDispatchTask implements Runnable {
    public final ChipVerificationFragment controller;
    public final BaseRequest frame;

    public FrameDispatchTask(ChipVerificationFragment chipVerificationFragment, BaseRequest capturedFrame) {
        this.controller = chipVerificationFragment;
        this.frame = capturedFrame;
    }

    @Override
    public final void run() {
        CardReadPresenter cardReadPresenter = this.controller.presenter;
        // The dispatcher must be a HandlerThreadRunner, or the cast throws ClassCastException.
        BaseRequest capturedFrame = this.frame;
        ((HandlerThreadRunner) cardReadPresenter.dispatcher).onStart(new DetectionResultHandler(cardReadPresenter, capturedFrame));
    }
}
