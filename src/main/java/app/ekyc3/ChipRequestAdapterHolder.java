/*
 * Immutable holder that exposes one ChipRequestAdapter through its config field and adds no
 * behaviour.
 */
package app.ekyc3;

public final class ChipRequestAdapterHolder {
    public final ChipRequestAdapter config;

    public ChipRequestAdapterHolder(ChipRequestAdapter chipRequestAdapter) {
        this.config = chipRequestAdapter;
    }
}
