package app.ekyc3;

/**
 * One static logger for the whole process, null until assigned.
 */
public abstract class SharedHolder4 {
    public static AnalyticsLogger logger;
}
