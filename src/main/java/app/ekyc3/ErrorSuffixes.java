package app.ekyc3;

import java.util.Locale;

/**
 * The parts of a chip screen's KPI event id around its document letter (ErrorInfo.buildCode): the
 * prefix is the event number in two digits, and no event carries a suffix.
 */
public abstract class ErrorSuffixes {

    public static String toPrefix(int code) {
        return String.format(Locale.US, "%02d", code);
    }

    public static String toSuffix(int code) {
        return null;
    }
}
