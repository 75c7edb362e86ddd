/*
 * Checked exception wrapping an org.json JSONException as its cause.
 */
package asia.liquidinc.ekyc.repackage;

import org.json.JSONException;

public final class JsonFailureException extends Exception {
    public JsonFailureException(JSONException jSONException) {
        super(jSONException);
    }
}
