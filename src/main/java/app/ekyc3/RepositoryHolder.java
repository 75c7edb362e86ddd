package app.ekyc3;

/**
 * Immutable holder for one FlowStateListener, exposed as repository.
 */
public final class RepositoryHolder {
    public final FlowStateListener repository;

    public RepositoryHolder(FlowStateListener repository) {
        this.repository = repository;
    }
}
