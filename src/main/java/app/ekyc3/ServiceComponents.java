/*
 * Bundles a client, token store, status reporter and scheduler as final references that are set
 * once in the constructor.
 */
package app.ekyc3;

public final class ServiceComponents implements EmptyMarker {
    public final EmptyPlaceholder client;

    public final TokenStore tokens;

    public final StatusReporter logger;

    public final Placeholder scheduler;

    public ServiceComponents(
            EmptyPlaceholder client,
            TokenStore tokens,
            StatusReporter logger,
            Placeholder scheduler) {
        this.client = client;
        this.tokens = tokens;
        this.logger = logger;
        this.scheduler = scheduler;
    }
}
