/*
 * Bundles three services given by the caller with an EventDispatcher that the constructor obtains
 * from SharedHandlerHolder for the same reporter.
 */
package app.ekyc3;

public final class ServiceBundle2 {
    public final CardSource config;
    public final StatusReporter store;
    public final CaptureCommand reporter;
    public final EventDispatcher factory;

    public ServiceBundle2( CardSource config, StatusReporter store, CaptureCommand reporter ) {
        this.config = config;
        this.store = store;
        this.reporter = reporter;
        this.factory = SharedHandlerHolder.getInstance(reporter);
    }
    
}
