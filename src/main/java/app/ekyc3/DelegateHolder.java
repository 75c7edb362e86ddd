/*
 * Wraps one BaseRequest set at construction, and getDelegate returns that same reference.
 */
package app.ekyc3;

public class DelegateHolder {
    public final BaseRequest delegate;

    public DelegateHolder( BaseRequest delegate ) {
        this.delegate = delegate;
    }

    public final BaseRequest getDelegate() {
        return delegate;
    }
}
