/*
 * Logs a single KPI analytics event built from a document type and a comply step once both are
 * set. Callers fill in session and target, and runner wraps dispatch so it can be scheduled. The
 * sent flag stops repeat runs from logging again.
 */
package app.ekyc3;

import android.os.Handler;

public final class EventDispatcher {
    public final CaptureCommand bus;
    public final Handler handler;
    /**
     * Set on the first send and never cleared in this class, so one dispatcher logs at most one
     * event.
     */
    public boolean sent;
    public DocumentType session;
    public ComplyStep target;
    public final EventDispatchRunnable runner = new EventDispatchRunnable(this);

    public EventDispatcher(CaptureCommand captureCommand, Handler handler) {
        this.bus = captureCommand;
        this.handler = handler;
    }

    public final void dispatch() {
        if (this.session != null) {
            ComplyStep complyStep = this.target;
            if (complyStep != null && !this.sent) {
                this.sent = true;
                // Built with the fixed first argument 2; its result for null input supplies the
                // payload details, and its key becomes the payload key.
                VerifyRequest verifyRequest = new VerifyRequest(2, this.session, complyStep);
                CaptureCommand captureCommand = this.bus;
                NameValue2 details = verifyRequest.makeResult(null);
                EventPayload eventPayload = new EventPayload("eventId", verifyRequest.getKey(), details);
                // The bus must also be an AnalyticsLogger, or this cast throws ClassCastException.
                AnalyticsLogger analyticsLogger = (AnalyticsLogger) captureCommand;
                analyticsLogger.logKpi(eventPayload);
            }
        }
    }
}
