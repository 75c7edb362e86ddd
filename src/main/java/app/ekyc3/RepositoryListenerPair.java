package app.ekyc3;

/**
 * Immutable pair of a FlowStateListener and a Tag2 listener that only stores the two references.
 */
public final class RepositoryListenerPair extends Object {
    public final FlowStateListener repository;
    public final Tag2 listener;

    public RepositoryListenerPair(FlowStateListener repository, Tag2 listener) {
        this.repository = repository;
        this.listener = listener;
    }
}
