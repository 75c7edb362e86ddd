/*
 * Holds one StatusReporter reference, fixed at construction.
 */
package app.ekyc3;

public final class StoreHolder {
    public final StatusReporter store;

    public StoreHolder(StatusReporter store ) {
        this.store = store;
    }
}
