package app.ekyc3;

public class DelegateHolder {
    public final DelegateTarget delegate;

    public DelegateHolder( DelegateTarget delegate ) {
        this.delegate = delegate;
    }

    /**
     * Returns the delegate fixed at construction; it is never reassigned.
     */
    public final DelegateTarget getDelegate() {
        return delegate;
    }
}
