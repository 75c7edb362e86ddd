package app.ekyc3;

/**
 * Pairs a chip data request with the index it was created for.
 */
public final class IndexedTask extends DelegateHolder {
    public final int index;

    public IndexedTask(BaseRequest delegate, int index) {
        super(delegate);
        this.index = index;
    }
}
