package app.ekyc3;

/**
 * Wraps a ChipCounter.
 */
public final class ChipDataWrapper {
    public final ChipCounter wrappedData;

    public ChipDataWrapper(ChipCounter chipCounter) {
        this.wrappedData = chipCounter;
    }
}
