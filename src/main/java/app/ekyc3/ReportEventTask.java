/*
 * Logs the KPI event for a card side at flow state 6 and moves that side to state 7. It reads the
 * VerificationFlow from the owner's component bundle, picks the first, second or third progress by
 * stage ordinal 2, 6 or 10, and sends events through the bundle's navigator, which is cast to
 * AnalyticsLogger. Unlike CaptureEventReporter it does not touch a timer, and it leaves sides in
 * other states unchanged.
 */
package app.ekyc3;

public final class ReportEventTask implements VoidCallback {
    public final CapturePresenter owner;

    public ReportEventTask(CapturePresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent() {
        ComponentBundle bundle = owner.components.componentBundle;
        VerificationFlow analytics = bundle.presenter.state;
        DocumentType documentType = analytics.documentType;
        ComplyStep useCase = analytics.session;

        switch (analytics.stage.ordinal()) {
            case 2: {
                CardCaptureFlow front = analytics.firstProgress;
                // State 6 is WAIT_DISMISS_TOAST. It moves to 7, TOAST_DISMISSED, before the event
                // is sent, so a second call finds 7 and skips the side.
                if (front.state == 6) {
                    bundle.presenter.state.setFirstProgress(7);
                    // Without a document type no event is sent, but the state still advances. The
                    // front side uses code 9, the second progress 13 and the third 17.
                    if (documentType != null) {
                        VerifyRequest event = new VerifyRequest(9, documentType, useCase);
                        NameValue2 metadata = event.makeResult(null);
                        EventPayload payload = new EventPayload("eventId", event.getKey(), metadata);
                        AnalyticsLogger logger = (AnalyticsLogger) bundle.navigator;
                        logger.logKpi(payload);
                    }
                }
                break;
            }
            case 6: {
                CardCaptureFlow diagonal = analytics.secondProgress;
                if (diagonal.state == 6) {
                    bundle.presenter.state.setSecondProgress(7);
                    if (documentType != null) {
                        VerifyRequest event = new VerifyRequest(13, documentType, useCase);
                        NameValue2 metadata = event.makeResult(null);
                        EventPayload payload = new EventPayload("eventId", event.getKey(), metadata);
                        AnalyticsLogger logger = (AnalyticsLogger) bundle.navigator;
                        logger.logKpi(payload);
                    }
                }
                break;
            }
            case 10: {
                CardCaptureFlow back = analytics.thirdProgress;
                if (back.state == 6) {
                    bundle.presenter.state.setThirdProgress(7);
                    if (documentType != null) {
                        VerifyRequest event = new VerifyRequest(17, documentType, useCase);
                        NameValue2 metadata = event.makeResult(null);
                        EventPayload payload = new EventPayload("eventId", event.getKey(), metadata);
                        AnalyticsLogger logger = (AnalyticsLogger) bundle.navigator;
                        logger.logKpi(payload);
                    }
                }
                break;
            }
        }
    }
}
