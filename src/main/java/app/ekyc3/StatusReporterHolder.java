/*
 * Immutable wrapper that carries one StatusReporter, and nothing checks it for null.
 */
package app.ekyc3;

public final class StatusReporterHolder {
    public final StatusReporter payload;

    public StatusReporterHolder(StatusReporter payload) {
        this.payload = payload;
    }
}
