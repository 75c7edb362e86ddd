/*
 * Immutable wrapper around a single StepStateTracker.
 */
package app.ekyc3;

public final class RepositoryHolder2 {
    public final StepStateTracker repository;

    public RepositoryHolder2(StepStateTracker repository) {
        this.repository = repository;
    }
}
