package app.ekyc3;

/**
 * The SDK's logging facade as its users hold it. ServiceLocator.getApiFacade hands out an
 * AnalyticsLogger, and every user casts to that class before logging.
 */
public interface CaptureCommand {
}
