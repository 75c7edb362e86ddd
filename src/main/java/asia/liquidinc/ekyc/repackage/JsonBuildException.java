package asia.liquidinc.ekyc.repackage;

import org.json.JSONException;

/**
 * Wraps the JSONException raised while building a request body as its cause.
 */
public final class JsonBuildException extends Exception {
    public JsonBuildException(JSONException jSONException) {
        super(jSONException);
    }
}
