/*
 * Each method sends at most one KPI record, tagged with a fixed event code: 5 in logCardRead, 17
 * in logCardReadDetail, 14 in logCardReject, 4 in logCardAction and 15 in logCardCancel.
 * StepCalculator turns the step, document type and request into a phase, and a zero phase means
 * nothing is sent. Otherwise an ErrorInfo built from the code, phase and document type supplies
 * both the code stored under "eventId" and the record's name-value data.
 */
package app.ekyc3;

/** Each method sends one kind of KPI event for a document, if the step resolves to a phase. */
public abstract class CardEventLogger {
    public static void logCardRead(
            CaptureCommand eventSink,
            DocumentType documentType,
            ComplyStep func,
            DocumentRequest data
    ) {
        // StepCalculator gets null as its last argument in all five methods, and the phase it
        // returns is the only gate for sending.
        int phase = StepCalculator.calculate(func, documentType, data, null);
        ErrorInfo errorEvent = null;
        if (phase != 0) {
            errorEvent = new ErrorInfo(
                    5,
                    phase,
                    documentType);
        }
        if (errorEvent != null) {
            NameValue2 eventData = errorEvent.toResult(null);
            // The sink is cast to AnalyticsLogger, so a CaptureCommand that is not also an
            // AnalyticsLogger throws ClassCastException here.
            EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
            ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
        }
    }

    /**
     * A null itemcode suppresses the event as well as a zero phase does. A non-null item code is
     * passed to toResult for the record data.
     */
    public static void logCardReadDetail(
            CaptureCommand eventSink,
            DocumentType documentType,
            ComplyStep func,
            DocumentRequest data,
            String itemcode
            ) {
        ErrorInfo errorEvent = null;
        int phase = StepCalculator.calculate(func, documentType, data, null);
        if (phase != 0) {
            errorEvent = new ErrorInfo(
                    17,
                    phase,
                    documentType);
        }
        if (errorEvent != null) {
            if (itemcode != null) {
                NameValue2 eventData = errorEvent.toResult(itemcode);
                EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
                ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
            }
        }
    }

    public static void logCardReject(
            CaptureCommand eventSink,
            DocumentType documentType,
            ComplyStep func,
            DocumentRequest data
    ) {
        int phase = StepCalculator.calculate(func, documentType, data, null);
        ErrorInfo errorEvent = null;
        if (phase != 0) {
            errorEvent = new ErrorInfo(
                    14,
                    phase,
                    documentType);
        }
        if (errorEvent != null) {
            NameValue2 eventData = errorEvent.toResult(null);
            EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
            ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
        }
    }

    /**
     * The action string is passed to toResult, where the read, reject and cancel methods pass
     * null.
     */
    public static void logCardAction(
            CaptureCommand eventSink,
            DocumentType documentType,
            ComplyStep func,
            DocumentRequest data,
            String action
    ) {
        ErrorInfo errorEvent = null;
        int phase = StepCalculator.calculate(func, documentType, data, null);
        if (phase != 0) {
            errorEvent = new ErrorInfo(
                    4,
                    phase,
                    documentType);
        }
        if (errorEvent != null) {
            NameValue2 eventData = errorEvent.toResult(action);
            EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
            ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
        }
    }

    public static void logCardCancel(
            CaptureCommand eventSink,
            DocumentType documentType,
            ComplyStep func,
            DocumentRequest data
    ) {
        int phase = StepCalculator.calculate(func, documentType, data, null);
        ErrorInfo errorEvent = null;
        if (phase != 0) {
            errorEvent = new ErrorInfo(
                    15,
                    phase,
                    documentType);
        }
        if (errorEvent != null) {
            NameValue2 eventData = errorEvent.toResult(null);
            EventPayload KpiRecord = new EventPayload("eventId", errorEvent.buildCode(), eventData);
            ((AnalyticsLogger) eventSink).logKpi(KpiRecord);
        }
    }
}
