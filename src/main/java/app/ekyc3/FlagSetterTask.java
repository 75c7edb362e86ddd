/*
 * Marks the reader's tracked state as finished, then asks the reading flow controller to schedule
 * its next step.
 */
package app.ekyc3;

public final class FlagSetterTask implements VoidCallback {
    public final ReadingFlowController owner;

    public FlagSetterTask(ReadingFlowController owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        this.owner.reader.stateTracker.stateTracker.state.finished = true;
        this.owner.scheduleNextStep();
    }
}
