/*
 * Checked exception that carries a JSONException as its cause.
 */
package asia.liquidinc.ekyc.repackage;

import org.json.JSONException;

public final class JsonFailureException2 extends Exception {
    public JsonFailureException2(JSONException e) {
        super(e);
    }
}
