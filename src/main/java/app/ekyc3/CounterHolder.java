/*
 * A mutable int count starting at zero, paired with a fixed ResourceHolder.
 */
package app.ekyc3;

public final class CounterHolder {
    public int count;
    public final ResourceHolder source;

    public CounterHolder(ResourceHolder resourceHolder) {
        this.source = resourceHolder;
    }
}
