/*
 * Callback that, when fired, writes the index and limit fixed at construction into the count
 * fields of the owner session validator's first and second entries.
 */
package app.ekyc3;

public final class DeferredStateUpdate implements VoidCallback {
    public final ChipScanController owner;
    public final int index;
    public final int limit;

    public DeferredStateUpdate(ChipScanController owner, int index, int limit) {
        this.owner = owner;
        this.index = index;
        this.limit = limit;
    }

    @Override
    public final void onEvent() {
        ResultPair2 validator = this.owner.session.validator;
        validator.first.count = this.index;
        validator.second.count = this.limit;
    }
}
