/*
 * A deferred callback that hands the stored payload to the target's delegate onSuccess when the
 * event fires.
 */
package app.ekyc3;

public final class ObjectDelivery implements VoidCallback {
    public final RetryingCallback target;
    public final Object payload;

    public ObjectDelivery(RetryingCallback target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onEvent() {
        this.target.delegate.onSuccess(this.payload);
    }
}
