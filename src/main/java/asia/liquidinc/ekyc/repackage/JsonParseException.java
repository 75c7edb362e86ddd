/*
 * Checked exception that carries a JSONException as its cause.
 */
package asia.liquidinc.ekyc.repackage;

import org.json.JSONException;

public final class JsonParseException extends Exception {
    public JsonParseException(JSONException jSONException) {
        super(jSONException);
    }
}
