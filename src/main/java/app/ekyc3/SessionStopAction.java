/*
 * Hides the reading dialog on the controller's host fragment, then schedules the cancel check.
 */
package app.ekyc3;

public final class SessionStopAction implements VoidCallback {
    public final ReadingFlowController session;

    public SessionStopAction(ReadingFlowController readingFlowController) {
        this.session = readingFlowController;
    }

    @Override // app.ekyc3.VoidCallback
    public final void onEvent() {
        // host must be a ChipIdentificationFragment, or the cast fails.
        ReadingFlowController readingFlowController = this.session;
        ((asia.liquidinc.ekyc.repackage.ChipIdentificationFragment) readingFlowController.host).hideReadingDialog();
        readingFlowController.scheduleCancelCheck();
    }
}
