/*
 * Completion callback for a capture request on one card side. A failure is recorded on the flow as
 * maintenance for a TitledException and as a network error otherwise. If a document type is known,
 * it is also logged as an exceedRetryLimit KPI. On completion, every captured item from the same
 * side gets attempt 2.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.TitledException;

public final class ChipRetryCallback implements CompletionCallback {

    public final CaptureProcessor presenter;
    public final CardSide request;

    public ChipRetryCallback(CaptureProcessor presenter, CardSide request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public final void onError(Throwable error) {
        if (error instanceof TitledException) {
            this.presenter.flow.onStateFailed(VerificationError2.MAINTENANCE, error);
        } else {
            this.presenter.flow.onStateFailed(VerificationError2.NETWORK_ERROR, error);
        }
        // The flow state is read after the failure has been recorded.
        final VerificationFlow flow = this.presenter.flow.state;
        final DocumentType documentType = flow.documentType;
        final ComplyStep session = flow.session;
        // Without a document type no KPI is logged, but the failure above is still recorded.
        if (documentType != null) {
            final VerifyRequest kpi = new VerifyRequest(20, documentType, session);
            final NameValue2 params = kpi.makeResult("exceedRetryLimit");
            EventPayload event =
                    new EventPayload("eventId", kpi.getKey(), params);
            ((AnalyticsLogger) this.presenter.eventSink).logKpi(event);
        }
    }

    @Override
    public final void onComplete() {
        final ItemHolder2 holder = this.presenter.images;
        final CardSide request = this.request;
        // Every matching item is updated, not just the first; items from other sides keep their
        // attempt value.
        for (int i = 0; i < holder.items.size(); i++) {
            CaptureAttempt item = (CaptureAttempt) holder.items.get(i);
            if (request.equals(item.source)) {
                item.attempt = 2;
                // Writing the item back at the same index leaves the list size and order
                // unchanged.
                holder.items.set(i, item);
            }
        }
    }
}
