package app.ekyc3;

/**
 * Pairs the session with the repository. Both are fixed at construction.
 */
public final class ServiceBundle {
    public final AppSession session;
    public final Repository repository;

    public ServiceBundle(AppSession appSession, Repository repository) {
        this.session = appSession;
        this.repository = repository;
    }
}
