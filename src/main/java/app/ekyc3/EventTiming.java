package app.ekyc3;

/**
 * Timing record of one KPI event: wall-clock time, time since the flow started, time since the
 * last event, the fixed seconds value and the document type token. Quality events also carry
 * their highlight, dark and blur results; other events leave them null.
 */
public final class EventTiming {
    public final long currentTimeMillis;
    public final long elapsedTimeMillis;
    public final long elapsedTimeMillisAfterLastEvent;
    public final int nSeconds;
    public final String resultHighlight;
    public final String resultDark;
    public final String resultBlur;
    public final String idDocType;

    public EventTiming(long currentTimeMillis, long elapsedTimeMillis, long elapsedTimeMillisAfterLastEvent,
            int nSeconds, String idDocType) {
        this(currentTimeMillis, elapsedTimeMillis, elapsedTimeMillisAfterLastEvent, nSeconds, null, null, null,
                idDocType);
    }

    public EventTiming(long currentTimeMillis, long elapsedTimeMillis, long elapsedTimeMillisAfterLastEvent,
            int nSeconds, String resultHighlight, String resultDark, String resultBlur, String idDocType) {
        this.currentTimeMillis = currentTimeMillis;
        this.elapsedTimeMillis = elapsedTimeMillis;
        this.elapsedTimeMillisAfterLastEvent = elapsedTimeMillisAfterLastEvent;
        this.nSeconds = nSeconds;
        this.resultHighlight = resultHighlight;
        this.resultDark = resultDark;
        this.resultBlur = resultBlur;
        this.idDocType = idDocType;
    }
}
