package idcard;

/** Finishes an error message: the builder's text followed by the exception's description. */
public final class ExceptionFormatter {

    public static String format(Exception e, StringBuilder message) {
        return message.append(e.toString()).toString();
    }
}
