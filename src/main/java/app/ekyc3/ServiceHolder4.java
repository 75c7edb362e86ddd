/*
 * Immutable holder for a single ChipVerifier reference.
 */
package app.ekyc3;

public final class ServiceHolder4 {
    public final ChipVerifier executor;

    public ServiceHolder4(ChipVerifier chipVerifier) {
        this.executor = chipVerifier;
    }
}
