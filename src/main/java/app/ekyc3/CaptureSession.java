/*
 * Bundles a capture session's collaborators in final fields. The decoder is not passed in: it is
 * fetched from SharedHandlerHolder using the settings.
 */
package app.ekyc3;

public final class CaptureSession {
    public final FlowController2 api;
    public final Callback store;
    public final DebounceTimer tracker;
    public final EventDispatcher decoder;
    public final CaptureCommand settings;

    public CaptureSession(
            FlowController2 api,
            VibrationHelper store,
            DebounceTimer tracker,
            CaptureCommand settings
    ) {
        this.api = api;
        this.store = store;
        this.tracker = tracker;
        this.settings = settings;
        // settings must already be assigned, because it is the argument used for this lookup.
        this.decoder = SharedHandlerHolder.getInstance(
                this.settings);
    }
}
