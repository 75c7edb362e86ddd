package app.ekyc3;

public final class SessionReset implements VoidCallback {
    public final FaceVerificationPresenter host;

    public SessionReset(FaceVerificationPresenter host) {
        this.host = host;
    }

    @Override
    public final void onEvent() {
        // Status, results and history are replaced with new objects rather than cleared. Both scan
        // counters go back to zero and not done.
        SessionStores stores = host.sessionComponents.stores;
        ChipStatusReporter status = stores.status;
        status.state = new StatusState();
        stores.results.data = new ResultData();
        stores.history.entries = new EntryList();
        // Throws ClassCastException if counters.value is not a ScanCounter.
        ScanCounter counter = (ScanCounter) stores.counters.value;
        counter.primaryCount = 0;
        counter.primaryDone = false;
        counter.secondaryCount = 0;
        counter.secondaryDone = false;
        // -1L is used here, not 0.
        stores.timing.lastTime = -1L;
        // The listener is told only after all state has been reset.
        host.sessionComponents.resetListener.onReset();
    }
}
