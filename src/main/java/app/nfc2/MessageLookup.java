/*
 * Returns a message's text by numeric id; an id with no entry throws NullPointerException.
 */
package app.nfc2;

import java.util.Map;

public final class MessageLookup {

    public static String lookupMessage(int msgId, Map messageMap) {
        Object value = messageMap.get(msgId);
        return value.toString();
    }

}
