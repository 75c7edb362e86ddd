/*
 * Immutable pairing of a LockHolder and a ChipVerifier, passed together as one value.
 */
package app.ekyc3;

public final class DependencyPair {
    public final LockHolder service;
    public final ChipVerifier executor;

    public DependencyPair(LockHolder service, ChipVerifier executor) {
        this.service = service;
        this.executor = executor;
    }
}
