/*
 * Callback that marks the executor state as resumable and then refreshes the presenter's UI, so
 * the refresh already sees the flag.
 */
package app.ekyc3;

public final class ChipFlowAction implements VoidCallback {

    public final CardReadPresenter flow;

    public ChipFlowAction(CardReadPresenter flow) {
        this.flow = flow;
    }

    @Override
    public final void onEvent() {
        this.flow.hub.serviceHolder.executor.state.canResume = true;
        this.flow.refreshUi();
    }
}
