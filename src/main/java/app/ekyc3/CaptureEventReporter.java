/*
 * Moves the capture sub-state forward for the card side the shared VerificationFlowState is on,
 * and logs KPI events when that side is at sub-state 6. The flow ordinal picks front (2), diagonal
 * (6) or back (10) progress. Sub-state 6 becomes 7, the phase timer gets an end time, and events
 * go to the event sink, which is cast to AnalyticsLogger. A side for which isAwaitingCapture is
 * true is set to 4 instead. Any other flow ordinal does nothing.
 */
package app.ekyc3;

import android.os.SystemClock;

public final class CaptureEventReporter {
    public final StatusReporter stateHolder;
    public final ReadContext reporter;
    public final PhaseTimer timer;
    public final CaptureCommand eventSink;

    public CaptureEventReporter(
            StatusReporter stateHolder,
            ReadContext reporter,
            PhaseTimer timer,
            CaptureCommand eventSink
    ) {
        this.stateHolder = stateHolder;
        this.reporter = reporter;
        this.timer = timer;
        this.eventSink = eventSink;
    }

    public final void reportPhase() {
        VerificationFlowState state = stateHolder.state;
        DocumentType documentType = state.reader;
        ComplyStep useCase = state.camera;
        CaptureCommand eventSink = this.eventSink;
        PhaseTimer captureTimer = this.timer;

        // Only flow ordinals 2, 6 and 10 have cases. Any other value leaves every progress object
        // unchanged.
        switch (state.verificationFlow.ordinal()) {
            case 2: {
                CardCaptureState front = state.frontProgress;
                // flowStep is set to 7 before anything is logged. A second call for the same side
                // therefore does not enter this branch again.
                if (front.flowStep == 6) {
                    state.frontProgress.flowStep = 7;
                    // The KPI event needs a document type and is skipped when there is none; the
                    // step change above still happens. The front side uses event code 9; the
                    // diagonal and back cases use 13 and 17.
                    if (documentType != null) {
                        VerifyRequest event = new VerifyRequest(9, documentType, useCase);
                        NameValue2 metadata = event.makeResult(null);
                        EventPayload payload = new EventPayload("eventId", event.getKey(), metadata);
                        AnalyticsLogger logger = (AnalyticsLogger) eventSink;
                        logger.logKpi(payload);
                    }

                    captureTimer.clock.getClass();
                    // The current elapsed-realtime clock value becomes the end time of the timer's
                    // start record. elapsedSincePhase below is read after this write.
                    captureTimer.startTime.endTime = SystemClock.elapsedRealtime();
                    TokenHolder idType = TokenHolder.resolve(
                            state.reader,
                            state.camera
                    );
                    // A timing event is sent only when TokenHolder.resolve finds a token for the
                    // reader and camera pair. This happens on the front side only.
                    if (idType != null) {
                        CaptureCommand sink = this.eventSink;
                        long currentTimeMillis = System.currentTimeMillis();
                        long sinceStart = captureTimer.elapsedSinceStart();
                        long sincePhase = captureTimer.elapsedSincePhase();
                        reporter.settings.getClass();
                        // The event holds wall-clock milliseconds, the two elapsed spans, the
                        // fixed value 15 and the token's value. It is wrapped at index 4 and sent
                        // through logKpiHigh.
                        EventTiming item = new EventTiming(
                                currentTimeMillis,
                                sinceStart,
                                sincePhase,
                                15,
                                idType.value
                        );
                        IndexedItem indexedItem = new IndexedItem(4, item);
                        AnalyticsLogger logger = (AnalyticsLogger) sink;
                        logger.logKpiHigh(indexedItem);
                    }
                } else if (front.isAwaitingCapture()) {
                    // A front side that is awaiting capture is set to 4. Any other sub-state is
                    // left as it is.
                    state.frontProgress.flowStep = 4;
                }
                break;
            }
            case 6: {
                CardCaptureState diagonal = state.diagonalProgress;
                if (diagonal.flowStep == 6) {
                    captureTimer.clock.getClass();
                    // Unlike the front case, the diagonal case stamps the timer before it changes
                    // the step, and it sends no timing event.
                    captureTimer.startTime.endTime = SystemClock.elapsedRealtime();
                    state.diagonalProgress.flowStep = 7;
                    if (documentType != null) {
                        VerifyRequest event = new VerifyRequest(13, documentType, useCase);
                        NameValue2 metadata = event.makeResult(null);
                        EventPayload payload = new EventPayload("eventId", event.getKey(), metadata);
                        AnalyticsLogger logger = (AnalyticsLogger) eventSink;
                        logger.logKpi(payload);
                    }
                } else if (diagonal.isAwaitingCapture()) {
                    state.diagonalProgress.flowStep = 4;
                }
                break;
            }
            case 10: {
                CardCaptureState back = state.backProgress;
                if (back.flowStep == 6) {
                    captureTimer.clock.getClass();
                    // The back case follows the same order as the diagonal case: timer first, then
                    // step 7, then the KPI event with code 17.
                    captureTimer.startTime.endTime = SystemClock.elapsedRealtime();
                    state.backProgress.flowStep = 7;
                    if (documentType != null) {
                        VerifyRequest event = new VerifyRequest(17, documentType, useCase);
                        NameValue2 metadata = event.makeResult(null);
                        EventPayload payload = new EventPayload("eventId", event.getKey(), metadata);
                        AnalyticsLogger logger = (AnalyticsLogger) eventSink;
                        logger.logKpi(payload);
                    }
                } else if (back.isAwaitingCapture()) {
                    state.backProgress.flowStep = 4;
                }
                break;
            }
        }
    }
}
