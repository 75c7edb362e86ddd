/*
 * When run, writes the stored value into the holder's analyzer threshold, overwriting any earlier
 * value.
 */
package app.ekyc3;

public final class ValueSetTask implements VoidCallback {
    public final CapturePresenter holder;
    public final int value;

    public ValueSetTask( CapturePresenter holder, int value) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    public final void onEvent() {
        holder.analyzer.threshold = value;
    }
}
