/*
 * When the terms-of-use agree button is clicked, tells the presenter about the agreement, closes
 * the screen's timing record and sends a terms-agree analytics event. The record's duration,
 * elapsed value, retry count and update count go into an ItemPayload. That payload is serialized
 * to JSON, wrapped in a ChipCardData tagged kpiTermsOfUse, and handed to the analytics executor.
 */
package app.ekyc3;

import android.os.SystemClock;
import android.view.View;

import asia.liquidinc.ekyc.repackage.TermsOfUseHostFragment;
import asia.liquidinc.ekyc.repackage.ValidationMessageException;
import io.karte.android.visualtracking.internal.VTHook;

public final class TermsAgreeClickListener implements View.OnClickListener {
    public final TermsOfUseHostFragment fragment;

    public TermsAgreeClickListener(TermsOfUseHostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Passes the clicked view to the visual-tracking hook before any other handling.
        VTHook.hookDynamicInvoke(new Object[]{view});
        TermsOfUsePresenter presenter = this.fragment.presenter;
        presenter.agree();
        ChipCounters record = presenter.navigator.store;
        // endTime is stamped at the click, so the duration below runs from startTime to this
        // moment.
        record.endTime = SystemClock.elapsedRealtime();
        CaptureCommand logger = presenter.session;
        // Time spent on the terms screen, in seconds
        long durationSeconds = (record.endTime - record.startTime) / 1000L;
        // The event time is a wall-clock read, taken slightly after endTime.
        long elapsedRealtime = System.currentTimeMillis();
        // Duration is truncated to whole seconds: a startTime of 1000 and an endTime of 3500 give
        // 2. Both counts are narrowed to int.
        ItemPayload data = new ItemPayload(elapsedRealtime, durationSeconds, record.elapsed, (int) record.retryCount, (int) record.updateCount);
        ItemHolder event = new ItemHolder(data);
        // The presenter's session must be an AnalyticsLogger, or this cast throws
        // ClassCastException.
        AnalyticsLogger kpiLogger = (AnalyticsLogger) logger;
        String body;
        try {
            // toTermsAgreeJson rethrows its ValidationMessageException undeclared; this keeps it
            // catchable below.
            if (false) {
                throw (ValidationMessageException) null;
            }
            body = TermsAgreeJson.toTermsAgreeJson(event);
        } catch (ValidationMessageException e) {
            // If serialization fails, the body becomes a plain-text error note, so an event is
            // still sent.
            body = "eventId:terms_agree, error: " + e.getMessage();
        }
        ChipCardData request = new ChipCardData("", 2, AnalyticsLogger.currentTimestamp());
        request.subtitle = body;
        request.note = "kpiTermsOfUse";
        ChipDataFields task = new ChipDataFields(request);
        // The event is submitted through the logger's executor, not sent from the click handler
        // itself.
        kpiLogger.executor.onStart(new Submitter(kpiLogger, task));
    }
}
