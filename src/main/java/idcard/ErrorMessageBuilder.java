package idcard;

import java.util.Map;

/** Starts an error message with the text of a status code and a separator. */
public final class ErrorMessageBuilder {

    public static StringBuilder appendMessage(int code, Map messages, StringBuilder builder, String separator) {
        return builder.append(messages.get(code)).append(separator);
    }
}
