package asia.liquidinc.ekyc.repackage;

import org.json.JSONException;

/**
 * Wraps the JSONException raised while serializing a client-log batch (ClientLogSender).
 */
public final class JsonWrapException extends Exception {
    public JsonWrapException(JSONException e) {
        super(e);
    }
}
