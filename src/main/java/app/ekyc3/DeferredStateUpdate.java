package app.ekyc3;

/**
 * Writes index and limit into the session pair only when the event fires, not at construction.
 */
public final class DeferredStateUpdate implements VoidCallback {
    public final ChipScanController owner;
    public final int index;
    public final int limit;

    public DeferredStateUpdate(ChipScanController a, int b, int c) {
        this.owner = a;
        this.index = b;
        this.limit = c;
    }

    @Override
    public final void onEvent() {
        ResultPair2 v0 = this.owner.session.validator;
        v0.first.count = this.index;
        v0.second.count = this.limit;
    }
}
