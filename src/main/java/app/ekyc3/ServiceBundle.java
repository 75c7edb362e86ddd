/*
 * Pairs a session config source with a service client. Both references are fixed at construction.
 */
package app.ekyc3;

public final class ServiceBundle {
    public final ConfigSource session;
    public final ServiceClient repository;

    public ServiceBundle(ConfigSource appSession, ServiceClient repository) {
        this.session = appSession;
        this.repository = repository;
    }
}
