/*
 * A ScanContract implementation that only carries four collaborators, an EmptyPlaceholder, a
 * TokenStore, a ChipVerifier and a Placeholder, each fixed at construction.
 */
package app.ekyc3;

public final class ScanDependencies implements ScanContract {
    public final EmptyPlaceholder repository;
    public final TokenStore validator;
    public final ChipVerifier logger;
    public final Placeholder session;

    public ScanDependencies(EmptyPlaceholder repository, TokenStore validator, ChipVerifier logger, Placeholder session) {
        this.repository = repository;
        this.validator = validator;
        this.logger = logger;
        this.session = session;
    }
}
