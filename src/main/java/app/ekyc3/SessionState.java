/*
 * Pairs a fixed environment with a ChipCounters store that can be replaced.
 */
package app.ekyc3;

public final class SessionState {
    public final EmptyPlaceholder2 environment;

    public ChipCounters store = new ChipCounters();

    public SessionState(EmptyPlaceholder2 environment) {
        this.environment = environment;
    }
}
