/*
 * Marks the current chip reading step ready and logs a KPI event for it. report first requires the
 * stage to be a face step whose current step is required; otherwise it throws ChipEmptyException.
 * It then calls markReady and, for stage ordinals 2, 3 and 7, logs an event whose key starts with
 * the callback label, using codes 8, 12 and 16. Other stages are marked ready without any log.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ChipEmptyException;

public final class ErrorReporter {
    public final BoolTaskPair context;
    public final ChipStatusReporter checker;
    public final CaptureCommand eventSink;

    public ErrorReporter(
            BoolTaskPair context,
            ChipStatusReporter checker,
            CaptureCommand eventSink
    ) {
        this.context = context;
        this.checker = checker;
        this.eventSink = eventSink;
    }

    public final void report() throws ChipEmptyException {
        ChipReadingState state = checker.state;
        FaceStage stage = state.stage;
        // The exception is thrown before markReady, so a rejected call leaves the checker
        // unchanged.
        if (!stage.isFaceStep() || !state.currentStep().isRequired()) {
            throw new ChipEmptyException();
        }
        checker.markReady();

        CaptureCommand sink = eventSink;
        NameValue2 params;
        EventPayload payload;
        int group;

        switch (stage.ordinal()) {
            case 2: {
                // The parameter name depends on the code's group: group 3 gives "errorCode", group
                // 19 gives "error", and any other gives a null name. The value is always null.
                group = StateUtils.ordinal(8);
                params = new NameValue2(
                        group == 3 ? "errorCode" : group == 19 ? "error" : null, null
                );
                payload = new EventPayload(
                        "eventId",
                        LogCodeFormatter.appendCode(8, new StringBuilder().append(context.callback.label)),
                        params
                );
                ((AnalyticsLogger) sink).logKpi(payload);
                break;
            }
            case 3: {
                group = StateUtils.ordinal(12);
                params = new NameValue2(
                        group == 3 ? "errorCode" : group == 19 ? "error" : null, null
                );
                payload = new EventPayload(
                        "eventId",
                        LogCodeFormatter.appendCode(12, new StringBuilder().append(context.callback.label)),
                        params
                );
                ((AnalyticsLogger) sink).logKpi(payload);
                break;
            }
            case 7: {
                group = StateUtils.ordinal(16);
                params = new NameValue2(
                        group == 3 ? "errorCode" : group == 19 ? "error" : null, null
                );
                payload = new EventPayload(
                        "eventId",
                        LogCodeFormatter.appendCode(16, new StringBuilder().append(context.callback.label)),
                        params
                );
                ((AnalyticsLogger) sink).logKpi(payload);
                break;
            }
        }
    }
}
