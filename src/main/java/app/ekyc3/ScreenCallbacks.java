/*
 * Holds the host listener, request mapper and session source fixed at construction, plus a mutable
 * callback field that is null until set.
 */
package app.ekyc3;

public final class ScreenCallbacks {
    public DocumentRequest callback;
    public final RequestMapper executor;
    public final Placeholder sessionSource;
    public final ChipReaderListener host;

    public ScreenCallbacks(AppScope host, RequestMapper executor, Placeholder sessionSource) {
        this.host = host;
        this.executor = executor;
        this.sessionSource = sessionSource;
    }
}
