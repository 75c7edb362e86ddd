/*
 * Returns the text stored for a code in the given map; the code must have an entry.
 */
package app.nfc;

import java.util.Map;

public final class ErrorMessages {

    // メッセージを返す
    public static String messageFor(int code, Map<Integer, String> map) {
        return map.get(code).toString();
    }

}
