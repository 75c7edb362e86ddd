/*
 * Immutable holder for a single ChipVerifier reference.
 */
package app.ekyc3;

public final class ExecutorHolder {
    public final ChipVerifier executor;

    public ExecutorHolder(ChipVerifier chipVerifier) {
        this.executor = chipVerifier;
    }
}
