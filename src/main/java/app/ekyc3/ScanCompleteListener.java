/*
 * On its event, marks the reader's shared flow state as waiting, then asks the owning controller
 * to schedule its next step.
 */
package app.ekyc3;

public final class ScanCompleteListener implements VoidCallback {
    public final ReadingFlowController owner;

    public ScanCompleteListener(ReadingFlowController readActiveProcessingTask) {
        this.owner = readActiveProcessingTask;
    }

    @Override
    public final void onEvent() {
        this.owner.logger.getClass();

        ReadingFlowController processingTask = this.owner;
        // Waiting is set first so the next step already sees it true.
        processingTask.reader.storage.config.state.waiting = true;

        processingTask.scheduleNextStep();
    }
}
