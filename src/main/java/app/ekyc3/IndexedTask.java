package app.ekyc3;

/**
 * Pairs a reading delegate with the index it was created for.
 */
public final class IndexedTask extends DelegateHolder {
    public final int index;

    public IndexedTask(ReadingDelegate delegate, int index) {
        super(delegate);
        this.index = index;
    }
}
